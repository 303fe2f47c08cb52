/*
 * Checks the services the Spark joblet plugin adds. The joblet provider service builds a
 * SparkJobletComponent for a saved Spark joblet, found by project label, id and version. The Spark
 * joblet provider service tells Spark joblets from standard ones and creates their editor inputs.
 */
package org.talend.designer.sparkjoblet.services;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.components.IComponent;
import org.talend.core.ui.IJobletProviderService;
import org.talend.core.ui.ISparkJobletProviderService;
import org.talend.repository.ProjectManager;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.sparkjoblet.SparkJobletTestSupport;
import org.talend.designer.sparkjoblet.gefModels.SparkJobletComponent;
import org.talend.designer.sparkjoblet.gefModels.SparkJobletGEFProcess;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem;
import org.talend.designer.sparkjoblet.ui.editors.SparkJobletEditorInput;

class SparkJobletProviderServiceTest {

    @Test
    void jobletPluginGetsSparkComponentsAndEditorInputsFromTheService() throws Exception {
        // Starts the host before anything is saved or looked up, so the services are available
        // from the register.
        JobletTestSupport.start();
        SparkJobletProcessItem item = SparkJobletTestSupport.sparkJoblet("SJ_svc", "svcSpark");
        IJobletProviderService joblets = GlobalServiceRegister.getDefault().getService(IJobletProviderService.class);

        String project = ProjectManager.getInstance().getCurrentProject().getTechnicalLabel();
        // Finds the item saved just above by its id SJ_svc and its version 0.1.
        IComponent component = joblets.setPropertyForJobletComponent(project, "SJ_svc", "0.1");

        assertInstanceOf(SparkJobletComponent.class, component);
        // The component holds the very Property object of the saved item.
        assertSame(item.getProperty(), ((SparkJobletComponent) component).getProperty());
        assertInstanceOf(SparkJobletGEFProcess.class, ((SparkJobletComponent) component).getJobletGEFProcess());
        ISparkJobletProviderService spark = GlobalServiceRegister.getDefault().getService(ISparkJobletProviderService.class);
        assertTrue(spark.isSparkJobletItem(item));
        assertFalse(spark.isSparkJobletItem(JobletTestSupport.joblet("J_svc", "svcStd")));
        SparkJobletEditorInput input = (SparkJobletEditorInput) spark.createJobletEditor(item, true, true, true, false);
        assertInstanceOf(SparkJobletGEFProcess.class, input.getLoadedProcess());
        // With these arguments, the input's loaded process is read-only.
        assertTrue(input.getLoadedProcess().isReadOnly());
    }
}
