/*
 * Builds a REST job as a standalone microservice jar and publishes it to the cloud inventory. run
 * carries the whole flow: it fills in fixed microservice metadata and drives a build job handler
 * with choices from getExportChoiceMap. It then copies the built target into a temporary jar and
 * streams that jar with progress reporting, keeping the returned URI for getUri. beforeBuild and
 * afterBuild guard builds with a lock shared by all instances of this class.
 */
package org.talend.designer.publish.cloud.actions.wizards;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.runtime.process.IBuildJobHandler;
import org.talend.designer.publish.cloud.util.ArtifactModelCreator;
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
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.BuildJobFactory;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager.ExportChoice;
import org.talend.utils.io.FilesUtils;

public class PublishRestJobMicroserviceWizardAction
    implements AbstractPublishWizardAction, IRunnableWithProgress, IRunningOnline {

    private static final Lock BUILD_LOCK = new ReentrantLock();

    private String uri;

    private final String workspace;

    private final boolean exportImage;

    private final boolean enablePrometheusMetricsEndpoint;

    private final String path;

    private final IRepositoryNode node;

    private final String publishVersion;

    private final InventoryClient client;

    /**
     * True only between beforeBuild and the first afterBuild, so each lock acquisition is released
     * at most once.
     */
    private boolean doUnlock;

    public PublishRestJobMicroserviceWizardAction(IRepositoryNode node, String publishVersion, String workspace,
        boolean exportImage, InventoryClient client, boolean enablePrometheusMetricsEndpoint) {
        this.workspace = workspace;
        this.exportImage = exportImage;
        this.path = node.getObject().getPath();
        this.node = node;
        this.publishVersion = publishVersion;

        this.client = client;
        this.enablePrometheusMetricsEndpoint = enablePrometheusMetricsEndpoint;
    }

    @Override
    public void beforeBuild() {
        BUILD_LOCK.lock();
        this.doUnlock = true;
    }

    @Override
    public void afterBuild() {
        if (doUnlock) {
            doUnlock = false;
            BUILD_LOCK.unlock();
        }

        // getExportChoiceMap always sets this key to true, so caches are cleared whenever a
        // run-process service is available.
        if (Boolean.valueOf(this.getExportChoiceMap()
            .getOrDefault(ExportChoice.clearPasswordContextParameters, Boolean.valueOf(false))
            .toString()) && IRunProcessService.get() != null) {
            IRunProcessService.get().clearAllBuildCaches();
        }
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        if (monitor.isCanceled()) {
            throw new InterruptedException();
        }
        ProcessItem processItem = (ProcessItem) node.getObject().getProperty().getItem();
        File artifactFile = null;
        try {

            IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
                .getProcessFromProcessItem(processItem);
            // No item type check is made here. Every artifact is a REST data service of
            // microservice type, and the process's BUILD_TYPE property is copied into
            // MICROSERVICE_TYPE.
            Artifact action = ArtifactModelCreator.createFromProcessItem(process);
            action.setVersion(publishVersion);
            action.setPath(this.path);
            action.setJobType(JobType.DATA_SERVICE);
            action.setServiceType(ServiceType.REST);
            action.setArtifactType(ArtifactType.MICROSERVICE);

            action.getAdditionalProperties().put("MICROSERVICE_TYPE",
                process.getAdditionalProperties().get("BUILD_TYPE"));

            // Only this temporary copy is deleted in the finally block; the handler's target file
            // is left in place.
            artifactFile = File.createTempFile("restms", ".jar");
            IBuildJobHandler buildJobHandler =
                BuildJobFactory.createBuildJobHandler(processItem,
                    ((ProcessItem) processItem).getProcess().getDefaultContext(), node.getObject().getVersion(),
                    getExportChoiceMap());

            // Items and their dependencies are included in the build. prepare must run before
            // build, and the target file is read only after the build.
            Map<String, Object> prepareParams = new HashMap<>();
            prepareParams.put("option_export_items", true);
            prepareParams.put("option_export_items_dependencies", true);
            buildJobHandler.prepare(monitor, prepareParams);
            buildJobHandler.build(monitor);
            IFile targetFile = buildJobHandler.getJobTargetFile();
            // A build that produced no file, or whose file is gone, stops the publish before any
            // upload.
            if (targetFile == null || !targetFile.exists()) {
                throw new IOException("Cannot publish artifact: artifact file is absent");
            }
            FilesUtils.copyFile(targetFile.getLocation().toFile(), artifactFile);

            action.setOrigin(Origin.STANDALONE);

            // 3. get screenshot
            byte[] screenshot = null;
            // A missing requested screenshot raises IOException, which the outer catch wraps in
            // InvocationTargetException.
            if (exportImage) {
                screenshot = MetadataUtil.getScreenshot(process);
                if (screenshot == null) {
                    throw new IOException("cannot publish artifact: requested screenshot is absent");
                }
            }

            // 4. get picture
            byte[] image = MetadataUtil.getImage(process);

            // send artifact
            monitor.beginTask("Publish to Talend Cloud", 100);
            long size = artifactFile.length();
            // For a 2,000 byte jar this is 20, so after 500 bytes have been read, current is 25.
            final long percentSize = size / 100L; // int has not enough capacity
            try (
                FileInputStream fis = new FileInputStream(artifactFile);
                ProgressMonitorInputStream is = new ProgressMonitorInputStream(fis) {

                    int previous = 0; // 0..100

                    @Override
                    protected void updateMonitor(long bytesRead) throws IOException {
                        if (monitor.isCanceled()) {
                            throw new IOException();
                        }
                        monitor.subTask(MessageFormat.format("{0} of {1} bytes", bytesRead, size));
                        int current = (int) (bytesRead / percentSize);
                        monitor.worked(current - previous);
                        previous = current;
                    }
                };) {

                // Unlocks before sending. If beforeBuild was never called, doUnlock is false and
                // only the cache clearing runs.
                afterBuild();

                boolean isFirstPublish = "0.1.0".equalsIgnoreCase(publishVersion);
                uri = client.publishAction(action, is, screenshot != null ? new ByteArrayInputStream(screenshot) : null,
                    image != null ? new ByteArrayInputStream(image) : null, workspace, isFirstPublish);
                AbstractPublishWizardAction.notifyModified(action.getVersion(), action.getId(), this.getClass());
            } catch (Exception e) {
                if (monitor.isCanceled()) {
                    throw new InterruptedException();
                }
                // Failures whose message contains Conflict are ignored, which leaves uri unchanged
                // and skips the notification. Other failures are rethrown and wrapped below.
                if (e.getMessage() == null || !e.getMessage().contains("Conflict")) {
                    throw e;
                }
            }

            if (monitor.isCanceled()) {
                throw new InterruptedException();
            }

        } catch (InterruptedException e) {
            // Cancellation passes through unwrapped, so callers can tell it apart from a failure.
            // Every other exception reaches them inside InvocationTargetException.
            throw e;
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        } finally {
            if (artifactFile != null) {
                artifactFile.delete();
            }
        }
    }

    @Override
    public String getUri() {
        return this.uri;
    }

    /**
     * Builds a fresh map on each call, so run and afterBuild never share one. Binaries, launcher,
     * meta info, context and assembly are included, while the job item, source code and Maven
     * scripts are left out.
     */
    private Map<JobScriptsManager.ExportChoice, Object> getExportChoiceMap() {
        Map<JobScriptsManager.ExportChoice, Object> exportChoiceMap =
            new EnumMap<JobScriptsManager.ExportChoice, Object>(JobScriptsManager.ExportChoice.class);
        exportChoiceMap.put(ExportChoice.needJobItem, false);
        exportChoiceMap.put(ExportChoice.needSourceCode, false);
        exportChoiceMap.put(ExportChoice.needMavenScript, false);
        exportChoiceMap.put(ExportChoice.needMetaInfo, true);
        exportChoiceMap.put(ExportChoice.needLauncher, true);
        exportChoiceMap.put(ExportChoice.needContext, true);
        exportChoiceMap.put(ExportChoice.binaries, true);
        exportChoiceMap.put(ExportChoice.needAssembly, true);
        exportChoiceMap.put(ExportChoice.clearPasswordContextParameters, true);

        // With metrics enabled, a Properties holding ESB_METRICS is stored under the properties
        // choice, and the esbMetrics flag is set.
        if (this.enablePrometheusMetricsEndpoint) {
            Object properties = exportChoiceMap.get(ExportChoice.properties);
            Properties prop = null;
            if (properties instanceof Properties) {
                prop = (Properties) properties;
                prop.put("ESB_METRICS", true);
            } else {
                if (null == prop) {
                    prop = new Properties();
                    prop.put("ESB_METRICS", true);
                }
            }
            exportChoiceMap.put(ExportChoice.properties, prop);
            exportChoiceMap.put(ExportChoice.esbMetrics, true);
        }
        return exportChoiceMap;
    }

    /**
     * Both IRunningOnline hooks are empty, so publishing happens only through run.
     */
    @Override
    public void switchOffilneAfterRun() {
    }

    @Override
    public void runOnline(IProgressMonitor monitor) throws Exception {
    }

}
