/*
 * Converts repository joblet items between a standard joblet and a Spark joblet, in both
 * directions, and builds a graphic process for Spark joblet items. A public convert call first
 * checks the requested name and, if it is rejected, asks the user for a new one through the rename
 * dialog. It then hands off to a private convert method, which builds new items through
 * createJobletItems or createSparkJobletItems and saves them inside a workspace runnable run under
 * the workbench progress service. Each new item copies one stored version of the source item, and
 * all of them share one freshly generated id. The two flags record the outcome for the caller; the
 * remaining interface methods return null.
 */
package org.talend.designer.sparkjoblet.services;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.talend.commons.exception.CommonExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.relationship.RelationshipItemBuilder;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.utils.ConvertJobsUtil;
import org.talend.core.repository.utils.ProcessValidator;
import org.talend.core.repository.utils.XmiResourceManager;
import org.talend.designer.core.convert.IProcessConvertToAllTypeService;
import org.talend.designer.core.convert.ProcessConverterType;
import org.talend.designer.core.model.process.AbstractProcessProvider;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesFactory;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.impl.SparkJobletProcessItemImpl;
import org.talend.repository.model.RepositoryNode;

/**
 * One instance keeps its outcome flags across calls, so they describe what has happened on this
 * instance so far, not only the last conversion.
 */
public class SparkJobletProcessConvertServiceImpl implements IProcessConvertToAllTypeService {
    /**
     * The create runnables set this to false just before saving; nothing in this class ever sets
     * it to true, because the source item is left in place.
     */
    private boolean isOriginalItemDeleted = false;

    /**
     * Set to true once at least one converted item has been saved. Nothing in this class sets it
     * back to false, so it stays true for later calls on the same instance.
     */
    private boolean isNewItemCreated = false;

    /**
     * Used to copy the source item's screenshot file onto each new item after that item has been
     * created in the repository.
     */
    private XmiResourceManager xmiResourceManager = new XmiResourceManager();

    private static final String SUFFIX_BATCH = "_batch"; //$NON-NLS-1$

    private static final String SUFFIX_JOB = "_job"; //$NON-NLS-1$

    public SparkJobletProcessConvertServiceImpl() {
    }

    @Override
    public IProcess getProcessFromItem(Item item, boolean loadScreenshots) {
        // The check compares the exact runtime class, not instanceof, so a subclass of
        // SparkJobletProcessItemImpl or any other item type falls through and gets null.
        if (SparkJobletProcessItemImpl.class == (item.getClass())) {
            // The provider is looked up by plugin id at each call. If no provider is registered
            // under that id, the method returns null instead of a process.
            AbstractProcessProvider processProvider = AbstractProcessProvider
                    .findProcessProviderFromPID("org.talend.designer.sparkjoblet"); //$NON-NLS-1$
            if (processProvider != null) {
                return processProvider.buildNewGraphicProcess(item, loadScreenshots);
            }
        }
        return null;
    }

    @Override
    public boolean isOriginalItemDeleted() {
        return this.isOriginalItemDeleted;
    }

    @Override
    public boolean isNewItemCreated() {
        return this.isNewItemCreated;
    }

    @Override
    public ProcessConverterType getConverterType() {
        return ProcessConverterType.CONVERTER_FOR_SPARK_JOBLET;
    }

