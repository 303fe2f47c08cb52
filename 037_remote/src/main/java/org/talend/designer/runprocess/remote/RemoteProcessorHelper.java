/*
 * Runs a job on a remote job server. run builds three clients with the target's host, port,
 * credentials and optional SSL. It uploads the job's command line under the property's id and
 * label, then has a RemoteProcess deploy and start it with the port and context parameters. A
 * RemoteProcessForSubscriber is used instead when a statistics or trace port is set. An IO or
 * client-server failure closes the command client and is rethrown as ProcessorException.
 */
package org.talend.designer.runprocess.remote;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.ITargetExecutionConfig;
import org.talend.core.model.properties.Property;
import org.talend.designer.runprocess.IProcessMessageManager;
import org.talend.designer.runprocess.ProcessorException;
import org.talend.designer.runprocess.remote.util.ClientSslUtil;
import org.talend.remote.commons.exception.ClientServerException;
import org.talend.remote.jobserver.client.CommandClient;
import org.talend.remote.jobserver.commons.JobsManager;
import org.talend.remote.jobserver.commons.job.Job;
import org.talend.repository.remoteprovider.EncryptionHelper;

/**
 * Sends a processor's job to its target job server, deploys it there and starts it with the statistics and trace
 * ports and the context's values; the returned process reads the job's output from the server.
 */
public class RemoteProcessorHelper {

    /**
     * Applied to each client that createClient builds.
     */
    private final boolean useSSL;

    public RemoteProcessorHelper(boolean useSSL) {
        this.useSSL = useSSL;
    }

    public Process run(RemoteJavaProcessor processor, int statsPort, int tracePort, String watchAllowedLogsList,
            String watchLevel, IProgressMonitor monitor, IProcessMessageManager pmsg) throws ProcessorException {
        ITargetExecutionConfig target = processor.getTargetExecutionConfig();
        JobsManager jobsManager = new JobsManager();
        CommandClient commandClient = createClient(target, jobsManager);
        Property property = processor.getProperty();
        Job job = new Job(property.getId(), property.getLabel(), Arrays.asList(processor.getCommandLine()));
        Map<String, String> jobParams = new HashMap<>();
        // A port of -1 means that channel is off, so it is left out. For example, with statsPort
        // 3334 and tracePort -1 the parameters are just stat_port=3334, and the choice below picks
        // the subscriber process.
        if (statsPort != -1) {
            jobParams.put("stat_port", String.valueOf(statsPort)); //$NON-NLS-1$
        }
        if (tracePort != -1) {
            jobParams.put("trace_port", String.valueOf(tracePort)); //$NON-NLS-1$
        }
        Map<String, String> contextParams = new HashMap<>();
        // Without a context the job starts with no context parameters; if two parameters share a
        // name, the later value in the list wins.
        if (processor.getContext() != null) {
            for (IContextParameter parameter : processor.getContext().getContextParameterList()) {
                contextParams.put(parameter.getName(), parameter.getValue());
            }
        }
        try {
            commandClient.requestUploadJob(job, commandClient.getUser(), commandClient.getPassword());
            // with statistics or traces, the server publishes the run's messages on its second port (besides the
            // command port, the one its setting names for file transfer); subscribers hand them on to those ports
            RemoteProcess process = statsPort != -1 || tracePort != -1
                    ? new RemoteProcessForSubscriber(job, property.getLabel(), jobsManager, target.getHost(),
                            target.getFileTransferPort(), statsPort, tracePort)
                    : new RemoteProcess(job, property.getLabel(), jobsManager);
            process.setCommandClient(commandClient);
            // Output and exit status use their own connections, separate from the command client
            // that sent the upload.
            process.setOutClient(createClient(target, jobsManager));
            process.setExitClient(createClient(target, jobsManager));
            process.deploy();
            process.start(jobParams, contextParams, false);
            return process;
        } catch (IOException | ClientServerException e) {
            commandClient.close();
            throw new ProcessorException(e);
        }
    }

    private CommandClient createClient(ITargetExecutionConfig target, JobsManager jobsManager) {
        CommandClient client = new CommandClient(target.getHost(), target.getPort(), jobsManager);
        client.setUser(target.getUser());
        // A null or empty encrypted password leaves the client's password unset; any other value
        // is decrypted before use.
        if (target.getEncryptedPassword() != null && !target.getEncryptedPassword().isEmpty()) {
            client.setPassword(EncryptionHelper.newInstance().decrypt(target.getEncryptedPassword()));
        }
        if (useSSL) {
            // SSL is set up per client, so the output and exit connections get it as well as the
            // command one.
            ClientSslUtil.setupSslProperties(client, target);
        }
        return client;
    }
}
