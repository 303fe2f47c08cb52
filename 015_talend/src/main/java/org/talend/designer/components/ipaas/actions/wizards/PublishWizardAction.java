/*
 * Turns a job in the repository into an Action model, packages its built artifact and uploads it
 * through an InventoryClient, along with an optional screenshot, the job's image and an optional
 * zip of its sources. The constructor chooses the export type: POJO when the job has neither a
 * tActionInput nor a tActionOutput component, OSGI otherwise. It also fixes the export choices,
 * including the job's default context. beforeBuild takes a lock shared by every instance, and
 * process releases it through afterBuild just before the upload, so only the build phase is
 * serialised. getUri exposes the address returned by a standalone flow update.
 */
package org.talend.designer.components.ipaas.actions.wizards;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.general.ModuleNeeded;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.designer.components.ipaas.util.ActionModelCreator;
import org.talend.designer.components.ipaas.util.MetadataUtil;
import org.talend.designer.publish.core.actions.AbstractPublishJobAction;
import org.talend.designer.publish.core.models.BundleModel;
import org.talend.designer.publish.core.models.FeaturesModel;
import org.talend.designer.publish.core.utils.ZipModel;
import org.talend.ipaas.model.metadata.Action;
import org.talend.ipaas.model.metadata.action.JobType;
import org.talend.ipaas.model.metadata.action.Origin;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.local.ExportItemUtil;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.model.RepositoryNodeUtilities;
import org.talend.repository.ui.wizards.exportjob.JavaJobScriptsExportWSWizardPage;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager;

public class PublishWizardAction extends AbstractPublishJobAction {

    /**
     * Static, so one build at a time holds it across all instances; being a ReentrantLock, it must
     * be unlocked by the thread that locked it.
     */
    private static final Lock BUILD_LOCK = new ReentrantLock();

    private String uri;

    /**
     * Maps a module's bundle name to fixed bundle coordinates; processModules adds only modules
     * whose bundle name is a key here.
     */
    private static final Map<String, BundleModel> BUNDLE_MAPPING = new HashMap<String, BundleModel>() {

        {
            put("org.apache.servicemix.bundles.dom4j", new BundleModel("org.apache.servicemix.bundles", "org.apache.servicemix.bundles.dom4j", "1.6.1_5"));
            put("org.apache.servicemix.bundles.jaxen", new BundleModel("org.apache.servicemix.bundles", "org.apache.servicemix.bundles.jaxen", "1.1.1_2"));
            put("org.apache.servicemix.bundles.wsdl4j", new BundleModel("org.apache.servicemix.bundles", "org.apache.servicemix.bundles.wsdl4j", "1.6.3_1"));            
        }

    };

    /**
     * Shared base export choices; getSingleExportChoiceMap copies it before adding per-job
     * entries, so this map is never written to after class loading.
     */
    private static EnumMap<JobScriptsManager.ExportChoice, Object> exportChoiceMap = new EnumMap<JobScriptsManager.ExportChoice, Object>(JobScriptsManager.ExportChoice.class) {

        {
            put(JobScriptsManager.ExportChoice.needSystemRoutine, Boolean.TRUE);
            put(JobScriptsManager.ExportChoice.needUserRoutine, Boolean.TRUE);
            put(JobScriptsManager.ExportChoice.needTalendLibraries, Boolean.TRUE);
            put(JobScriptsManager.ExportChoice.needDependencies, Boolean.TRUE);
            put(JobScriptsManager.ExportChoice.needJobScript, Boolean.TRUE);
        }
    };
    
    private final String workspace;

    private final boolean exportSources;

    private final boolean exportImage;

    private final boolean updateFlow;

    private final boolean accelerate;
    
    private final String path;
    
    private final InventoryClient client;
    
    /**
     * True only between beforeBuild and the next afterBuild, so the shared lock is released at
     * most once per acquisition.
     */
    private boolean doUnlock;

    /**
     * Wraps the view object in a parentless repository node; note that workspace comes after the
     * flags here but before them in the other constructor.
     */
    public PublishWizardAction(IRepositoryViewObject repositoryObject, String publishVersion, boolean exportSources, boolean exportImage, boolean updateFlow, boolean accelerate, String workspace, InventoryClient client) {
        this(new RepositoryNode(repositoryObject, null, IRepositoryNode.ENodeType.REPOSITORY_ELEMENT), 
                publishVersion, 
                workspace, 
                exportSources, 
                exportImage, 
                updateFlow,
                accelerate,
                client);
    }