    /**
     * Comment method "convertSparkJobletToJoblet".
     * 
     * @param item
     * @param repViewObject
     * @param newName
     * @param targetNode
     * @return
     */
    private Item convertSparkJobletToJoblet(final Item item, IRepositoryViewObject repViewObject, String newName,
            RepositoryNode targetNode) {
        // This list is declared outside the runnable and filled from inside it, because an
        // anonymous class can only assign to captured final locals through their contents. After
        // the progress service returns, it is read to pick the result.
        final List<JobletProcessItem> newItems = new ArrayList<JobletProcessItem>();
        final IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            @Override
            public void run(IProgressMonitor monitor) throws CoreException {

                try {
                    final List<JobletProcessItem> jobletItems = createJobletItems(item, newName, targetNode);
                    // Reset before the items are created so that the flag reports the state of
                    // this conversion, in which the source item is left alone.
                    isOriginalItemDeleted = false;
                    if (jobletItems != null && jobletItems.size() > 0) {
                        for (JobletProcessItem jobletItem : jobletItems) {
                            // Each converted item is stored under the folder path held in its own
                            // ItemState. Because every item in the list shares one new id, they
                            // end up as successive versions of a single new repository item.
                            ProxyRepositoryFactory.getInstance().create(jobletItem, new Path(jobletItem.getState().getPath()));
                            // The screenshot file is copied only after create, once the new item
                            // has been persisted and has its own resource to receive the file.
                            xmiResourceManager.copyScreenshotFile(item, jobletItem);
                            // Registers the new item in the relationship index so that references
                            // to and from it can be found.
                            RelationshipItemBuilder.getInstance().addOrUpdateItem(jobletItem);
                            newItems.add(jobletItem);
                        }
                        // Set only when the list was non-empty. If create throws partway through,
                        // the catch below swallows the error, the flag stays at its previous
                        // value, and the items saved so far remain in newItems.
                        isNewItemCreated = true;
                    }
                } catch (PersistenceException e) {
                    // Failures are passed to the common handler, not rethrown, so the caller only
                    // sees that no item, or fewer items, came back.
                    CommonExceptionHandler.process(e);
                } catch (IOException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };

        // Wraps the workspace runnable so the progress service can show a busy indicator while the
        // repository writes are done.
        IRunnableWithProgress iRunnableWithProgress = new IRunnableWithProgress() {

            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                // Using the workspace root as the scheduling rule locks the whole workspace for
                // the duration, so no other resource job can interleave with the item creation.
                ISchedulingRule sche = workspace.getRoot();

                try {
                    // AVOID_UPDATE batches resource change notifications until the runnable
                    // finishes, so listeners see the whole set of new items at once and not one
                    // version at a time.
                    workspace.run(runnable, sche, IWorkspace.AVOID_UPDATE, monitor);
                } catch (CoreException e) {
                    CommonExceptionHandler.process(e);
                }

            }
        };

        try {
            // fork=false runs the work in the calling UI thread and cancelable=false hides the
            // cancel button, so the method does not return until every item has been attempted.
            PlatformUI.getWorkbench().getProgressService().run(false, false, iRunnableWithProgress);
        } catch (InvocationTargetException e) {
            CommonExceptionHandler.process(e);
        } catch (InterruptedException e) {
            CommonExceptionHandler.process(e);
        }

        // The first entry matches the first version that getAllVersion reported for the source.
        // For example, with versions 0.1 and 0.2 both are created, but only the item built from
        // the first listed version is returned.
        if (!newItems.isEmpty()) {
            return newItems.get(0);
        }
        return null;
    }

