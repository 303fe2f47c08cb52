/*
 * Publishes one job to the cloud inventory as a single artifact. The constructor resolves Maven
 * ids and picks OSGI export for REST service jobs and POJO for all other jobs. It also builds
 * per-job export choices, including a bundle version derived from the latest version already in
 * the inventory. The inherited build runs between beforeBuild and afterBuild, which hold a lock
 * shared by every instance of this class. process then packs the build output, fills in the
 * artifact metadata, streams the file with progress reporting and keeps the returned URI for
 * getUri.
 */
package org.talend.designer.publish.cloud.actions.wizards;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.EnumMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.designer.maven.utils.PomIdsHelper;
import org.talend.designer.publish.cloud.util.ArtifactModelCreator;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.designer.publish.core.actions.AbstractPublishJobAction;
import org.talend.designer.publish.core.models.FeaturesModel;
import org.talend.designer.publish.core.utils.ZipModel;
import org.talend.designer.runprocess.IRunProcessService;
import org.talend.ipaas.model.metadata.Artifact;
import org.talend.ipaas.model.metadata.artifact.ArtifactType;
import org.talend.ipaas.model.metadata.artifact.JobType;
import org.talend.ipaas.model.metadata.artifact.Origin;
import org.talend.ipaas.model.metadata.artifact.ServiceType;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.ipaas.services.inventory.exception.InventoryException;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.ui.wizards.exportjob.JavaJobScriptsExportWSWizardPage;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager;

public class PublishJobWizardAction extends AbstractPublishJobAction implements AbstractPublishWizardAction {

    /**
     * Shared by every instance, so only one build of this class runs at a time between beforeBuild
     * and afterBuild.
     */
    private static final Lock BUILD_LOCK = new ReentrantLock();

    private String uri;

    /**
     * Base choices shared by all instances. getSingleExportChoiceMap copies this map before adding
     * per-job entries, so those entries never reach it. afterBuild reads its
     * clearPasswordContextParameters entry, which is TRUE.
     */
    private static EnumMap<JobScriptsManager.ExportChoice, Object> exportChoiceMap =
        new EnumMap<JobScriptsManager.ExportChoice, Object>(JobScriptsManager.ExportChoice.class) {

            {
                put(JobScriptsManager.ExportChoice.needSystemRoutine, Boolean.TRUE);
                put(JobScriptsManager.ExportChoice.needUserRoutine, Boolean.TRUE);
                put(JobScriptsManager.ExportChoice.needTalendLibraries, Boolean.TRUE);
                put(JobScriptsManager.ExportChoice.needDependencies, Boolean.TRUE);
                put(JobScriptsManager.ExportChoice.needJobScript, Boolean.TRUE);
                put(JobScriptsManager.ExportChoice.clearPasswordContextParameters, Boolean.TRUE);
            }
        };

    private final String workspace;

    private final boolean exportImage;

    private final String path;

    private final InventoryClient client;

    /**
     * True only between beforeBuild and the first afterBuild that follows it, so the lock is
     * released at most once for each time it is taken.
     */
    private boolean doUnlock;

    public PublishJobWizardAction(IRepositoryViewObject lastVersion, String version, boolean exportImage, String workspace,
        InventoryClient client) {
        // Wraps the view object in a repository element node with no parent and delegates. The
        // workspace and exportImage arguments swap places between the two constructors.
        this(new RepositoryNode(lastVersion, null, IRepositoryNode.ENodeType.REPOSITORY_ELEMENT), version, workspace,
            exportImage, client);
    }

    public PublishJobWizardAction(IRepositoryNode node, String version, String workspace, boolean exportImage,
        InventoryClient client) {
        // The same version string is passed twice to the superclass, and the item's own repository
        // version is passed separately. Building the choice map queries the inventory client, so
        // construction makes a remote call.
        super(node, PomIdsHelper.getJobGroupId(node.getObject().getProperty()),
            PomIdsHelper.getJobArtifactId(node.getObject().getProperty()), version, version, node.getObject().getVersion(),
            ArtifactModelCreator.isRESTService((ProcessItem) node.getObject().getProperty().getItem())
                ? JavaJobScriptsExportWSWizardPage.JobExportType.OSGI
                : JavaJobScriptsExportWSWizardPage.JobExportType.POJO,
            getSingleExportChoiceMap((ProcessItem) node.getObject().getProperty().getItem(), client,
                node.getObject().getProperty()));

        this.workspace = workspace;
        this.exportImage = exportImage;
        this.path = node.getObject().getPath();

        this.client = client;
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

        // The static map holds TRUE for this key, so build caches are cleared whenever a
        // run-process service is available.
        if (Boolean.valueOf(exportChoiceMap.getOrDefault(JobScriptsManager.ExportChoice.clearPasswordContextParameters,
            Boolean.valueOf(false)).toString()) && IRunProcessService.get() != null) {
            IRunProcessService.get().clearAllBuildCaches();
        }
    }

