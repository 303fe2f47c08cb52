package org.talend.designer.sparkstreamingjoblet.gefModels;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.properties.Property;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.joblet.ui.models.AbstractJobletComponent;

/** The palette component of a Spark Streaming joblet; its graphical process is a Spark Streaming joblet process. */
public class SparkStreamingJobletComponent extends AbstractJobletComponent {

    public SparkStreamingJobletComponent() {
    }

    public SparkStreamingJobletComponent(Property property) {
        // The property-taking constructor of StructuredStreamJobletComponent chains to this one.
        setProperty(property);
    }

    @Override
    public String getType() {
        // Must stay the category SparkStreamingJobletGEFProcess uses;
        // StructuredStreamJobletComponent overrides this and createGEFProcess together.
        return ComponentCategory.CATEGORY_4_SPARKSTREAMING.getName();
    }

    @Override
    protected Process createGEFProcess(Property jobletProperty) {
        return new SparkStreamingJobletGEFProcess(jobletProperty);
    }
}
