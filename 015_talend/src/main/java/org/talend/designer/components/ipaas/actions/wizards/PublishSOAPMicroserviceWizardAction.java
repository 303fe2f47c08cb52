/*
 * Builds a SOAP data service as a standalone microservice artifact and uploads it to the cloud
 * inventory, reporting upload progress on the given monitor. run first calls createArtifact, which
 * takes the metadata from a PublishServiceWizardAction and records the service's operation nodes
 * for the later screenshot. It then builds through the SOAP_STANDALONE_MS build provider with the
 * options from getExportChoiceMap, copies the output to a temp file and streams that file to the
 * client. beforeBuild takes a lock shared by every instance, and afterBuild releases it, so a
 * build bracketed by these two calls excludes all others in the same JVM. The temp copy is deleted
 * in a finally block on success, failure and cancellation.
 */
package org.talend.designer.components.ipaas.actions.wizards;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.talend.commons.utils.io.FilesUtils;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.runtime.process.IBuildJobHandler;
import org.talend.core.runtime.repository.build.AbstractBuildProvider;
import org.talend.core.runtime.repository.build.BuildExportManager;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.designer.runprocess.IRunProcessService;
import org.talend.esb.microservice.ui.IRunningOnline;
import org.talend.ipaas.model.metadata.Artifact;
import org.talend.ipaas.model.metadata.artifact.ArtifactType;
import org.talend.ipaas.model.metadata.artifact.JobType;
import org.talend.ipaas.model.metadata.artifact.Origin;
import org.talend.ipaas.model.metadata.artifact.ServiceType;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.services.model.services.ServiceItem;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager.ExportChoice;

public class PublishSOAPMicroserviceWizardAction implements AbstractPublishWizardAction, IRunnableWithProgress, IRunningOnline {

    /**
     * Key used to look up the build provider in BuildExportManager.
     */
    private static final String BUILD_TYPE_SOAP_STANDALONE_MS = "SOAP_STANDALONE_MS";

    /**
     * Stored under the key MICROSERVICE_TYPE in the artifact's additional properties.
     */
    private static final String MICROSERVICE_TYPE = "SOAP_STANDALONE_MS";

    /**
     * Static, so one lock serialises builds across all instances; a ReentrantLock must be unlocked
     * by the thread that locked it.
     */
    private static final Lock BUILD_LOCK = new ReentrantLock();

    /**
     * Set only when publishAction returns; it stays null if the upload fails or a Conflict error
     * is ignored.
     */
    private String uri;

    private final String workspace;

    private final boolean exportImage;

    private final boolean enablePrometheusMetricsEndpoint;

    private final String path;

    private final IRepositoryNode node;

    private final String publishVersion;

    private final InventoryClient client;

    /**
     * True only while this instance holds BUILD_LOCK, so afterBuild never unlocks a lock it does
     * not hold; that would throw IllegalMonitorStateException.
     */
    private boolean doUnlock;

    /**
     * Filled by createArtifact and read by getScreenshotFromFirstOperation, so the artifact must
     * be created before the screenshot is taken.
     */
    private List<IRepositoryViewObject> operationNodes;

    public PublishSOAPMicroserviceWizardAction(IRepositoryNode node, String publishVersion, String workspace,
            boolean exportImage, InventoryClient client, boolean enablePrometheusMetricsEndpoint) {
        this.workspace = workspace;
        this.exportImage = exportImage;
        this.enablePrometheusMetricsEndpoint = enablePrometheusMetricsEndpoint;
        // node.getObject() is dereferenced here, so a node without an object fails at
        // construction.
        this.path = node.getObject().getPath();
        this.node = node;
        this.publishVersion = publishVersion;
        this.client = client;
    }

    @Override
    public void beforeBuild() {
        // Blocks until any other instance's build has reached afterBuild.
        BUILD_LOCK.lock();
        doUnlock = true;
    }

