/*
 * Spark Structured Streaming variant of the streaming joblet component. It keeps the parent's
 * property handling and changes only the category and the graphical process.
 */
package org.talend.designer.sparkstreamingjoblet.gefModels;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.properties.Property;
import org.talend.designer.core.ui.editor.process.Process;

/** The palette component of a Spark Structured Streaming joblet. */
public class StructuredStreamJobletComponent extends SparkStreamingJobletComponent {

    public StructuredStreamJobletComponent() {
    }

    public StructuredStreamJobletComponent(Property property) {
        // Stores the joblet property through the parent constructor.
        super(property);
    }

    @Override
    public String getType() {
        // Reports the Structured Streaming category instead of the parent's Spark Streaming one.
        return ComponentCategory.CATEGORY_4_STRUCTUREDSTREAM.getName();
    }

    @Override
    protected Process createGEFProcess(Property jobletProperty) {
        // Builds a StructuredStreamJobletGEFProcess for this component's joblet.
        return new StructuredStreamJobletGEFProcess(jobletProperty);
    }
}