    /**
     * Comment method "convertJobletToSparkJoblet".
     * 
     * @param item
     * @param repViewObject
     * @param newName
     * @param targetNode
     * @param frameworkValue
     * @return
     */
    private Item convertJobletToSparkJoblet(final Item item, IRepositoryViewObject repViewObject, String newName,
            RepositoryNode targetNode, final String frameworkValue) {
        // Same flow as the reverse conversion, except that the built items are Spark joblet items
        // and a framework value can be written into each one before it is saved.
        final List<JobletProcessItem> newItems = new ArrayList<JobletProcessItem>();
        final IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            @Override
            public void run(IProgressMonitor monitor) throws CoreException {

                try {
                    final List<SparkJobletProcessItem> spJobletItems = createSparkJobletItems(item, newName, targetNode);
                    isOriginalItemDeleted = false;
                    if (spJobletItems != null && spJobletItems.size() > 0) {
                        for (SparkJobletProcessItem spJobletItem : spJobletItems) {
                            // createSparkJobletItems has already put FRAMEWORK=Spark into the
                            // additional properties. A non-null frameworkValue replaces that
                            // entry; a null one leaves Spark in place.
                            if (spJobletItem.getProperty() != null
                                    && frameworkValue != null
                                    && spJobletItem.getProperty().getAdditionalProperties() != null) {
                                // For example, frameworkValue "X" makes every saved version carry
                                // FRAMEWORK=X, while null keeps Spark.
                                spJobletItem.getProperty().getAdditionalProperties().put("FRAMEWORK", frameworkValue);
                            }
                            ProxyRepositoryFactory.getInstance().create(spJobletItem, new Path(spJobletItem.getState().getPath()));
                            xmiResourceManager.copyScreenshotFile(item, spJobletItem);
                            RelationshipItemBuilder.getInstance().addOrUpdateItem(spJobletItem);
                            newItems.add(spJobletItem);
                        }
                        // As in the reverse conversion, the flag is raised only when the list was
                        // non-empty.
                        isNewItemCreated = true;
                    }
                } catch (PersistenceException e) {
                    CommonExceptionHandler.process(e);
                } catch (IOException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };

        IRunnableWithProgress iRunnableWithProgress = new IRunnableWithProgress() {

            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                ISchedulingRule sche = workspace.getRoot();

                try {
                    workspace.run(runnable, sche, IWorkspace.AVOID_UPDATE, monitor);
                } catch (CoreException e) {
                    CommonExceptionHandler.process(e);
                }

            }
        };

        try {
            PlatformUI.getWorkbench().getProgressService().run(false, false, iRunnableWithProgress);
        } catch (InvocationTargetException e) {
            CommonExceptionHandler.process(e);
        } catch (InterruptedException e) {
            CommonExceptionHandler.process(e);
        }

        if (!newItems.isEmpty()) {
            return newItems.get(0);
        }
        return null;
    }

    /**
     * Comment method "popupDialogToRename".
     * 
     * @param jobType
     */
    private String popupDialogToRename(String defaultName, Property prop, String jobType) {
        // The dialog has no parent shell and is pre-filled with the rejected name. Each keystroke
        // is checked by ProcessNameValidator, and the OK button stays disabled while that check
        // returns a message.
        InputDialog dlg = new InputDialog(null, "Rename", "Input a valid " + jobType + " name:", defaultName,
                new ProcessNameValidator(prop));
        // Cancelling returns null, and the callers treat null as "do not convert".
        if (dlg.open() == Window.OK) {
            return dlg.getValue();
        }
        return null;
    }

    /**
     * JFace input validator: a returned string is shown as the error message, and a null return
     * means the text is acceptable.
     */
    class ProcessNameValidator implements IInputValidator {

        Property prop;

        public ProcessNameValidator(Property prop) {
            this.prop = prop;
        }

        @Override
        public String isValid(String newText) {
            // The empty string is rejected before the repository is asked, so ProcessValidator is
            // never called with it.
            if ("".equals(newText)) { //$NON-NLS-1$
                return "The name can not be empty!";
            } else {
                boolean isValited;
                try {
                    // The check is made against the source item's property, the same one passed to
                    // ProcessValidator by the public convert methods, so the dialog and the first
                    // name check apply the same rule.
                    isValited = ProcessValidator.getInstance().isValidated(prop, newText);
                    if (!isValited) {
                        return "The name typed is existing, please type a new name!";
                    } else {
                        return null;
                    }
                } catch (PersistenceException e) {
                    // A repository error is reported as invalid input, so OK stays disabled and
                    // the user is never allowed to confirm while the lookup fails.
                    return "An exception is thrown, please check the warning log!";
                }
            }
        }

    }