    public PublishWizardAction(IRepositoryNode repositoryNode, String publishVersion, String workspace, boolean exportSources, boolean exportImage, boolean updateFlow, boolean accelerate, InventoryClient client) {
        // publishVersion is passed for both version arguments, and the group and artifact ids are
        // literal placeholders; the casts require the node's item to be a ProcessItem.
        super(repositoryNode, 
                "${groupID}", 
                "${artifactID}", 
                publishVersion, 
                publishVersion, 
                repositoryNode.getObject().getVersion(), 
                ActionModelCreator.isStandalone((ProcessItem) repositoryNode.getObject().getProperty().getItem()) ? JavaJobScriptsExportWSWizardPage.JobExportType.POJO : JavaJobScriptsExportWSWizardPage.JobExportType.OSGI, 
                getSingleExportChoiceMap((ProcessItem) repositoryNode.getObject().getProperty().getItem()));
                
        this.workspace = workspace;
        this.exportSources = exportSources;
        this.exportImage = exportImage;
        this.updateFlow = updateFlow;
        this.accelerate = accelerate;
        // Captured now and written into the Action's path during process.
        this.path = repositoryNode.getObject().getPath();
        this.client = client;
    }

    /**
     * Blocks until no other build holds the lock; the same thread must later call afterBuild.
     */
    public void beforeBuild() {
        BUILD_LOCK.lock();
        doUnlock = true;
    }

    public void afterBuild() {
        // releases the build lock only if this instance acquired it
        if (doUnlock) {
            doUnlock = false;
            BUILD_LOCK.unlock();
        }
    }

    /**
     * Modules whose bundle name is not in BUNDLE_MAPPING are skipped; a bundle name seen twice is
     * passed to addBundle twice.
     */
    protected void processModules(FeaturesModel featuresModel, Collection<ModuleNeeded> imports) {
        for (ModuleNeeded module : imports) {
            BundleModel bundleModel = BUNDLE_MAPPING.get(module.getBundleName());
            if (bundleModel != null) {
                featuresModel.addBundle(bundleModel);
            }
        }
    }

