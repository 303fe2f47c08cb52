package org.talend.designer.sparkjoblet.gefModels;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.properties.Property;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.joblet.ui.models.AbstractJobletComponent;

/**
 * The palette component of a Spark (Big Data Batch) joblet; its graphical process is a Spark joblet process.
 */
public class SparkJobletComponent extends AbstractJobletComponent {

    public SparkJobletComponent() {
    }

    public SparkJobletComponent(Property property) {
        setProperty(property);
    }

    @Override
    public String getType() {
        // Must stay the same category that SparkJobletGEFProcess sets as its components type.
        return ComponentCategory.CATEGORY_4_SPARK.getName();
    }

    @Override
    protected Process createGEFProcess(Property jobletProperty) {
        // Gives the joblet's inner process the Spark components type, matching getType().
        return new SparkJobletGEFProcess(jobletProperty);
    }
}
