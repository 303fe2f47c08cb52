// Stand-in for the studio host: the test case of a Spark batch job.
package org.talend.repository.spark.editor;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.properties.Property;
import org.talend.designer.bigdata.common.BigDataDataProcess;
import org.talend.designer.bigdata.common.IBigDataProcess;
import org.talend.designer.bigdata.common.TestCaseBigDataProcess;

public class TestCaseSparkProcess extends TestCaseBigDataProcess implements IBigDataProcess {

    public TestCaseSparkProcess(Property property, ComponentCategory componentsCategory) {
        super(property);
        setComponentsType(componentsCategory.getName());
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

    @Override
    public void createProcessParameters() {
        createBDProcessParameters(getConfigurationComponentName(), getComponentCategoryProvider(), getComponentCategory());
    }
}
