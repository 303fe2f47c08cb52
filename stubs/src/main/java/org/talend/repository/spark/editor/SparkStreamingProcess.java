// Stand-in for the studio host: a Spark Streaming job in the designer; its job settings come from tSparkConfiguration.
package org.talend.repository.spark.editor;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.properties.Property;

public class SparkStreamingProcess extends SparkProcess {

    public SparkStreamingProcess(Property property) {
        super(property);
    }

    @Override
    public EComponentCategory getComponentCategory() {
        return EComponentCategory.SPARK_STREAMING_JOB_CONFIG;
    }

    @Override
    public ComponentCategory getComponentCategoryProvider() {
        return ComponentCategory.CATEGORY_4_SPARKSTREAMING;
    }
}
