/*
 * Spark Streaming name for the joblet input/output component; both constructors pass straight
 * through to the parent, one with a node type.
 */
package org.talend.designer.sparkstreamingjoblet.gefModels;

import org.talend.designer.joblet.ui.models.JobletInputOutputComponent;
import org.talend.designer.joblet.ui.process.EJobletNodeType;

public class SparkStreamingJobletInputOutputComponent extends JobletInputOutputComponent {

    public SparkStreamingJobletInputOutputComponent() {
        super();
    }

    public SparkStreamingJobletInputOutputComponent(EJobletNodeType jobletNodeType) {
        super(jobletNodeType);
    }

}
