// Stand-in for the studio host: a Spark batch job in the designer; its job settings come from tSparkConfiguration.
package org.talend.repository.spark.editor;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.properties.Property;
import org.talend.designer.bigdata.common.BigDataDataProcess;
import org.talend.designer.bigdata.common.BigDataProcess;

public class SparkProcess extends BigDataProcess {

    public SparkProcess(Property property) {
        super(property);
        createProcessParameters();
    }

    @Override
    public String getConfigurationComponentName() {
        return "tSparkConfiguration"; //$NON-NLS-1$
    }

    @Override
    public EComponentCategory getComponentCategory() {
        return EComponentCategory.SPARK_JOB_CONFIG;
    }

    @Override
    public ComponentCategory getComponentCategoryProvider() {
        return ComponentCategory.CATEGORY_4_SPARK;
    }

    @Override
    public BigDataDataProcess getOrCreateDataProcess() {
        if (!(generatingProcess instanceof BigDataDataProcess)) {
            generatingProcess = new BigDataDataProcess(this);
        }
        return (BigDataDataProcess) generatingProcess;
    }
}