    @Override
    protected void process(ProcessItem processItem, FeaturesModel featuresModel, IProgressMonitor monitor)
        throws IOException, InterruptedException {
        if (monitor.isCanceled()) {
            throw new InterruptedException();
        }

        // An unresolved EMF proxy on the item or its process is replaced by the item from the
        // up-to-date repository property. A persistence failure surfaces as IOException.
        if (processItem.eIsProxy() || processItem.getProcess().eIsProxy()) {
            try {
                Property property = ProxyRepositoryFactory.getInstance().getUptodateProperty(processItem.getProperty());
                processItem = (ProcessItem) property.getItem();
            } catch (PersistenceException e) {
                throw new IOException(e);
            }
        }

        File artifactFile = null;
        try {
            IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
                .getProcessFromProcessItem(processItem);

            // create artifact
            // 1. get metadata
            ERepositoryObjectType itemType = ERepositoryObjectType.getItemType(processItem);
            Artifact action = ArtifactModelCreator.createFromProcessItem(process, processItem);
            action.setVersion(getArtifactVersion());
            action.setPath(this.path);
            // Big data item types are checked before the REST test, so a big data item never
            // receives the REST service settings.
            if (ERepositoryObjectType.PROCESS_MR == itemType) {
                action.setJobType(JobType.BIG_DATA_BATCH);
            } else if (ERepositoryObjectType.PROCESS_STORM == itemType) {
                action.setJobType(JobType.BIG_DATA_STREAMING);
            } else if (ERepositoryObjectType.PROCESS_STRUCTURED_STREAM == itemType) {
                action.setJobType(JobType.BIG_DATA_STREAMING);
            } else if (ArtifactModelCreator.isRESTService(processItem)) {
                action.setJobType(JobType.DATA_SERVICE);
                action.setServiceType(ServiceType.REST);
                action.setArtifactType(ArtifactType.OSGI);
            } else {
                action.setJobType(JobType.STANDARD);
            }
            action.setOrigin(Origin.STANDALONE);

            // 2. get artifact
            boolean isBundle = JavaJobScriptsExportWSWizardPage.JobExportType.OSGI == exportType;
            // kar
            if (isBundle) {
                // OSGI exports zip the whole features model into a temporary kar. Otherwise the
                // first bundle's built jar is sent as it is. Either way, the finally block deletes
                // the file that was sent.
                artifactFile = File.createTempFile("job", ".kar");
                new ZipModel(featuresModel, artifactFile);
            } else {
                // jar
                artifactFile = featuresModel.getBundles().iterator().next().getFile();
            }

            // 3. get screenshot
            byte[] screenshot = null;
            // A requested but missing screenshot aborts the publish before anything is sent.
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
            // For a 5,000,000 byte file this is 50,000, so after 1,250,000 bytes have been read,
            // current is 25.
            final long percentSize = size / 100L; // int has not enough capacity
            try (
                ProgressMonitorInputStream is = new ProgressMonitorInputStream(new FileInputStream(artifactFile)) {

                    int previous = 0; // 0..100

                    @Override
                    protected void updateMonitor(long bytesRead) throws IOException {
                        // Throwing here aborts the upload stream. The catch below then sees the
                        // canceled monitor and reports InterruptedException.
                        if (monitor.isCanceled()) {
                            throw new IOException();
                        }
                        monitor.subTask(MessageFormat.format("{0} of {1} bytes", bytesRead, size));
                        int current = (int) (bytesRead / percentSize);
                        // Only the difference from the last reported percentage is passed on:
                        // going from 25 to 26 advances the monitor by one unit.
                        monitor.worked(current - previous);
                        previous = current;
                    }
                };) {
                // Releases the build lock once the file stream is open and before the upload
                // starts. Because doUnlock is cleared here, any later afterBuild call skips the
                // unlock.
                afterBuild();
                // The inventory is told this is a first publish only when the version equals
                // 0.1.0, ignoring case.
                boolean isFirstPublish = "0.1.0".equalsIgnoreCase(getArtifactVersion());
                uri = client.publishAction(action, is, screenshot != null ? new ByteArrayInputStream(screenshot) : null,
                    image != null ? new ByteArrayInputStream(image) : null, workspace, isFirstPublish);
                // Listeners are notified only after publishAction returns. A swallowed conflict
                // skips the notification and leaves uri unchanged.
                AbstractPublishWizardAction.notifyModified(action.getVersion(), action.getId(), this.getClass());
            } catch (Exception e) {
                // a conflict is not reported as a failure
                if (monitor.isCanceled()) {
                    throw new InterruptedException();
                }

                // Any other failure, including one with no message, is rethrown as IOException
                // carrying the original cause.
                if (e.getMessage() == null || !e.getMessage().contains("Conflict")) {
                    throw new IOException(e.getMessage(), e);
                }
            }
            if (monitor.isCanceled()) {
                throw new InterruptedException();
            }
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
     * Combines the shared base entries with the context flag and the default context name. It adds
     * a bundle version that PomIdsHelper computes from the property and from the latest inventory
     * version stored under the process id and group id.
     */
    private static EnumMap<JobScriptsManager.ExportChoice, Object> getSingleExportChoiceMap(ProcessItem pi,
        InventoryClient client, Property property) {
        EnumMap<JobScriptsManager.ExportChoice, Object> result =
            new EnumMap<JobScriptsManager.ExportChoice, Object>(exportChoiceMap);
        result.put(JobScriptsManager.ExportChoice.needContext, Boolean.TRUE);
        result.put(JobScriptsManager.ExportChoice.contextName, pi.getProcess().getDefaultContext());

        IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
            .getProcessFromProcessItem(pi);
        String id = MetadataUtil.getId(process);
        String groupId = MetadataUtil.getGroupId(process);
        try {
            result.put(JobScriptsManager.ExportChoice.bundleVersion,
                PomIdsHelper.getBundleVersion(property, client.getLatestActionVersion(id, groupId)));
        } catch (InventoryException e) {
            // If the inventory lookup fails, bundleVersion is left unset and construction still
            // succeeds.
            e.printStackTrace();
        }

        return result;
    }
}
