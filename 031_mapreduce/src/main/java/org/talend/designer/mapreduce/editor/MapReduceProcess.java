package org.talend.designer.mapreduce.editor;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.properties.Property;
import org.talend.designer.bigdata.common.BigDataProcess;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.mapreduce.util.MapReduceJobUtil;

/**
 * see org.talend.designer.core.ui.editor.process.Process
 */
public class MapReduceProcess extends BigDataProcess {

    /**
     * Returned by getConfigurationComponentName for this process type.
     */
    private static final String CONFIGURATION_COMPONENT_NAME = "tMRConfiguration";

    public MapReduceProcess(Property property) {
        super(property);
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

    /**
     * Creates the data process lazily and reuses it on later calls; the cast assumes nothing else
     * assigned generatingProcess.
     */
    @Override
    public MapReduceDataProcess getOrCreateDataProcess() {
        if (generatingProcess == null) {
            generatingProcess = new MapReduceDataProcess(this);
        }

        return (MapReduceDataProcess) generatingProcess;
    }

    @Override
    public void createProcessParameters() {
        super.createProcessParameters();

        IElementParameter param = null;
        // add specific parameter for Hadoop.
        param = new ElementParameter(this);
        // The hidden TECHNICAL parameter uses its own name as the initial value.
        param.setValue("MAPREDUCE_INFOS");
        param.setName("MAPREDUCE_INFOS");
        param.setCategory(EComponentCategory.TECHNICAL);
        param.setFieldType(EParameterFieldType.TEXT);
        param.setShow(false);
        param.setReadOnly(false);
        this.addElementParameter(param);
    }

    @Override
    public void updateSubjobContainers() {
        // Considering a 'break job' after each MR stage, will generate multiple MR jobs for the original
        // big MR job. A SubProcess variable is introduced to mark the real MR job relations for these sub child MR jobs
        // and put their shared MR related data in their possible dataconnection's source.properties

        // Considering to add the code about breaking original job into MR Stages to the beginning of end-user's menu
        // 'Break Job' action here, as if running should always re-execute whole stages and combine MR jobs with those
        // as running is calling launch jobs repeatedly with shallow job and their jobids

        // And need to take care about a special case that when the job has no output generated, will also let one
        // MR-output available? Should this be done in the export jobs time? And checking for job with no export value?
        setMRData();
        super.updateSubjobContainers();
    }

    public void setMRData() {
        MapReduceJobUtil.setMRData(this);
    }

}
