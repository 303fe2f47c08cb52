/*
 * Checks that the spark joblet context update provider, taken from the host's loaded
 * update-manager extensions, reports the context parameters a joblet brings into a job as one
 * JOBLET_CONTEXT result tied to the joblet node. The joblet gets a "Default" context with two
 * parameters. The job gets an empty "Default" context through an overridden context manager. One
 * joblet node is added before the provider scans the job. The test then checks the result's update
 * object, remark, display name, and that doUpdate reports success.
 */
package org.talend.designer.sparkjoblet.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.talend.core.model.context.JobContext;
import org.talend.core.model.context.JobContextManager;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.update.EUpdateItemType;
import org.talend.core.model.update.UpdateResult;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ContextParameterTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ContextTypeImpl;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.sparkjoblet.SparkJobletTestSupport;
import org.talend.designer.sparkjoblet.gefModels.SparkJobletComponent;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem;

class SparkJobletConextProcessUpdateManagerProviderTest {

    @Test
    void jobletContextChangesAreGroupedByJobletNode() throws Exception {
        SparkJobletConextProcessUpdateManagerProvider provider = SparkJobletTestSupport.extension(
                "studio.host.updateManagerProvider", SparkJobletConextProcessUpdateManagerProvider.class);
        SparkJobletProcessItem joblet = SparkJobletTestSupport.sparkJoblet("SJ_ctx", "ctxSpark");
        ContextType jobletContext = new ContextTypeImpl();
        jobletContext.setName("Default");
        // Each parameter's internal id equals its name, and both hold the value "v". The job's
        // context below holds neither parameter, so both are expected in the update object.
        for (String name : new String[] { "port", "host" }) {
            ContextParameterTypeImpl param = new ContextParameterTypeImpl();
            param.setName(name);
            param.setValue("v");
            param.setInternalId(name);
            jobletContext.getContextParameter().add(param);
        }
        joblet.getJobletProcess().getContext().add(jobletContext);
        // Marks the context added above as the joblet's default; its name is the same as the job's
        // only context.
        joblet.getJobletProcess().setDefaultContext("Default");
        JobContextManager manager = new JobContextManager();
        manager.getListContext().add(new JobContext("Default"));
        // The anonymous subclass swaps in the prepared manager, so the job's context list is just
        // one "Default" context with no parameters.
        Process job = new Process(JobletTestSupport.job(joblet).getProperty()) {

            @Override
            public IContextManager getContextManager() {
                return manager;
            }
        };
        Node node = JobletTestSupport.add(job, new SparkJobletComponent(joblet.getProperty()));

        List<UpdateResult> results = provider.retrieveUpdateResults(job);

        // Two missing parameters on one joblet node give a single result, not one result per
        // parameter.
        assertEquals(1, results.size());
        UpdateResult result = results.get(0);
        assertEquals(Set.of("port", "host"), result.getUpdateObject());
        assertEquals(EUpdateItemType.JOBLET_CONTEXT, result.getUpdateType());
        assertEquals("Context:" + node.getUniqueName() + " from Joblet", result.getRemark());
        assertTrue(result.isFromItem());
        // The comma-joined name is split and compared as a set, so "host,port" and "port,host"
        // both pass.
        assertEquals(Set.of("host", "port"), Set.of(provider.getResultName(result).split(",")));
        assertTrue(provider.doUpdate(new NullProgressMonitor(), result));
    }
}
