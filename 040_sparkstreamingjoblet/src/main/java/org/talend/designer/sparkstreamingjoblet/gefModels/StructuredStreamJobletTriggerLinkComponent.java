/*
 * Structured-stream variant of the Spark Streaming joblet trigger link node; the palette factory
 * builds it with TRIGGER_INPUT or TRIGGER_OUTPUT, and both constructors only delegate to the
 * parent.
 */
package org.talend.designer.sparkstreamingjoblet.gefModels;

import org.talend.core.model.properties.Property;
import org.talend.designer.joblet.ui.process.EJobletNodeType;

public class StructuredStreamJobletTriggerLinkComponent extends SparkStreamingJobletTriggerLinkComponent {

    public StructuredStreamJobletTriggerLinkComponent(EJobletNodeType type) {
        super(type);
    }

    public StructuredStreamJobletTriggerLinkComponent(Property property, EJobletNodeType type) {
        super(property, type);
    }
}