    /**
     * Overload used by convertToProcess. It passes no target node, so every new joblet item is
     * stored under the empty parent path; otherwise it matches the four-argument form above.
     */
    private Item convertSparkJobletToJoblet(final Item item, IRepositoryViewObject repViewObject, String newName) {
        final List<JobletProcessItem> newItems = new ArrayList<JobletProcessItem>();
        final IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            @Override
            public void run(IProgressMonitor monitor) throws CoreException {

                try {
                    // Null target node means createJobletItems leaves parentPath as the empty
                    // string.
                    final List<JobletProcessItem> jobletItems = createJobletItems(item, newName, null);
                    isOriginalItemDeleted = false;
                    if (jobletItems != null && jobletItems.size() > 0) {
                        for (JobletProcessItem jobletItem : jobletItems) {
                            ProxyRepositoryFactory.getInstance().create(jobletItem, new Path(jobletItem.getState().getPath()));
                            xmiResourceManager.copyScreenshotFile(item, jobletItem);
                            RelationshipItemBuilder.getInstance().addOrUpdateItem(jobletItem);
                            newItems.add(jobletItem);
                        }
                        isNewItemCreated = true;
                    }
                } catch (PersistenceException e) {
                    CommonExceptionHandler.process(e);
                } catch (IOException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };

        IRunnableWithProgress iRunnableWithProgress = new IRunnableWithProgress() {

            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                ISchedulingRule sche = workspace.getRoot();

                try {
                    workspace.run(runnable, sche, IWorkspace.AVOID_UPDATE, monitor);
                } catch (CoreException e) {
                    CommonExceptionHandler.process(e);
                }

            }
        };

        try {
            PlatformUI.getWorkbench().getProgressService().run(false, false, iRunnableWithProgress);
        } catch (InvocationTargetException e) {
            CommonExceptionHandler.process(e);
        } catch (InterruptedException e) {
            CommonExceptionHandler.process(e);
        }

        // As in the other convert methods, the item built from the first listed version is
        // returned.
        if (newItems.size() > 0) {
            return newItems.get(0);
        }
        return null;
    }

    /**
     * Builds one unsaved standard JobletProcessItem for each stored version of the source. It
     * returns an empty list, never null, when the repository reports no versions.
     */
    private List<JobletProcessItem> createJobletItems(Item item, String newName, RepositoryNode targetNode)
            throws PersistenceException {
        List<JobletProcessItem> processItems = new ArrayList<JobletProcessItem>();
        // The source's own id is used only to fetch its full version history. The new items get a
        // different id, generated below.
        final String spProcessId = item.getProperty().getId();

        // Every version of the source is converted, not only the one passed in, so the new item
        // keeps the same version history.
        List<IRepositoryViewObject> allspJobletViewObjects = ProxyRepositoryFactory.getInstance().getAllVersion(spProcessId);
        if (allspJobletViewObjects != null && allspJobletViewObjects.size() > 0) {
            Property spProp, processProperty;
            JobletProcess spJobletType;
            // Generated once, before the loop, so that all converted versions share one id and are
            // stored as versions of one item and not as separate items.
            String newProcessId = EcoreUtil.generateUUID();
            for (IRepositoryViewObject obj : allspJobletViewObjects) {
                // sp joblet item
                spProp = obj.getProperty();
                // The cast assumes every version of the source item is a JobletProcessItem; a
                // version of another type would throw ClassCastException here.
                spJobletType = ((JobletProcessItem) spProp.getItem()).getJobletProcess();
                spProp.getItem().getState();

                // joblet item
                processProperty = PropertiesFactory.eINSTANCE.createProperty();
                // Only version, status codes, description and purpose are carried over from the
                // source property. The name comes from newName, and other property fields keep the
                // factory defaults.
                processProperty.setId(newProcessId);

                // reset name.
                processProperty.setDisplayName(newName);
                processProperty.setLabel(newName);

                // properties
                processProperty.setVersion(spProp.getVersion());
                processProperty.setStatusCode(spProp.getStatusCode());
                processProperty.setDescription(spProp.getDescription());
                processProperty.setOldStatusCode(spProp.getOldStatusCode());
                processProperty.setPurpose(spProp.getPurpose());

                // copy joblet process.
                JobletProcess jobletProcess = convertJobletProcess(EcoreUtil.copy(spJobletType));

                // The screenshot, icon and process are copied into a new item, so the new item
                // never shares these model objects with the stored source.
                ItemState processItemState = PropertiesFactory.eINSTANCE.createItemState();
                String parentPath = ""; //$NON-NLS-1$
                // A folder is used only when a target node with a repository path is given.
                // Otherwise the item goes to the empty parent path.
                if (targetNode != null && targetNode.getRepositoryPath() != null) {
                    parentPath = targetNode.getObject().getPath();
                }
                processItemState.setPath(parentPath);

                JobletProcessItem jobletItem = PropertiesFactory.eINSTANCE.createJobletProcessItem();
                jobletItem.setProperty(processProperty);
                jobletItem.setJobletProcess(jobletProcess);
                jobletItem.setState(processItemState);

                // The link is set in both directions, item to property and property to item,
                // before the item is handed to the repository factory.
                processProperty.setItem(jobletItem);

                // A new ByteArray is created rather than reusing the source's icon object, so only
                // the icon content is shared. This assumes the source item has an icon.
                ByteArray ba = PropertiesFactory.eINSTANCE.createByteArray();
                ba.setInnerContent(((JobletProcessItem) spProp.getItem()).getIcon().getInnerContent());
                jobletItem.setIcon(ba);

                processItems.add(jobletItem);

            }
            return processItems;
        }
        // Reached when getAllVersion returns null or an empty list; the callers then save nothing
        // and return null.
        return processItems;

    }

