/*
 * Builds a deployable artifact for a process item and uploads it, with metadata, to the inventory
 * service. The constructors choose the export type from the item: POJO for standalone processes
 * and OSGI otherwise. They also set the export options. The process hook refreshes a proxied item,
 * builds the action metadata and picks the artifact file. It can also gather a screenshot and
 * zipped sources with their dependencies. The artifact is then streamed to the client while
 * progress feeds the monitor. Temporary files are deleted on every path, and a returned URI is
 * kept for callers through getUri.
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

import lombok.SneakyThrows;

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
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.model.RepositoryNodeUtilities;
import org.talend.repository.ui.wizards.exportjob.JavaJobScriptsExportWSWizardPage.JobExportType;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager.ExportChoice;

public class PublishWizardAction extends AbstractPublishJobAction {

    /**
     * Set only for standalone exports published with updateFlow; otherwise it stays null, which
     * PublishJob reads as nothing to show.
     */
    private String uri;
    private final String workspace;

    private final boolean exportSources;

    private final boolean exportImage;

    private final boolean updateFlow;

    private final boolean accelerate;

    /**
     * Repository folder path of the item, captured at construction and sent as the action's path.
     */
    private final String path;

    private final InventoryClient client;

    // extra bundles added to the feature for modules with these bundle names
    private static final Map<String, BundleModel> BUNDLE_MAPPING = new HashMap<String, BundleModel>() {

        {
            put("org.apache.servicemix.bundles.dom4j",
                    new BundleModel("org.apache.servicemix.bundles", "org.apache.servicemix.bundles.dom4j", "1.6.1_5"));
            put("org.apache.servicemix.bundles.jaxen",
                    new BundleModel("org.apache.servicemix.bundles", "org.apache.servicemix.bundles.jaxen", "1.1.1_2"));
            put("org.apache.servicemix.bundles.wsdl4j",
                    new BundleModel("org.apache.servicemix.bundles", "org.apache.servicemix.bundles.wsdl4j", "1.6.3_1"));
        }
    };

    /**
     * Options shared by all exports. getSingleExportChoiceMap copies this map per item, so adding
     * context entries never changes the shared template.
     */
    private static EnumMap<ExportChoice, Object> exportChoiceMap = new EnumMap<ExportChoice, Object>(ExportChoice.class) {

        {

            put(ExportChoice.needSystemRoutine, Boolean.TRUE);
            put(ExportChoice.needUserRoutine, Boolean.TRUE);
            put(ExportChoice.needTalendLibraries, Boolean.TRUE);
            put(ExportChoice.needDependencies, Boolean.TRUE);
            put(ExportChoice.needJobScript, Boolean.TRUE);
        }
    };

    /**
     * Creates the action for a repository view object.
     * 
     * @param viewObject
     * @param publishVersion
     * @param exportSources
     * @param exportImage
     * @param updateFlow
     * @param accelerate
     * @param workspace
     * @param client
     */
    public PublishWizardAction(IRepositoryViewObject viewObject, String publishVersion, boolean exportSources,
            boolean exportImage, boolean updateFlow, boolean accelerate, String workspace, InventoryClient client) {
        // Wraps the view object in a repository node with no parent. Note the order of the
        // arguments changes: workspace moves from last place to third.
        this(new RepositoryNode(viewObject, null, ENodeType.REPOSITORY_ELEMENT), publishVersion, workspace, exportSources,
                exportImage, updateFlow, accelerate, client);
    }

    public PublishWizardAction(IRepositoryNode node, String publishVersion, String workspace, boolean exportSources,
            boolean exportImage, boolean updateFlow, boolean accelerate, InventoryClient client) {
        // Group and artifact ids are passed as placeholders, and publishVersion is used for both
        // version arguments.
        super(node,
                "${groupID}",
                "${artifactID}",
                publishVersion,
                publishVersion,
                "Latest",
                ActionModelCreator.isStandalone((ProcessItem) node.getObject().getProperty().getItem()) ? JobExportType.POJO
                        : JobExportType.OSGI,
                getSingleExportChoiceMap((ProcessItem) node.getObject().getProperty().getItem()));
        this.workspace = workspace;
        this.exportSources = exportSources;
        this.exportImage = exportImage;
        this.updateFlow = updateFlow;
        this.accelerate = accelerate;
        this.path = node.getObject().getPath();
        this.client = client;
    }

    @Override
    protected void processModules(FeaturesModel featuresModel, Collection<ModuleNeeded> modules) {
        // Each module whose bundle name is in BUNDLE_MAPPING adds its mapped model, so two modules
        // with the same mapped name call addBundle twice.
        for (ModuleNeeded moduleNeeded : modules) {
            BundleModel bundleModel = BUNDLE_MAPPING.get(moduleNeeded.getBundleName());
            if (bundleModel != null) {
                featuresModel.addBundle(bundleModel);
            }
        }
    }

    @Override
    @SneakyThrows
    protected void process(ProcessItem processItem, FeaturesModel featuresModel, IProgressMonitor monitor) throws IOException,
            InterruptedException {
        // Cancellation is checked before any work, so a cancel stops the method before refresh and
        // upload.
        if (monitor.isCanceled()) {
            throw new InterruptedException();
        }
        // A proxy means the item or its process model is not loaded; the up-to-date property
        // yields a resolved item, and persistence failures surface as IOException.
        if (processItem.eIsProxy() || processItem.getProcess().eIsProxy()) {
            try {
                Property property = ProxyRepositoryFactory.getInstance().getUptodateProperty(processItem.getProperty());
                processItem = (ProcessItem) property.getItem();
            } catch (PersistenceException e) {
                throw new IOException(e);
            }
        }
        File artifactFile = null;
        File modelFile = null;
        try {
            IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
                    .getProcessFromProcessItem(processItem);
            Action action = ActionModelCreator.createFromProcessItem(process);
            action.setVersion(getArtifactVersion());
            action.setPath(path);
            ERepositoryObjectType itemType = ERepositoryObjectType.getItemType(processItem);
            // PROCESS_MR and PROCESS_STORM map to the big-data job types; any other type,
            // including null, is published as standard.
            if (ERepositoryObjectType.PROCESS_MR == itemType) {
                action.setJobType(JobType.BIG_DATA_BATCH);
            } else if (ERepositoryObjectType.PROCESS_STORM == itemType) {
                action.setJobType(JobType.BIG_DATA_STREAMING);
            } else {
                action.setJobType(JobType.STANDARD);
            }
            // exportType was fixed in the constructor, so OSGI here means the process was not
            // standalone.
            boolean isBundle = JobExportType.OSGI == exportType;
            if (isBundle) {
                action.setOrigin(Origin.JOB);
                // The OSGI feature is packed into a temporary .kar archive. A standalone export
                // instead uploads the first bundle's already exported file, which the finally
                // block also deletes.
                artifactFile = File.createTempFile(featuresModel.getArtifactId(), ".kar");
                new ZipModel(featuresModel, artifactFile);
            } else {
                action.setOrigin(Origin.STANDALONE);
                artifactFile = featuresModel.getBundles().iterator().next().getFile();
            }

            // A requested screenshot must exist or publishing fails, while the separate image is
            // optional and sent only when non-null.
            byte[] screenshot = null;
            if (exportImage) {
                screenshot = MetadataUtil.getScreenshot(process);
                if (screenshot == null) {
                    throw new IOException("cannot publish action: requested screenshot is absent");
                }
            }
            byte[] image = MetadataUtil.getImage(process);

            if (exportSources) {
                try {
                    List<IRepositoryViewObject> repositoryObjects = new ArrayList<IRepositoryViewObject>();
                    // Collects the repository objects the item depends on, so the sources archive
                    // holds the process plus everything it references.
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

            // Progress is counted in 100 units, one per percent of the artifact size.
            monitor.beginTask("Publish to Integration Cloud", 100);
            final long size = artifactFile.length();
            final long percentSize = size / 100;
            try (ProgressMonitorInputStream is = new ProgressMonitorInputStream(new FileInputStream(artifactFile)) {

                int previous = 0;

                @Override
                protected void updateMonitor(long bytesRead) throws IOException {
                    if (monitor.isCanceled()) {
                        // Throwing from the stream aborts the upload; the catch below then reports
                        // it as an interruption, because the monitor shows cancel.
                        throw new IOException();
                    }
                    monitor.subTask(MessageFormat.format("{0} of {1} bytes", bytesRead, size));
                    // Example: a 50,000-byte file gives percentSize 500; after 12,000 bytes
                    // current is 24, and worked receives only the gain since the previous call, so
                    // the reported total follows bytes read.
                    int current = (int) (bytesRead / percentSize);
                    monitor.worked(current - previous);
                    previous = current;
                }

            }) {
                // The accelerate flag is set on the shared client before each upload, because the
                // client is reused across publishes.
                client.setAcceleratePublish(accelerate);
                String result = client.publishAction(action, is, screenshot != null ? new ByteArrayInputStream(screenshot)
                        : null, image != null ? new ByteArrayInputStream(image) : null,
                        modelFile != null ? new FileInputStream(modelFile) : null, workspace, updateFlow);

                // Only a standalone upload that updates the flow keeps the returned value as the
                // result URI.
                if (!isBundle && updateFlow) {
                    uri = result;
                }
            } catch (Exception e) {
                // Any failure after cancellation is reported as an interruption rather than as an
                // IO error.
                if (monitor.isCanceled()) {
                    throw new InterruptedException();
                }
                throw new IOException(e.getMessage(), e);
            }
            // Catches a cancel that arrived after the upload had already completed.
            if (monitor.isCanceled()) {
                throw new InterruptedException();
            }
        } finally {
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
     * Each item gets its own copy of the template, with context export switched on and its
     * process's default context name added.
     */
    private static EnumMap<ExportChoice, Object> getSingleExportChoiceMap(ProcessItem pi) {
        EnumMap<ExportChoice, Object> result = new EnumMap<ExportChoice, Object>(exportChoiceMap);
        result.put(ExportChoice.needContext, Boolean.TRUE);
        result.put(ExportChoice.contextName, pi.getProcess().getDefaultContext());
        return result;
    }

}
