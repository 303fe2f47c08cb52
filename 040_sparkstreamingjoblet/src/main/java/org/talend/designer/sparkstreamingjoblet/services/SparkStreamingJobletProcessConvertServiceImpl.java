/*
 * Converts joblet items between the Spark Streaming joblet type and the standard joblet type in
 * the repository. Each public conversion first checks the requested name with ProcessValidator,
 * prompts the user for another name if it is rejected, and then runs a private converter. The
 * converter builds one new item per stored version of the source, then persists them all in a
 * single workspace operation driven from the workbench progress service. Results leave the inner
 * runnables through a final list and through two instance flags that callers read afterwards.
 */
package org.talend.designer.sparkstreamingjoblet.services;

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
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesFactory;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.impl.SparkStreamingJobletProcessItemImpl;
import org.talend.repository.model.RepositoryNode;

/**
 * Conversions are tracked through instance state, so one instance reports the outcome of the
 * latest conversion it ran. Only two conversion entry points and the process lookup do any work;
 * the other interface methods return null.
 */
public class SparkStreamingJobletProcessConvertServiceImpl implements IProcessConvertToAllTypeService {

    /**
     * The runnables only ever assign false here, so isOriginalItemDeleted() reports that the
     * source item is kept.
     */
    private boolean isOriginalItemDeleted = false;

    /**
     * Set to true once a conversion creates at least one item, and never set back to false, so it
     * stays true for the rest of this instance's life.
     */
    private boolean isNewItemCreated = false;

    /**
     * Used to copy the screenshot file of the source item onto every item that is created.
     */
    private XmiResourceManager xmiResourceManager = new XmiResourceManager();

    private static final String SUFFIX_BATCH = "_batch"; //$NON-NLS-1$

    private static final String SUFFIX_JOB = "_job"; //$NON-NLS-1$