    /**
     * Builds a new JobletProcess from the given one and marks it as a Spark big data batch job.
     * Callers pass an EcoreUtil copy, so the connections, nodes and other lists moved in here come
     * from that copy and not from the stored source item.
     */
    private JobletProcess convertSparkJobletProcess(JobletProcess originalProcess) {
        JobletProcess sparkJoblet = JobletFactory.eINSTANCE.createJobletProcess();

        sparkJoblet.setAuthor(originalProcess.getAuthor());
        sparkJoblet.setComment(originalProcess.getComment());
        sparkJoblet.setDefaultContext(originalProcess.getDefaultContext());
        sparkJoblet.setDescription(originalProcess.getDescription());
        // The job type and framework are fixed here, whatever the source process had; the other
        // fields are carried over unchanged.
        sparkJoblet.setJobType(ConvertJobsUtil.JobType.BIGDATABATCH.getDisplayName());
        sparkJoblet.setFramework("Spark"); //$NON-NLS-1$
        sparkJoblet.setLogs(originalProcess.getLogs());
        sparkJoblet.setName(originalProcess.getName());
        sparkJoblet.setParameters(originalProcess.getParameters());
        sparkJoblet.setPurpose(originalProcess.getPurpose());
        sparkJoblet.setRepositoryContextId(originalProcess.getRepositoryContextId());
        sparkJoblet.setRequired(originalProcess.getRequired());
        sparkJoblet.setScreenshot(originalProcess.getScreenshot());
        // Each list holds the same model objects as the copy passed in; no further copying is done
        // here.
        sparkJoblet.getConnection().addAll(originalProcess.getConnection());
        sparkJoblet.getContext().addAll(originalProcess.getContext());
        sparkJoblet.getJobletNodes().addAll(originalProcess.getJobletNodes());
        sparkJoblet.getNode().addAll(originalProcess.getNode());
        sparkJoblet.getNote().addAll(originalProcess.getNote());
        sparkJoblet.getRoutinesDependencies().addAll(originalProcess.getRoutinesDependencies());
        sparkJoblet.getSubjob().addAll(originalProcess.getSubjob());

        return sparkJoblet;
    }

