package org.talend.designer.sparkjoblet.gefModels;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.properties.Property;
import org.talend.designer.joblet.ui.models.JobletGEFProcess;

/** The graphical process of a Spark joblet: a joblet process on the Spark components. */
public class SparkJobletGEFProcess extends JobletGEFProcess {

    public SparkJobletGEFProcess(Property property) {
        super(property);
        // Runs after the base constructor, so it replaces any components type set there; matches
        // SparkJobletComponent.getType().
        setComponentsType(ComponentCategory.CATEGORY_4_SPARK.getName());
    }
}
