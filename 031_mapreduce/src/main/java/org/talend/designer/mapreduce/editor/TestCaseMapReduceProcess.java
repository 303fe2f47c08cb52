/*
 * A test-case process configured for MapReduce jobs. The constructor records the component type
 * and then builds the process parameters: the big-data configuration parameters for the
 * configuration component, plus one hidden technical text parameter. Before the superclass
 * refreshes subjob containers, MapReduce data is set on the process. Before generating nodes are
 * returned, a lazily created MapReduceDataProcess is stored in the shared generatingProcess field.
 */
package org.talend.designer.mapreduce.editor;

import java.util.List;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.properties.Property;
import org.talend.designer.bigdata.common.BigDataDataProcess;
import org.talend.designer.bigdata.common.IBigDataProcess;
import org.talend.designer.bigdata.common.TestCaseBigDataProcess;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.mapreduce.util.MapReduceJobUtil;

public class TestCaseMapReduceProcess extends TestCaseBigDataProcess implements IBigDataProcess {

    private static final String CONFIGURATION_COMPONENT_NAME = "tMRConfiguration";

    /**
     * Process constructor.
     *
     * @param property
     * @param componentsCategory
     */
    public TestCaseMapReduceProcess(Property property, ComponentCategory componentsCategory) {
        super(property);
        setComponentsType(componentsCategory.getName());
        // Runs last in the constructor, after the superclass and the components type are set, so
        // the parameters exist as soon as the object is built.
        createProcessParameters();
    }

    public String getConfigurationComponentName() {
        return CONFIGURATION_COMPONENT_NAME;
    }

    public EComponentCategory getComponentCategory() {
        return EComponentCategory.MAPREDUCE_JOB_CONFIG_FOR_HADOOP;
    }

    public ComponentCategory getComponentCategoryProvider() {
        return ComponentCategory.CATEGORY_4_MAPREDUCE;
    }

    public BigDataDataProcess getOrCreateDataProcess() {
        // Created once and then reused on later calls; the cast below throws ClassCastException if
        // generatingProcess already holds some other type.
        if (generatingProcess == null) {
            generatingProcess = new MapReduceDataProcess(this);
        }
        return (MapReduceDataProcess) generatingProcess;
    }

    public void createProcessParameters() {
        createBDProcessParameters(getConfigurationComponentName(), getComponentCategoryProvider(), getComponentCategory());
        IElementParameter param = null;
        param = new ElementParameter(this);
        // The value equals the name; the parameter sits in the technical category, hidden from
        // display but not read-only.
        param.setValue("MAPREDUCE_INFOS");
        param.setName("MAPREDUCE_INFOS");
        param.setCategory(EComponentCategory.TECHNICAL);
        param.setFieldType(EParameterFieldType.TEXT);
        param.setShow(false);
        param.setReadOnly(false);
        addElementParameter(param);
    }

    @Override
    public void updateSubjobContainers() {
        // MapReduce data is applied before the superclass update runs, not after.
        setMRData();
        super.updateSubjobContainers();
    }

    public void setMRData() {
        MapReduceJobUtil.setMRData(this);
    }

    @Override
    public List<? extends INode> getGeneratingNodes() {
        // Makes sure generatingProcess is set before delegating to the superclass.
        generatingProcess = getOrCreateDataProcess();
        return super.getGeneratingNodes();
    }
}