    /**
     * Same transfer as convertSparkJobletProcess, except that job type and framework are not set.
     * They are left at the factory defaults of a new JobletProcess, which makes the result a
     * standard joblet process. Callers pass a copy.
     */
    private JobletProcess convertJobletProcess(JobletProcess originalProcess) {
        JobletProcess joblet = JobletFactory.eINSTANCE.createJobletProcess();

        joblet.setAuthor(originalProcess.getAuthor());
        joblet.setComment(originalProcess.getComment());
        joblet.setDefaultContext(originalProcess.getDefaultContext());
        joblet.setDescription(originalProcess.getDescription());
        joblet.setLogs(originalProcess.getLogs());
        joblet.setName(originalProcess.getName());
        joblet.setParameters(originalProcess.getParameters());
        joblet.setPurpose(originalProcess.getPurpose());
        joblet.setRepositoryContextId(originalProcess.getRepositoryContextId());
        joblet.setRequired(originalProcess.getRequired());
        joblet.setScreenshot(originalProcess.getScreenshot());
        joblet.getConnection().addAll(originalProcess.getConnection());
        joblet.getContext().addAll(originalProcess.getContext());
        joblet.getJobletNodes().addAll(originalProcess.getJobletNodes());
        joblet.getNode().addAll(originalProcess.getNode());
        joblet.getNote().addAll(originalProcess.getNote());
        joblet.getRoutinesDependencies().addAll(originalProcess.getRoutinesDependencies());
        joblet.getSubjob().addAll(originalProcess.getSubjob());

        return joblet;
    }

    /**
     * Mirror of createJobletItems for the other direction. It builds one unsaved
     * SparkJobletProcessItem for each stored version of a standard joblet, all sharing one new id,
     * and returns an empty list when no versions are found.
     */
    private List<SparkJobletProcessItem> createSparkJobletItems(Item item, String newName, RepositoryNode targetNode)
            throws PersistenceException, IOException {
        List<SparkJobletProcessItem> spJobletItems = new ArrayList<SparkJobletProcessItem>();
        final String id = item.getProperty().getId();

        List<IRepositoryViewObject> allProcessViewObjects = ProxyRepositoryFactory.getInstance().getAllVersion(id);
        if (allProcessViewObjects != null && allProcessViewObjects.size() > 0) {
            Property processProperty, spProperty;
            JobletProcessItem jobletItem;
            JobletProcess jobletProcess, spJobletType;
            // One id for all versions, so that after saving they form the version history of a
            // single Spark joblet item.
            String spPropId = EcoreUtil.generateUUID();

            for (IRepositoryViewObject obj : allProcessViewObjects) {
                // joblet process item
                processProperty = obj.getProperty();
                // Assumes every version of the source is a JobletProcessItem; any other item type
                // would fail the cast.
                jobletItem = (JobletProcessItem) processProperty.getItem();
                jobletProcess = jobletItem.getJobletProcess();

                // spJoblet process object
                spProperty = PropertiesFactory.eINSTANCE.createProperty();
                spProperty.setId(spPropId);

                // reset name.
                spProperty.setDisplayName(newName);
                spProperty.setLabel(newName);

                // properties.
                spProperty.setVersion(processProperty.getVersion());
                spProperty.setPurpose(processProperty.getPurpose());
                spProperty.setStatusCode(processProperty.getStatusCode());
                spProperty.setDescription(processProperty.getDescription());
                spProperty.setOldStatusCode(processProperty.getOldStatusCode());

                // FRAMEWORK defaults to Spark on every new property. convertJobletToSparkJoblet
                // may overwrite it later with the caller's framework value.
                if (spProperty.getAdditionalProperties() != null) {
                    spProperty.getAdditionalProperties().put("FRAMEWORK", "Spark");
                }

                // copy joblet process.
                spJobletType = convertSparkJobletProcess(EcoreUtil.copy(jobletProcess));

                ItemState spItemState = PropertiesFactory.eINSTANCE.createItemState();
                String parentPath = ""; //$NON-NLS-1$
                // Unlike createJobletItems, the folder here is taken from the node's repository
                // path itself. The only caller shown passes a null node, so the path stays empty.
                if (targetNode != null && targetNode.getRepositoryPath() != null) {
                    parentPath = targetNode.getRepositoryPath();
                }
                spItemState.setPath(parentPath);

                // spJoblet process item.
                SparkJobletProcessItem spJobletItem = SparkJobletPropertiesFactory.eINSTANCE.createSparkJobletProcessItem();
                spJobletItem.setJobletProcess(spJobletType);
                spJobletItem.setState(spItemState);
                spJobletItem.setProperty(spProperty);
                spProperty.setItem(spJobletItem);

                // Only the icon bytes are shared with the source; a fresh ByteArray holds them.
                ByteArray ba = PropertiesFactory.eINSTANCE.createByteArray();
                ba.setInnerContent(jobletItem.getIcon().getInnerContent());
                spJobletItem.setIcon(ba);

                spJobletItems.add(spJobletItem);

            }
            return spJobletItems;
        }
        return spJobletItems;
    }

