/*
 * Chooses where a designer process runs: on a remote job server or through the inherited
 * Maven-based local run. The choice goes through the shared RemoteManager singleton. For a remote
 * run, every registered job-server check service must first accept the target execution config.
 * Only then does a RemoteProcessHelper, built with the config's SSL flag, run the job. Code
 * generation adds a step to the inherited cleanup: Spark and Spark Streaming processes that
 * implement IProcess2 are flagged as modified.
 */
package org.talend.designer.runprocess.remote;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.process.ITargetExecutionConfig;
import org.talend.core.model.properties.Property;
import org.talend.core.model.utils.ContextOrderProperties;
import org.talend.core.service.CheckJobServerManager;
import org.talend.core.service.ICheckJobServerService;
import org.talend.designer.runprocess.IProcessMessageManager;
import org.talend.designer.runprocess.ProcessorException;
import org.talend.designer.runprocess.maven.MavenJavaProcessor;
import org.talend.designer.runprocess.remote.ui.RemoteManager;

public class RemoteJavaProcessor extends MavenJavaProcessor {

    /**
     * The singleton decides per process whether run goes remote, so all processors share one view
     * of the remote-run setting.
     */
    RemoteManager manager = RemoteManager.getInstance();

    public RemoteJavaProcessor(final IProcess process, final Property property, boolean filenameFromLabel) {
        super(process, property, filenameFromLabel);
    }

    @Override
    public Process run(final int statsPort, final int tracePort, final String watchAllowedLogsList, final String watchLevel,
            final IProgressMonitor monitor, final IProcessMessageManager pmsg) throws ProcessorException {
        // The config is read before the branch but is only used on the remote path.
        ITargetExecutionConfig targetExecutionConfig = getTargetExecutionConfig();
        // A failed server check throws ProcessorException here, so nothing is sent to the server
        // and the local run is not tried as a fallback.
        if (this.manager.isRemoteRun(getProcess())) {
            checkJobServer(targetExecutionConfig);

            boolean useSSL = targetExecutionConfig.useSSL();
            RemoteProcessorHelper remoteProcessorHelper = new RemoteProcessorHelper(useSSL);
            // The helper receives this processor together with the statistics and trace ports, log
            // filter, level, monitor and message manager unchanged, and the returned Process is
            // whatever the helper builds.
            return remoteProcessorHelper.run(this, statsPort, tracePort, watchAllowedLogsList, watchLevel, monitor, pmsg);
        }
        // The local path gets exactly the same arguments, so callers see one signature whichever
        // way the job runs.
        return super.run(statsPort, tracePort, watchAllowedLogsList, watchLevel, monitor, pmsg);
    }

    private List<IContextParameter> generateClearCtxParams(List<IContextParameter> contextParameterList) {
        if (contextParameterList == null) {
            return null;
        }
        List<IContextParameter> ctxParams = new ArrayList<IContextParameter>(contextParameterList.size());
        if (contextParameterList.size() <= 0) {
            return ctxParams;
        }

        for (IContextParameter contextParameter : contextParameterList) {
            IContextParameter ctxParam = contextParameter.clone();
            ctxParams.add(ctxParam);
        }
        ContextOrderProperties ctxProperty = new ContextOrderProperties(ctxParams);
        for (IContextParameter ctxParam : ctxParams) {
            ctxParam.setValue(ctxProperty.getProperty(ctxParam.getName()));
        }
        return ctxParams;
    }

    private void checkJobServerAndCommandline(ITargetExecutionConfig targetConfig) throws ProcessorException {
        List<ICheckJobServerService> jobServerServices = CheckJobServerManager.getCheckJobServerService();
        for (Iterator iterator = jobServerServices.iterator(); iterator.hasNext();) {
            ICheckJobServerService checkService = (ICheckJobServerService) iterator.next();
            String checkServerResult = checkService.checkJobServer(targetConfig.getHost(), targetConfig.getPort(),
                    targetConfig.getFileTransferPort(), targetConfig.getUser(), targetConfig.getEncryptedPassword(),
                    targetConfig.useSSL());
            if (checkServerResult != null && !checkServerResult.equals("")) {
                throw new ProcessorException(checkServerResult);
            }
        }
    }

    /**
     * Asks each registered check service in turn to validate host, port, file transfer port, user,
     * encrypted password and SSL flag. It stops at the first service that returns a message.
     */
    private void checkJobServer(ITargetExecutionConfig targetConfig) throws ProcessorException {
        List<ICheckJobServerService> jobServerServices = CheckJobServerManager.getCheckJobServerService();
        for (Iterator iterator = jobServerServices.iterator(); iterator.hasNext();) {
            ICheckJobServerService checkService = (ICheckJobServerService) iterator.next();
            String checkResult = checkService.checkJobServer(targetConfig.getHost(), targetConfig.getPort(), targetConfig.getFileTransferPort(), targetConfig.getUser(),
                    targetConfig.getEncryptedPassword(), targetConfig.useSSL());
            // A null or empty result means that service accepted the server. Any other text
            // becomes the ProcessorException message, and the remaining services are not asked.
            if (checkResult != null && !checkResult.equals("")) {
                throw new ProcessorException(checkResult);
            }
        }
    }

    @Override
    public void cleanBeforeGenerate(int needContext) throws ProcessorException {
        super.cleanBeforeGenerate(needContext);
        /*
         * Spark and Spark Streaming processes are marked as modified before the code is generated.
         */
        if (ComponentCategory.CATEGORY_4_SPARK.getName().equals(process.getComponentsType())
                || ComponentCategory.CATEGORY_4_SPARKSTREAMING.getName().equals(process.getComponentsType())) {

            // Only IProcess2 exposes the modified flag, so Spark processes of any other type pass
            // through unchanged.
            if (getProcess() instanceof IProcess2) {
                ((IProcess2) getProcess()).setProcessModified(true);
            }
        }
    }
}
