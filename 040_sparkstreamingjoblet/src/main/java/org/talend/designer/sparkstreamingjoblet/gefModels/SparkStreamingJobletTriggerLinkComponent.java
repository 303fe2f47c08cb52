/*
 * Spark Streaming name for the joblet trigger link component; both constructors pass the node
 * type, and optionally a Property, straight to the parent.
 */
package org.talend.designer.sparkstreamingjoblet.gefModels;

import org.talend.core.model.properties.Property;
import org.talend.designer.joblet.ui.models.JobletTriggerLinkComponent;
import org.talend.designer.joblet.ui.process.EJobletNodeType;

public class SparkStreamingJobletTriggerLinkComponent extends JobletTriggerLinkComponent {

    public SparkStreamingJobletTriggerLinkComponent(EJobletNodeType jobletNodeType) {
        super(jobletNodeType);
    }

    public SparkStreamingJobletTriggerLinkComponent(Property property, EJobletNodeType jobletNodeType) {
        super(property, jobletNodeType);
    }

}