    /**
     * Spark joblet to standard joblet. If the requested name fails validation, the user is asked
     * for another one. A cancelled dialog or a repository error during the first check gives null,
     * and nothing is created.
     */
    @Override
    public Item convertToProcess(Item item, IRepositoryViewObject repViewObject, String newJobName, String jobTypeValue) {
        Item newJobItem = null;
        Property prop = item.getProperty();

        try {
            // The name is checked against the source item's property. The dialog is shown only
            // when this returns false, not when it throws.
            boolean isValited = ProcessValidator.getInstance().isValidated(prop, newJobName);
            if (isValited) {
                newJobItem = convertSparkJobletToJoblet(item, repViewObject, newJobName);
            } else {
                // The label tells the user which kind of item the name is for. The same validator
                // re-checks each edit, so any name returned here has already passed it.
                String jobName = popupDialogToRename(newJobName, prop, "Standard Joblet");
                if (jobName != null) {
                    newJobItem = convertSparkJobletToJoblet(item, repViewObject, jobName);
                }
            }
        } catch (PersistenceException e) {
            CommonExceptionHandler.process(e, Level.WARN);
        }

        return newJobItem;
    }

    /**
     * Streaming conversion is not supported by this converter and always yields null.
     */
    @Override
    public Item convertToProcessStreaming(Item item, IRepositoryViewObject repViewObject, String newJobName,
            String jobTypeValue, String frameworkValue) {
        return null;
    }

    /**
     * Standard joblet to Spark joblet, with the same name check and rename dialog as
     * convertToProcess. The framework value is written into every created version, and
     * jobTypeValue is not read.
     */
    @Override
    public Item convertToProcessBatch(Item item, IRepositoryViewObject repViewObject, String newJobName, String jobTypeValue,
            String frameworkValue) {
        Item newJobItem = null;
        Property prop = item.getProperty();

        try {
            boolean isValited = ProcessValidator.getInstance().isValidated(prop, newJobName);
            if (isValited) {
                // No target node is passed, so the new Spark joblet items are stored under the
                // empty parent path.
                newJobItem = convertJobletToSparkJoblet(item, repViewObject, newJobName, null, frameworkValue);
            } else {
                String jobName = popupDialogToRename(newJobName, prop, "Spark Joblet");
                if (jobName != null) {
                    newJobItem = convertJobletToSparkJoblet(item, repViewObject, jobName, null, frameworkValue);
                }
            }
        } catch (PersistenceException e) {
            CommonExceptionHandler.process(e, Level.WARN);
        }

        return newJobItem;
    }

    /**
     * This overload and the convertFromProcess ones are not handled here and always return null.
     */
    @Override
    public Item convertToProcess(Item item, IRepositoryViewObject repViewObject) {
        return null;
    }

    @Override
    public Item convertFromProcess(Item item, IRepositoryViewObject repViewObject) {
        return null;
    }

    @Override
    public Item convertFromProcess(Item item, IRepositoryViewObject repViewObject, RepositoryNode targetNode) {
        return null;
    }

    @Override
    public Item convertToProcess(Item item, IRepositoryViewObject repViewObject, RepositoryNode targetNode) {
        return null;
    }

}