    @Override
    public void afterBuild() {
        if (doUnlock) {
            doUnlock = false;
            BUILD_LOCK.unlock();
        }
        // getExportChoiceMap always puts true for clearPasswordContextParameters, so the build
        // caches are cleared whenever the run-process service exists.
        if (Boolean.valueOf(getExportChoiceMap()
                .getOrDefault(JobScriptsManager.ExportChoice.clearPasswordContextParameters, false).toString())) {
            if (IRunProcessService.get() != null) {
                IRunProcessService.get().clearAllBuildCaches();
            }
        }
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // Checked before any build work, so a cancelled run does nothing.
        if (monitor.isCanceled()) {
            throw new InterruptedException();
        }

        // The cast sits outside the try, so a non-service item raises ClassCastException directly
        // instead of an InvocationTargetException.
        ServiceItem serviceItem = (ServiceItem) node.getObject().getProperty().getItem();

        File artifactFile = null;
        try {
            Artifact artifact = createArtifact();

            Map<String, Object> buildParams = new HashMap<>();
            buildParams.put("Item", serviceItem);
            buildParams.put("Version", serviceItem.getProperty().getVersion());
            buildParams.put("ContextGroup", "Default");
            buildParams.put("ChoiceOption", getExportChoiceMap());

            AbstractBuildProvider buildProvider = BuildExportManager.getInstance()
                    .getBuildProvider(BUILD_TYPE_SOAP_STANDALONE_MS, buildParams);
            if (buildProvider == null) {
                throw new IOException(
                        "No build provider found for build type SOAP_STANDALONE_MS."
                                + " Please make sure the Talend ESB standalone microservice feature is installed.");
            }
            IBuildJobHandler buildHandler = (IBuildJobHandler) buildProvider.createBuildExportHandler(buildParams);

            Map<String, Object> prepareParams = new HashMap<>();
            prepareParams.put("option_export_items", true);
            prepareParams.put("option_export_items_dependencies", true);
            // Export items and their dependencies are requested before build; prepare must precede
            // build.
            buildHandler.prepare(monitor, prepareParams);

            buildHandler.build(monitor);

            IFile targetFile = buildHandler.getJobTargetFile();
            // A missing, non-existent or location-less output is reported as a failure rather than
            // uploading nothing.
            if (targetFile == null || !targetFile.exists() || targetFile.getLocation() == null) {
                throw new IOException("SOAP microservice artifact was not generated."
                        + " Build did not produce the expected output (.jar/.zip).");
            }
            // Keeps the build output's extension and falls back to .zip when there is none; for
            // example, service.jar becomes soapms<random>.jar.
            artifactFile = File.createTempFile("soapms",
                    targetFile.getFileExtension() != null ? "." + targetFile.getFileExtension() : ".zip");
            // The upload reads this private copy, which the finally block deletes; the workspace
            // output is left untouched.
            FilesUtils.copyFile(targetFile.getLocation().toFile(), artifactFile);
            artifact.setOrigin(Origin.STANDALONE);

            byte[] screenshot = null;
            if (exportImage) {
                screenshot = getScreenshotFromFirstOperation(serviceItem);
            }

            monitor.beginTask("Publish to Talend Cloud", 100);
            long size = artifactFile.length();
            // Bytes per progress unit, at least 1 so the division never divides by zero; for a
            // 50,000-byte file each unit is 500 bytes, and 12,500 bytes read gives 25 units.
            final long percentSize = Math.max(size / 100, 1);
            try (FileInputStream fis = new FileInputStream(artifactFile);
                    ProgressMonitorInputStream input = new ProgressMonitorInputStream(fis) {

                // Units already reported, so worked receives only the increase since the last
                // update.
                int previous = 0;

                @Override
                protected void updateMonitor(long totalBytes) throws IOException {
                    if (monitor.isCanceled()) {
                        // Aborts the upload mid-stream; the catch below sees the cancelled monitor
                        // and turns this into InterruptedException.
                        throw new IOException();
                    } else {
                        monitor.subTask(MessageFormat.format("{0} of {1} bytes", totalBytes, size));
                        int current = (int) (totalBytes / percentSize);
                        monitor.worked(current - previous);
                        previous = current;
                    }
                }
            }) {
                // A publish version equal to 0.1.0, in any letter case, is treated as the first
                // publish.
                boolean isFirstPublish = "0.1.0".equalsIgnoreCase(publishVersion);
                String result = client.publishAction(artifact, input,
                        screenshot != null ? new ByteArrayInputStream(screenshot) : null, null, workspace, isFirstPublish);
                uri = result;
                // Runs only after publishAction returns normally.
                AbstractPublishWizardAction.notifyModified(artifact.getVersion(), artifact.getId(), this.getClass());
            } catch (Exception e) {
                if (monitor.isCanceled()) {
                    throw new InterruptedException();
                } else {
                    // Conflict errors are ignored
                    if (e.getMessage() == null || !e.getMessage().contains("Conflict")) {
                        // Any other failure is rethrown and then wrapped in
                        // InvocationTargetException by the outer catch.
                        throw e;
                    }
                }
            }

            // Catches a cancellation that arrived after the upload ended or after an ignored
            // Conflict error.
            if (monitor.isCanceled()) {
                throw new InterruptedException();
            }
        } catch (InterruptedException e) {
            // Rethrown unwrapped so the caller sees a cancellation rather than a failure.
            throw e;
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        } finally {
            if (artifactFile != null) {
                artifactFile.delete();
            }
        }
    }

