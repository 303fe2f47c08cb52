/*
 * Structured Streaming variant of the Spark Streaming joblet process. It keeps the parent's node
 * loading and saving, but switches the component category and builds code-generation nodes from a
 * StructuredStreamDataProcess.
 */
package org.talend.designer.sparkstreamingjoblet.gefModels;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.properties.Property;
import org.talend.designer.bigdata.common.BigDataDataProcess;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.repository.spark.editor.StructuredStreamDataProcess;

public class StructuredStreamJobletGEFProcess extends SparkStreamingJobletGEFProcess {

    public StructuredStreamJobletGEFProcess(Property property) {
        super(property);
        // This overwrites the Spark Streaming category that the parent constructor has just set.
        setComponentsType(ComponentCategory.CATEGORY_4_STRUCTUREDSTREAM.getName());
    }

    @Override
    protected ProcessType createProcessType(TalendFileFactory fileFact) {
        return JobletFactory.eINSTANCE.createJobletProcess();
    }

    @Override
    public BigDataDataProcess getOrCreateDataProcess() {
        // Overriding this method is enough to swap the data process, because the parent's
        // getGeneratingNodes obtains it only through getOrCreateDataProcess.
        if (generatingProcess == null) {
            generatingProcess = new StructuredStreamDataProcess(this);
        }
        return (BigDataDataProcess) generatingProcess;
    }
}
