/*
 * Builds a REST microservice job into a jar and uploads it, with artifact metadata, to the cloud
 * inventory client. run converts the process item into an Artifact, builds the binary using the
 * export choices from getExportChoiceMap, and copies it to a temp file. It then optionally fetches
 * a screenshot and streams the jar to the client while reporting progress. A static lock shared by
 * all instances is taken in beforeBuild and released by afterBuild, which run also calls just
 * before the upload. When updateFlow is set, the client's result is kept as the uri returned by
 * getUri.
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
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.runtime.process.IBuildJobHandler;
import org.talend.designer.components.ipaas.util.ArtifactModelCreator;
import org.talend.designer.components.ipaas.util.MetadataUtil;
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
import org.talend.utils.io.FilesUtils;

public class PublishRestJobMicroserviceWizardAction implements AbstractPublishWizardAction, IRunnableWithProgress, IRunningOnline {

    /**
     * Because the lock is static, builds are serialized across every instance. ReentrantLock
     * requires the unlock to happen on the thread that took the lock.
     */
    private static final Lock BUILD_LOCK = new ReentrantLock();

    /**
     * The uri stays null unless updateFlow is true and the publish returns.
     */
    private String uri;

    private final String workspace;
    private final boolean exportImage;
    private final boolean updateFlow;
    private final boolean accelerate;
    private final String path;
    private final IRepositoryNode node;
    private final String publishVersion;
    private final InventoryClient client;
    /**
     * The flag is true only while this instance holds BUILD_LOCK.
     */
    private boolean doUnlock;

    public PublishRestJobMicroserviceWizardAction(IRepositoryNode node, String publishVersion, String workspace,
            boolean exportImage, boolean updateFlow, boolean accelerate, InventoryClient client) {
        this.workspace = workspace;
        this.exportImage = exportImage;
        this.updateFlow = updateFlow;
        this.accelerate = accelerate;
        path = node.getObject().getPath();
        this.node = node;
        this.publishVersion = publishVersion;
        this.client = client;
    }

    @Override
    public void beforeBuild() {
        BUILD_LOCK.lock();
        doUnlock = true;
    }

    @Override
    public void afterBuild() {
        // The flag makes a second afterBuild call, or one made without beforeBuild, do nothing
        // instead of unlocking a lock that is not held.
        if (doUnlock) {
            doUnlock = false;
            BUILD_LOCK.unlock();
        }
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // A cancellation before any work is reported as an interruption.
        if (monitor.isCanceled()) {
            throw new InterruptedException();
        }
        /*
         * convert ProcessItem to Artifact
         */
        ProcessItem processItem = (ProcessItem) node.getObject().getProperty().getItem();
        File artifactFile = null;
        try {
            IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
                    .getProcessFromProcessItem(processItem);
            Artifact action = ArtifactModelCreator.createFromProcessItem(process);
            action.setVersion(publishVersion);
            action.setPath(path);

            // These types are set unconditionally, whatever the process contains.
            action.setJobType(JobType.DATA_SERVICE);
            action.setServiceType(ServiceType.REST);
            action.setArtifactType(ArtifactType.MICROSERVICE);

            // The temp jar is removed in the finally block on success, failure and cancel.
            artifactFile = File.createTempFile("restms", ".jar");

            /*
             * build the binary file for the job.
             */
            IBuildJobHandler buildJobHandler = BuildJobFactory.createBuildJobHandler(processItem,
                    processItem.getProcess().getDefaultContext(), node.getObject().getVersion(), getExportChoiceMap());
            // Asks the build to export the items together with their dependencies.
            Map<String, Object> prepareParams = new HashMap<>();
            prepareParams.put("option_export_items", true);
            prepareParams.put("option_export_items_dependencies", true);
            buildJobHandler.prepare(monitor, prepareParams);

            buildJobHandler.build(monitor);

            IFile targetFile = buildJobHandler.getJobTargetFile();
            // A build that produces no file is an error, and the outer catch wraps it in
            // InvocationTargetException.
            if (targetFile == null || !targetFile.exists()) {
                throw new IOException("Cannot publish artifact: artifact file is absent");
            }

            FilesUtils.copyFile(targetFile.getLocation().toFile(), artifactFile);
            action.setOrigin(Origin.STANDALONE);
            byte[] screenshot = null;
            // A screenshot is mandatory only when exportImage is set; a missing image is simply
            // passed to the client as null.
            if (exportImage) {
                screenshot = MetadataUtil.getScreenshot(process);
                if (screenshot == null) {
                    throw new IOException("cannot publish artifact: requested screenshot is absent");
                }
            }
            byte[] image = MetadataUtil.getImage(process);
            monitor.beginTask("Publish to Talend Cloud", 100);
            final long size = artifactFile.length();
            // percentSize is the number of bytes per unit of the 100-unit task. For a 5,000-byte
            // jar it is 50, so after 1,250 bytes are read current is 25 and the monitor advances
            // by 25 minus the previous value.
            final long percentSize = size / 100;
            try (FileInputStream fis = new FileInputStream(artifactFile);
                    ProgressMonitorInputStream is = new ProgressMonitorInputStream(fis) {

                        int previous = 0;

                        @Override
                        protected void updateMonitor(long bytesRead) throws IOException {
                            if (monitor.isCanceled()) {
                                // Throwing from inside the stream aborts the upload; the catch
                                // below turns the failure into an InterruptedException because the
                                // monitor is cancelled.
                                throw new IOException();
                            }
                            monitor.subTask(MessageFormat.format("{0} of {1} bytes", bytesRead, size));
                            int current = (int) (bytesRead / percentSize);
                            monitor.worked(current - previous);
                            previous = current;
                        }
                    }) {

                // The build lock is released once the jar is built and open, so other builds can
                // proceed during the upload.
                afterBuild();

                client.setAcceleratePublish(accelerate);
                String result = client.publishAction(action, is, screenshot != null ? new ByteArrayInputStream(screenshot) : null,
                        image != null ? new ByteArrayInputStream(image) : null, workspace, updateFlow);
                if (updateFlow) {
                    uri = result;
                }
            } catch (Exception e) {
                // Any failure that happens while the user is cancelling is reported as an
                // interruption rather than an error.
                if (monitor.isCanceled()) {
                    throw new InterruptedException();
                }
                throw e;
            }
            if (monitor.isCanceled()) {
                throw new InterruptedException();
            }
        } catch (InterruptedException e) {
            // Interruptions pass through unchanged, while every other exception is wrapped in
            // InvocationTargetException.
            throw e;
        } catch (Exception e) {
            throw new InvocationTargetException(e);
        } finally {
            // The file is null when the failure happened before createTempFile succeeded.
            if (artifactFile != null) {
                artifactFile.delete();
            }
        }
    }

    @Override
    public String getUri() {
        return uri;
    }

    /**
     * Excludes the job item, source code and Maven script, and includes meta info, launcher,
     * context, binaries and assembly in the build.
     */
    private static Map<JobScriptsManager.ExportChoice, Object> getExportChoiceMap() {
        Map<JobScriptsManager.ExportChoice, Object> exportChoiceMap = new EnumMap<>(JobScriptsManager.ExportChoice.class);
        exportChoiceMap.put(JobScriptsManager.ExportChoice.needJobItem, false);

        exportChoiceMap.put(JobScriptsManager.ExportChoice.needSourceCode, false);

        exportChoiceMap.put(JobScriptsManager.ExportChoice.needMavenScript, false);
        exportChoiceMap.put(JobScriptsManager.ExportChoice.needMetaInfo, true);
        exportChoiceMap.put(JobScriptsManager.ExportChoice.needLauncher, true);
        exportChoiceMap.put(JobScriptsManager.ExportChoice.needContext, true);
        exportChoiceMap.put(JobScriptsManager.ExportChoice.binaries, true);
        exportChoiceMap.put(JobScriptsManager.ExportChoice.needAssembly, true);

        return exportChoiceMap;
    }

    /**
     * Both online hooks are empty, so online runs add no work.
     */
    @Override
    public void runOnline(IProgressMonitor monitor) throws Exception {
    }

    @Override
    public void switchOffilneAfterRun() {
    }

}