    /**
     * Reuses the generic service action's metadata, then overrides the version, path and types so
     * the artifact is labelled as a SOAP microservice.
     */
    private Artifact createArtifact() throws IOException, InvocationTargetException {
        PublishServiceWizardAction serviceAction = new PublishServiceWizardAction(node, publishVersion, workspace,
                exportImage, client);
        operationNodes = serviceAction.getNodes();
        Artifact artifact = serviceAction.createFromProcessItem();
        artifact.setVersion(publishVersion);
        artifact.setPath(path);
        artifact.setJobType(JobType.DATA_SERVICE);
        artifact.setServiceType(ServiceType.SOAP);
        artifact.setArtifactType(ArtifactType.MICROSERVICE);
        artifact.getAdditionalProperties().put("MICROSERVICE_TYPE", MICROSERVICE_TYPE);
        return artifact;
    }

    /**
     * Every missing piece and every exception yields null, so a screenshot problem never stops the
     * publish.
     */
    private byte[] getScreenshotFromFirstOperation(ServiceItem serviceItem) {
        try {
            if (operationNodes == null || operationNodes.isEmpty()) {
                return null;
            }
            // Only the first operation's process is rendered; any further operations are ignored.
            IRepositoryViewObject firstNode = operationNodes.get(0);
            ProcessItem processItem = (ProcessItem) firstNode.getProperty().getItem();
            if (processItem == null) {
                return null;
            }
            IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance()
                    .getDesignerCoreService().getProcessFromProcessItem(processItem);
            if (process == null) {
                return null;
            }
            return MetadataUtil.getScreenshot(process);
        } catch (Exception e) {
            return null;
        }
    }

    private Map<ExportChoice, Object> getExportChoiceMap() {
        // A new map is built on each call, so run and afterBuild each read their own copy with
        // identical contents.
        Map<ExportChoice, Object> exportChoiceMap = new EnumMap<ExportChoice, Object>(ExportChoice.class);
        // Job item, source code and Maven script are left out, while meta info, launcher,
        // contexts, binaries and assembly are included.
        exportChoiceMap.put(ExportChoice.needJobItem, false);
        exportChoiceMap.put(ExportChoice.needSourceCode, false);
        exportChoiceMap.put(ExportChoice.needMavenScript, false);
        exportChoiceMap.put(ExportChoice.needMetaInfo, true);
        exportChoiceMap.put(ExportChoice.needLauncher, true);
        exportChoiceMap.put(ExportChoice.needContext, true);
        exportChoiceMap.put(ExportChoice.binaries, true);
        exportChoiceMap.put(ExportChoice.needAssembly, true);
        exportChoiceMap.put(ExportChoice.clearPasswordContextParameters, true);
        // With the metrics option on, both a properties entry with ESB_METRICS and the esbMetrics
        // choice are set.
        if (enablePrometheusMetricsEndpoint) {
            Properties prop = new Properties();
            prop.put("ESB_METRICS", true);
            exportChoiceMap.put(ExportChoice.properties, prop);
            exportChoiceMap.put(ExportChoice.esbMetrics, true);
        }
        return exportChoiceMap;
    }

    @Override
    public String getUri() {
        return uri;
    }

    /**
     * Both online-mode hooks are empty.
     */
    public void runOnline(IProgressMonitor monitor) throws Exception {
    }

    public void switchOffilneAfterRun() {
    }
}