    @Override
    public IProcess getProcessFromItem(final Item item, final boolean loadScreenshots) {
        // The check compares Class objects exactly, so a subclass of the impl or any other item
        // type gets null.
        if (SparkStreamingJobletProcessItemImpl.class == item.getClass()) {
            // Looks up the graphic process provider registered under this plugin id; if none is
            // found, the method falls through and returns null.
            AbstractProcessProvider processProvider =
                    AbstractProcessProvider.findProcessProviderFromPID("org.talend.designer.sparkstreamingjoblet"); //$NON-NLS-1$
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
        return ProcessConverterType.CONVERTER_FOR_SPARK_STREAMING_JOBLET;
    }

    /**
     * Creates one standard joblet item for every version of the given Spark Streaming joblet and
     * returns the first one, or null if nothing was created. repViewObject does not take part, and
     * targetNode is only handed on to createJobletItems.
     */
    private Item convertSparkStreamingJobletToJoblet(final Item item, final IRepositoryViewObject repViewObject,
            final String newName, final RepositoryNode targetNode) {
        // A final list lets the anonymous runnable hand back the created items, because it cannot
        // assign the enclosing local variables.
        final List<JobletProcessItem> newItems = new ArrayList<JobletProcessItem>();
        final IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            @Override
            public void run(final IProgressMonitor monitor) throws CoreException {
                try {
                    List<JobletProcessItem> jobletItems = createJobletItems(item, newName, targetNode);
                    isOriginalItemDeleted = false;
                    if (jobletItems != null && jobletItems.size() > 0) {
                        for (JobletProcessItem jobletItem : jobletItems) {
                            // The repository path comes from the state that createJobletItems
                            // built. That state is always an empty string, so targetNode has no
                            // effect on where the item lands.
                            ProxyRepositoryFactory.getInstance().create(jobletItem,
                                    new org.eclipse.core.runtime.Path(jobletItem.getState().getPath()));
                            // The screenshot and the relationship update are done per item, after
                            // create, so each call receives an item that has already been stored.
                            xmiResourceManager.copyScreenshotFile(item, jobletItem);
                            RelationshipItemBuilder.getInstance().addOrUpdateItem(jobletItem);
                            newItems.add(jobletItem);
                        }
                        // Only reached when the list is non-empty, so a source item with no
                        // versions leaves the flag unchanged.
                        isNewItemCreated = true;
                    }
                } catch (PersistenceException e1) {
                    CommonExceptionHandler.process(e1);
                } catch (IOException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };
        // Runs the workspace runnable with the workspace root as scheduling rule, which blocks
        // other workspace changes for the duration. AVOID_UPDATE holds back resource change
        // notifications until the batch finishes.
        IRunnableWithProgress iRunnableWithProgress = new IRunnableWithProgress() {

            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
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
            // With fork=false and cancelable=false, the work runs on the calling (UI) thread and
            // cannot be cancelled, so newItems is filled before the check below.
            PlatformUI.getWorkbench().getProgressService().run(false, false, iRunnableWithProgress);
        } catch (InvocationTargetException e) {
            CommonExceptionHandler.process(e);
        } catch (InterruptedException e) {
            CommonExceptionHandler.process(e);
        }
        // The first element matches the first version in getAllVersion's order, which is the only
        // item handed back to the caller.
        if (!newItems.isEmpty()) {
            return newItems.get(0);
        }
        return null;
    }

    /**
     * Mirror of the Spark Streaming-to-standard conversion. It builds Spark Streaming joblet items
     * from a standard joblet and can overwrite the FRAMEWORK property with the caller's value
     * before each item is persisted.
     */
    private Item convertJobletToSparkStreamingJoblet(final Item item, final IRepositoryViewObject repViewObject,
            final String newName, final RepositoryNode targetNode, final String frameworkValue) {
        final List<JobletProcessItem> newItems = new ArrayList<JobletProcessItem>();
        final IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            @Override
            public void run(final IProgressMonitor monitor) throws CoreException {
                try {
                    List<SparkStreamingJobletProcessItem> spJobletItems =
                            createSparkStreamingJobletItems(item, newName, targetNode);
                    isOriginalItemDeleted = false;
                    if (spJobletItems != null && spJobletItems.size() > 0) {
                        for (SparkStreamingJobletProcessItem spJobletItem : spJobletItems) {
                            // createSparkStreamingJobletItems has already set FRAMEWORK to "Spark
                            // Streaming". A non-null frameworkValue replaces it, for example "X"
                            // gives FRAMEWORK=X; a null frameworkValue keeps "Spark Streaming".
                            if (spJobletItem.getProperty() != null) {
                                if (frameworkValue != null && spJobletItem.getProperty().getAdditionalProperties() != null) {
                                    spJobletItem.getProperty().getAdditionalProperties().put("FRAMEWORK", frameworkValue); //$NON-NLS-1$
                                }
                            }
                            // The path is the one set from targetNode in
                            // createSparkStreamingJobletItems; the only shown caller passes null,
                            // so it is empty.
                            ProxyRepositoryFactory.getInstance().create(spJobletItem,
                                    new org.eclipse.core.runtime.Path(spJobletItem.getState().getPath()));
                            xmiResourceManager.copyScreenshotFile(item, spJobletItem);
                            RelationshipItemBuilder.getInstance().addOrUpdateItem(spJobletItem);
                            newItems.add(spJobletItem);
                        }
                        isNewItemCreated = true;
                    }
                } catch (PersistenceException e1) {
                    CommonExceptionHandler.process(e1);
                } catch (IOException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };

        IRunnableWithProgress iRunnableWithProgress = new IRunnableWithProgress() {

            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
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
     * Opens a modal rename dialog that has no parent shell, pre-filled with defaultName, and
     * returns the accepted name. Cancel or close returns null, and callers then skip the
     * conversion. jobType only changes the prompt text.
     */
    private String popupDialogToRename(final String defaultName, final Property prop, String jobType) {
        InputDialog inputDialog = new InputDialog(null, "Rename", "Input a valid " + jobType + " name:", defaultName,
                new ProcessNameValidator(prop));
        if (inputDialog.open() == InputDialog.OK) {
            return inputDialog.getValue();
        }
        return null;
    }

    /**
     * Follows the IInputValidator contract: null means the text is acceptable, and any string is
     * shown as an error that keeps OK disabled.
     */
    class ProcessNameValidator implements IInputValidator {

        Property prop;

        public ProcessNameValidator(Property prop) {
            this.prop = prop;
        }

        @Override
        public String isValid(String newText) {
            // Only an exactly empty string is caught here; whitespace-only or otherwise malformed
            // names are left to ProcessValidator.
            if (("").equals(newText)) {
                return "The name can not be empty!";
            } else {
                try {
                    // Asks ProcessValidator whether newText is acceptable for an item with this
                    // property; a false result is reported as a name that already exists.
                    boolean isValited = ProcessValidator.getInstance().isValidated(prop, newText);
                    if (!isValited) {
                        return "The name typed is existing, please type a new name!";
                    }
                } catch (PersistenceException e) {
                    // A repository failure is shown as an error message, so the dialog cannot be
                    // confirmed while the check keeps failing.
                    return "An exception is thrown, please check the warning log!";
                }
            }
            return null;
        }

    }

    /**
     * Overload used by convertToProcess. It matches the four-argument variant except that it
     * passes a null targetNode to createJobletItems.
     */
    private Item convertSparkStreamingJobletToJoblet(Item item, IRepositoryViewObject repViewObject, String newName) {
        final List<JobletProcessItem> newItems = new ArrayList<JobletProcessItem>();
        final IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            @Override
            public void run(final IProgressMonitor monitor) throws CoreException {
                try {
                    List<JobletProcessItem> jobletItems = createJobletItems(item, newName, null);
                    isOriginalItemDeleted = false;
                    if (jobletItems != null && jobletItems.size() > 0) {
                        for (JobletProcessItem jobletItem : jobletItems) {
                            ProxyRepositoryFactory.getInstance().create(jobletItem,
                                    new org.eclipse.core.runtime.Path(jobletItem.getState().getPath()));
                            xmiResourceManager.copyScreenshotFile(item, jobletItem);
                            RelationshipItemBuilder.getInstance().addOrUpdateItem(jobletItem);
                            newItems.add(jobletItem);
                        }
                        isNewItemCreated = true;
                    }
                } catch (PersistenceException e1) {
                    CommonExceptionHandler.process(e1);
                } catch (IOException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };
        IRunnableWithProgress iRunnableWithProgress = new IRunnableWithProgress() {

            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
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
        // Same outcome as an isEmpty check: the first created item, or null when no version was
        // converted.
        if (newItems.size() > 0) {
            return newItems.get(0);
        }
        return null;
    }

    /**
     * Builds, without persisting, one standard JobletProcessItem per stored version of the source.
     * For example, versions 0.1 and 0.2 give two items that share one new id, both labelled
     * newName, with versions 0.1 and 0.2. An empty or null version list gives an empty list.
     */
    private List<JobletProcessItem> createJobletItems(Item item, String newName, RepositoryNode targetNode)
            throws PersistenceException {
        List<JobletProcessItem> processItems = new ArrayList<JobletProcessItem>();
        String spProcessId = item.getProperty().getId();
        List<IRepositoryViewObject> allspJobletViewObjects = ProxyRepositoryFactory.getInstance()
                .getAllVersion(spProcessId);
        if (allspJobletViewObjects != null && allspJobletViewObjects.size() > 0) {
            // The UUID is generated once, outside the loop, so every copied version gets the same
            // id and the copies stay versions of one new item instead of becoming separate items.
            String newProcessId = EcoreUtil.generateUUID();
            JobletProcess spJobletType;
            Property spProp;
            for (IRepositoryViewObject obj : allspJobletViewObjects) {
                spProp = obj.getProperty();
                // Each version's item is cast to JobletProcessItem; any other item type would
                // throw ClassCastException here.
                spJobletType = ((JobletProcessItem) spProp.getItem()).getJobletProcess();
                ItemState spItemState = spProp.getItem().getState();
                org.talend.core.model.properties.Property processProperty = PropertiesFactory.eINSTANCE.createProperty();
                processProperty.setId(newProcessId);
                processProperty.setDisplayName(newName);
                processProperty.setLabel(newName);
                processProperty.setVersion(spProp.getVersion());
                processProperty.setStatusCode(spProp.getStatusCode());
                processProperty.setDescription(spProp.getDescription());
                processProperty.setOldStatusCode(spProp.getOldStatusCode());
                processProperty.setPurpose(spProp.getPurpose());
                // The stored process is copied first, so the lists moved into the new process come
                // from the copy and not from the source item's own model.
                JobletProcess jobletProcess = convertJobletProcess(EcoreUtil.copy(spJobletType));
                ItemState processItemState = PropertiesFactory.eINSTANCE.createItemState();
                String parentPath = "";
                if (parentPath == null) {
                    parentPath = "";
                }
                processItemState.setPath(parentPath);
                JobletProcessItem jobletItem = PropertiesFactory.eINSTANCE.createJobletProcessItem();
                jobletItem.setProperty(processProperty);
                jobletItem.setJobletProcess(jobletProcess);
                jobletItem.setState(processItemState);
                processProperty.setItem(jobletItem);
                // A new ByteArray receives the icon's content, so the new item gets its own icon
                // object instead of the source's.
                ByteArray ba = PropertiesFactory.eINSTANCE.createByteArray();
                ba.setInnerContent(((JobletProcessItem) spProp.getItem()).getIcon().getInnerContent());
                jobletItem.setIcon(ba);
                processItems.add(jobletItem);
            }
            return processItems;
        }
        return processItems;
    }

    /**
     * Counterpart of createJobletItems for the opposite direction. It also writes FRAMEWORK=Spark
     * Streaming into each new property and places the items under targetNode's repository path
     * when one is given.
     */
    private List<SparkStreamingJobletProcessItem> createSparkStreamingJobletItems(Item item, String newName,
            RepositoryNode targetNode) throws PersistenceException, IOException {
        List<SparkStreamingJobletProcessItem> spJobletItems = new ArrayList<SparkStreamingJobletProcessItem>();
        String id = item.getProperty().getId();
        List<IRepositoryViewObject> allProcessViewObjects = ProxyRepositoryFactory.getInstance().getAllVersion(id);
        if (allProcessViewObjects != null && allProcessViewObjects.size() > 0) {
            // As in createJobletItems, a single id shared by all versions keeps them grouped as
            // one new item.
            String spPropId = EcoreUtil.generateUUID();
            org.talend.core.model.properties.Property processProperty;
            JobletProcessItem jobletItem;
            JobletProcess jobletProcess;
            for (IRepositoryViewObject obj : allProcessViewObjects) {
                processProperty = obj.getProperty();
                jobletItem = (JobletProcessItem) processProperty.getItem();
                jobletProcess = jobletItem.getJobletProcess();
                org.talend.core.model.properties.Property spProperty = PropertiesFactory.eINSTANCE.createProperty();
                spProperty.setId(spPropId);
                spProperty.setDisplayName(newName);
                spProperty.setLabel(newName);
                spProperty.setVersion(processProperty.getVersion());
                spProperty.setPurpose(processProperty.getPurpose());
                spProperty.setStatusCode(processProperty.getStatusCode());
                spProperty.setDescription(processProperty.getDescription());
                spProperty.setOldStatusCode(processProperty.getOldStatusCode());
                // This default can be overwritten later in convertJobletToSparkStreamingJoblet
                // when the caller supplies a framework value.
                if (spProperty.getAdditionalProperties() != null) {
                    spProperty.getAdditionalProperties().put("FRAMEWORK", "Spark Streaming"); //$NON-NLS-1$ //$NON-NLS-2$
                }
                JobletProcess spJobletType = convertSparkStreamingJobletProcess((JobletProcess) EcoreUtil
                        .copy(jobletProcess));
                ItemState spItemState = PropertiesFactory.eINSTANCE.createItemState();
                String parentPath = "";
                // A node that exists but reports a null path is caught by the next check and still
                // gives "", never a null path.
                if (targetNode != null) {
                    parentPath = targetNode.getRepositoryPath();
                }
                if (parentPath == null) {
                    parentPath = "";
                }
                spItemState.setPath(parentPath);
                SparkStreamingJobletProcessItem spJobletItem = SparkStreamingJobletPropertiesFactory.eINSTANCE
                        .createSparkStreamingJobletProcessItem();
                spJobletItem.setJobletProcess(spJobletType);
                spJobletItem.setState(spItemState);
                spJobletItem.setProperty(spProperty);
                spProperty.setItem(spJobletItem);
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
     * Batch conversion returns null for every input, so callers get no item from this service.
     */
    @Override
    public Item convertToProcessBatch(Item item, IRepositoryViewObject repViewObject, final String newJobName,
            final String jobTypeValue, final String frameworkValue) {
        return null;
    }

    /**
     * Builds a new JobletProcess from the given one and fixes its job type to the streaming big
     * data type's display name and its framework to "Spark Streaming". It moves the element lists
     * across. The argument is expected to be a disposable copy, which is what
     * createSparkStreamingJobletItems passes.
     */
    private JobletProcess convertSparkStreamingJobletProcess(JobletProcess originalProcess) {
        JobletProcess sparkJoblet = JobletFactory.eINSTANCE.createJobletProcess();
        sparkJoblet.setAuthor(originalProcess.getAuthor());
        sparkJoblet.setComment(originalProcess.getComment());
        sparkJoblet.setDefaultContext(originalProcess.getDefaultContext());
        sparkJoblet.setDescription(originalProcess.getDescription());
        sparkJoblet.setJobType(ConvertJobsUtil.JobType.BIGDATASTREAMING.getDisplayName());
        sparkJoblet.setFramework("Spark Streaming"); //$NON-NLS-1$
        sparkJoblet.setLogs(originalProcess.getLogs());
        sparkJoblet.setName(originalProcess.getName());
        sparkJoblet.setParameters(originalProcess.getParameters());
        sparkJoblet.setPurpose(originalProcess.getPurpose());
        sparkJoblet.setRepositoryContextId(originalProcess.getRepositoryContextId());
        sparkJoblet.setRequired(originalProcess.getRequired());
        sparkJoblet.setScreenshot(originalProcess.getScreenshot());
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
     * Same field transfer as convertSparkStreamingJobletProcess, but it sets no job type or
     * framework, so the result keeps whatever a newly created JobletProcess holds for them.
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
     * This overload, like the three that follow, returns null for every input.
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

    /**
     * Converts a Spark Streaming joblet into a standard joblet named newJobName, asking for
     * another name first if that one is rejected. It returns null when the user cancels or when
     * nothing is created. jobTypeValue and repViewObject do not change the result.
     */
    @Override
    public Item convertToProcess(final Item item, final IRepositoryViewObject repViewObject, String newJobName,
            final String jobTypeValue) {
        Item newJobItem = null;
        Property prop = item.getProperty();
        try {
            boolean isValited = ProcessValidator.getInstance().isValidated(prop, newJobName);
            if (isValited) {
                newJobItem = convertSparkStreamingJobletToJoblet(item, repViewObject, newJobName);
            } else {
                // The rename dialog validates with the source item's property, the same one used
                // for the initial check above.
                String jobName = popupDialogToRename(newJobName, prop, "Standard Joblet");
                if (jobName != null) {
                    newJobItem = convertSparkStreamingJobletToJoblet(item, repViewObject, jobName);
                }
            }
        } catch (PersistenceException e) {
            // A repository failure while validating is logged at WARN and no conversion happens,
            // so the caller gets null.
            CommonExceptionHandler.process(e, Level.WARN);
        }
        return newJobItem;
    }

    /**
     * Converts a standard joblet into a Spark Streaming joblet, with the same name check and
     * rename prompt as convertToProcess. frameworkValue, when non-null, becomes the new items'
     * FRAMEWORK property.
     */
    @Override
    public Item convertToProcessStreaming(final Item item, final IRepositoryViewObject repViewObject, String newJobName,
            final String jobTypeValue, String frameworkValue) {
        Item newJobItem = null;
        Property prop = item.getProperty();
        try {
            boolean isValited = ProcessValidator.getInstance().isValidated(prop, newJobName);
            if (isValited) {
                // targetNode is passed as null, so the new items get an empty repository path.
                newJobItem = convertJobletToSparkStreamingJoblet(item, repViewObject, newJobName, null, frameworkValue);
            } else {
                String jobName = popupDialogToRename(newJobName, prop, "Spark Streaming Joblet");
                if (jobName != null) {
                    newJobItem = convertJobletToSparkStreamingJoblet(item, repViewObject, jobName, null, frameworkValue);
                }
            }
        } catch (PersistenceException e) {
            // As in convertToProcess, a validation failure is logged at WARN and the method
            // returns null.
            CommonExceptionHandler.process(e, Level.WARN);
        }
        return newJobItem;
    }

}
