/*
 * Structured-stream variant of the Spark Streaming joblet input/output node; both constructors
 * delegate to the parent, one of them passing the node type.
 */
package org.talend.designer.sparkstreamingjoblet.gefModels;

import org.talend.designer.joblet.ui.process.EJobletNodeType;

public class StructuredStreamJobletInputOutputComponent extends SparkStreamingJobletInputOutputComponent {

    public StructuredStreamJobletInputOutputComponent() {
        super();
    }

    public StructuredStreamJobletInputOutputComponent(EJobletNodeType jobType) {
        super(jobType);

    }

}