    protected void process(ProcessItem processItem, FeaturesModel featuresModel, final IProgressMonitor monitor) throws IOException, InterruptedException {
        if (monitor.isCanceled()) {
            throw new InterruptedException();
        }

        // A proxied item or process has not been resolved, so the up-to-date property is reloaded
        // to get a usable item; a persistence failure surfaces as IOException.
        if (processItem.eIsProxy() || processItem.getProcess().eIsProxy()) {
            try {
                Property property = ProxyRepositoryFactory.getInstance().getUptodateProperty(processItem.getProperty());

                processItem = (ProcessItem) property.getItem();
            } catch (PersistenceException e) {
                throw new IOException(e);
            }
        }

        // Start as null so the finally block deletes only files that were actually set.
        File artifactFile = null;
        File modelFile = null;
        try {
            IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService().getProcessFromProcessItem(processItem);
            final Action action = ActionModelCreator.createFromProcessItem(process);
            action.setVersion(getArtifactVersion());
            action.setPath(path);

            ERepositoryObjectType itemType = ERepositoryObjectType.getItemType(processItem);

            // Map-reduce items become batch big-data actions, Storm items streaming ones, and
            // everything else is standard.
            if (ERepositoryObjectType.PROCESS_MR == itemType) {
                action.setJobType(JobType.BIG_DATA_BATCH);
            } else if (ERepositoryObjectType.PROCESS_STORM == itemType) {
                action.setJobType(JobType.BIG_DATA_STREAMING);
            } else {
                action.setJobType(JobType.STANDARD);
            }

            // exportType was chosen in the constructor from isStandalone, so isBundle is true for
            // jobs containing tActionInput or tActionOutput.
            boolean isBundle = JavaJobScriptsExportWSWizardPage.JobExportType.OSGI == exportType;

            if (isBundle) {
                action.setOrigin(Origin.JOB);
                // Writes the features model into a temporary .kar archive.
                artifactFile = File.createTempFile(featuresModel.getArtifactId(), ".kar");
                new ZipModel(featuresModel, artifactFile);
            } else {
                action.setOrigin(Origin.STANDALONE);
                // Uses the file of the first bundle directly; with no bundles, next() throws
                // NoSuchElementException. The finally block deletes this file too after the
                // upload.
                artifactFile = featuresModel.getBundles().iterator().next().getFile();
            }

            byte[] screenshot = null;

            // A requested screenshot that cannot be produced aborts the publish before anything is
            // uploaded.
            if (exportImage) {
                screenshot = MetadataUtil.getScreenshot(process);

                if (screenshot == null) {
                    throw new IOException("cannot publish action: requested screenshot is absent");
                }
            }

            byte[] image = MetadataUtil.getImage(process);

            // Collects the job's repository dependencies and exports the job plus those items into
            // a temporary zip; non-IO exceptions are wrapped in IOException.
            if (exportSources) {
                try {
                    List<IRepositoryViewObject> repositoryObjects = new ArrayList<IRepositoryViewObject>();

                    RepositoryNodeUtilities.checkItemDependencies(processItem, repositoryObjects, false, true);

                    modelFile = File.createTempFile(featuresModel.getArtifactId(), ".zip");

                    Collection<Item> items = new ArrayList<Item>();

                    items.add(processItem);

                    for (IRepositoryViewObject repositoryObject : repositoryObjects) {
                        items.add(repositoryObject.getProperty().getItem());
                    }

                    new ExportItemUtil().exportItems(modelFile, items, false, monitor);
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }

            // Progress runs from 0 to 100 units. For example, a 250000-byte artifact gives
            // percentSize 2500; after 12500 bytes are read, current is 5, and worked receives 5
            // minus the previous value.
            monitor.beginTask("Publish to Integration Cloud", 100);

            final long size = artifactFile.length();
            final long percentSize = size / 100L;
            try (ProgressMonitorInputStream is = new ProgressMonitorInputStream(new FileInputStream(artifactFile)) {

                int previous = 0;

                @Override
                protected void updateMonitor(long bytesRead) throws IOException {
                    // Throwing here aborts the upload stream; the outer catch sees the cancelled
                    // monitor and rethrows it as InterruptedException.
                    if (monitor.isCanceled()) {
                        throw new IOException();
                    }

                    monitor.subTask(MessageFormat.format("{0} of {1} bytes", bytesRead, size));

                    int current = (int) (bytesRead / percentSize);

                    monitor.worked(current - previous);

                    previous = current;
                }

            }) {
                // Releases the build lock before the network transfer so other builds can proceed;
                // it does nothing if this instance does not hold the lock.
                afterBuild();
                client.setAcceleratePublish(accelerate);

                // Absent optional parts are sent as null streams.
                String result = client.publishAction(action, 
                        is, 
                        screenshot != null ? new ByteArrayInputStream(screenshot) : null, 
                        image != null ? new ByteArrayInputStream(image) : null,
                        modelFile != null ? new FileInputStream(modelFile) : null,
                                workspace, 
                                updateFlow);
                
                // The returned string is kept as the uri only for a standalone job when updateFlow
                // is set.
                if (!isBundle && updateFlow) {
                    uri = result;
                }
            } catch (Exception e) {
                // Any failure during upload becomes InterruptedException if the user cancelled,
                // otherwise IOException keeping the original message and cause.
                if (monitor.isCanceled()) {
                    throw new InterruptedException();
                }

                throw new IOException(e.getMessage(), e);
            }

            // Catches a cancellation that arrives after the upload returned.
            if (monitor.isCanceled()) {
                throw new InterruptedException();
            }
        } finally {
            // Runs on success and failure alike, removing the .kar or bundle file and the sources
            // zip.
            if (artifactFile != null) {
                artifactFile.delete();
            }

            if (modelFile != null) {
                modelFile.delete();
            }
        }
    }

    public String getUri() {
        return uri;
    }

    /**
     * Returns a fresh copy of the shared choices with context export enabled and the process's
     * default context as the context name, so each instance gets its own map.
     */
    private static EnumMap<JobScriptsManager.ExportChoice, Object> getSingleExportChoiceMap(ProcessItem pi) {
        EnumMap<JobScriptsManager.ExportChoice, Object> result = new EnumMap<JobScriptsManager.ExportChoice, Object>(exportChoiceMap);
        result.put(JobScriptsManager.ExportChoice.needContext, Boolean.TRUE);
        result.put(JobScriptsManager.ExportChoice.contextName, pi.getProcess().getDefaultContext());

        return result;
    }

}
