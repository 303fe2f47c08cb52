/*
 * Propagates changes made to a joblet (a rename, a saved schema or context, a new image) to the
 * jobs and joblets that use it, and decides whether such a change must be pushed to every
 * dependent job. Each public update method builds an IRunnableWithProgress that first reloads
 * joblet components into the palette, then gathers dependent processes from open editors and from
 * the repository's relationship index, and appends UpdateResult entries to a list the runnable
 * captures. The runnable runs in a non-forked, non-cancelable progress dialog, so the list is
 * complete when the dialog returns; only a non-empty list is passed to
 * UpdateManagerUtils.executeUpdates. The private helpers compare joblet input/output metadata
 * tables and trigger nodes to find schema or interface differences.
 */
package org.talend.designer.joblet.utils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.progress.ProgressMonitorJobsDialog;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.commons.ui.gmf.util.DisplayUtils;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.commons.utils.VersionUtils;
import org.talend.core.CorePlugin;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.context.JobContextManager;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Project;
import org.talend.core.model.relationship.Relation;
import org.talend.core.model.relationship.RelationshipItemBuilder;
import org.talend.core.model.repository.IRepositoryEditorInput;
import org.talend.core.model.repository.IRepositoryObject;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.update.EUpdateItemType;
import org.talend.core.model.update.EUpdateResult;
import org.talend.core.model.update.IUpdateItemType;
import org.talend.core.model.update.IUpdateManager;
import org.talend.core.model.update.UpdateResult;
import org.talend.core.model.update.UpdatesConstants;
import org.talend.core.model.update.extension.UpdateManagerProviderDetector;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.ui.component.ComponentPaletteUtilities;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.IDesignerCoreService;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.update.UpdateCheckResult;
import org.talend.designer.core.ui.editor.update.UpdateManagerUtils;
import org.talend.designer.joblet.ui.editor.JobletEditorInput;
import org.talend.designer.joblet.ui.editor.JobletTalendEditor;
import org.talend.designer.joblet.ui.models.AbstractJobletComponent;
import org.talend.designer.joblet.ui.models.JobletInputOutputComponent;
import org.talend.designer.joblet.ui.process.EJobletNodeType;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IProxyRepositoryFactory;

/**
 * Stateless holder of static methods; no fields are shared between calls, and each update method
 * keeps its own result list local to that call.
 */
public final class UpdateJobletUtils {

    /**
     * Queues a JOBLET_RENAMED update for every process that has nodes using the joblet under its
     * old or new name. Candidates are the processes open in editors plus every stored version of
     * each item related to the joblet. When openIgnore is true, versions that are already open are
     * loaded again from the repository as separate processes. The method returns without doing
     * anything if any argument is null or the item is not a JobletProcessItem.
     */
    public static void updateRenaming(final Item item, final String oldName, final String newName, boolean openIgnore) {
        if (item == null || oldName == null || newName == null) {
            return;
        }
        if (!(item instanceof JobletProcessItem)) {
            return;
        }
        // Filled inside the runnable and read after dialog.run; because the dialog runs the
        // runnable on the calling thread and does not fork, every add has finished by the time the
        // emptiness check below runs.
        final List<UpdateResult> updateResults = new ArrayList<UpdateResult>();
        IRunnableWithProgress runnable = new IRunnableWithProgress() {

            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                // Open editor processes seed allJobs so they are always candidates; the same list
                // is later used to tell open processes apart from ones loaded from the repository.
                List<IProcess2> processes = UpdateManagerUtils.getOpenedProcess();
                List<IProcess> allJobs = new ArrayList<IProcess>(processes);

                // Asks the relationship builder which items relate to this joblet's id, passing
                // "Latest" and "joblet"; each relation id is an item that references the joblet.
                List<Relation> relations = RelationshipItemBuilder.getInstance()
                        .getItemsRelatedTo(item.getProperty().getId(), "Latest", "joblet");
                for (Relation relation : relations) {
                    try {
                        // Every stored version of the referencing item is considered, not only the
                        // latest, so older versions that still use the joblet also get a rename
                        // update.
                        List<IRepositoryViewObject> allVersion = ProxyRepositoryFactory.getInstance()
                                .getAllVersion(relation.getId());
                        // Orders the versions with VersionUtils.compareTo, so loaded processes are
                        // appended to allJobs in version order rather than repository order.
                        Collections.sort(allVersion, new IRepositoryObjectComparator());
                        for (IRepositoryViewObject object : allVersion) {
                            String jobId = object.getId();
                            String jobVersion = object.getVersion();
                            boolean openedJob = false;
                            // An open editor counts only if both id and version match; an open
                            // version 0.2 of a job does not stop version 0.1 of the same job from
                            // being loaded.
                            for (IProcess currentJob : processes) {
                                if (StringUtils.equals(jobId, currentJob.getId())
                                        && StringUtils.equals(jobVersion, currentJob.getVersion())) {
                                    openedJob = true;
                                    break;
                                }
                            }
                            // Versions that are already open are normally skipped because the open
                            // process is already in allJobs; openIgnore forces a repository load
                            // anyway.
                            if (!openedJob || openIgnore) {
                                Item item1 = object.getProperty().getItem();
                                IDesignerCoreService idesignerCoreService = CorePlugin.getDefault().getDesignerCoreService();
                                IProcess process = null;
                                // Anything other than a ProcessItem is loaded as a joblet item, so
                                // joblets that embed this joblet are handled as well as jobs.
                                if (item1 instanceof ProcessItem) {
                                    process = idesignerCoreService.getProcessFromProcessItem((ProcessItem) item1, false);
                                } else {
                                    process = idesignerCoreService.getProcessFromJobletProcessItem((JobletProcessItem) item1);
                                }
                                // A process that cannot be built from its item is left out of
                                // allJobs rather than queued as null.
                                if (process != null) {
                                    allJobs.add(process);
                                }
                            }
                        }
                    } catch (PersistenceException e) {
                        // A persistence failure on one relation is reported, and the loop moves on
                        // to the next relation, so the remaining relations are still collected.
                        ExceptionHandler.process(e);
                    }
                }

                // refresh pallettes
                JobletComponentsUtils.loadComponentsFromJoblets();
                // The palette and component registry must be refreshed before
                // findRelatedJobletNode runs, since that method looks up the component by newName
                // and returns an empty list when the lookup fails.
                ComponentPaletteUtilities.updatePalette();
                for (IProcess process : allJobs) {
                    boolean canUpdate = true;
                    // Each candidate is checked against the project that owns its latest stored
                    // version; processes from reference projects are not updated.
                    String id = process.getId();
                    // if reference, don't update it
                    if (id != null && !id.trim().isEmpty()) {
                        Project project = null;
                        try {
                            // Uses the last stored version of the id only to find the owning
                            // project; a null result leaves project null and the process stays
                            // updatable.
                            IRepositoryViewObject repViewObj = ProxyRepositoryFactory.getInstance().getLastVersion(id);
                            if (repViewObj != null) {
                                project = ProjectManager.getInstance().getProject(repViewObj.getProperty());
                            }
                        } catch (PersistenceException e) {
                            // A lookup failure is reported and treated like a missing project, so
                            // the update still goes ahead for that process.
                            org.talend.commons.exception.ExceptionHandler.process(e);
                        }

                        if (project != null && project.isReference()) {
                            canUpdate = false;
                        }
                    }
                    if (id == null || canUpdate) {
                        // Returns null or an empty list when nothing matches; both cases skip
                        // result creation for this process.
                        List<INode> jobletNodes = findRelatedJobletNode(process, oldName, newName);
                        if (jobletNodes != null && !jobletNodes.isEmpty()) {
                            UpdateCheckResult result = new UpdateCheckResult(jobletNodes);
                            // The source label is the JOBLET constant, a colon and the new name,
                            // so a rename to "J2" is shown under the joblet's new name.
                            String source = UpdatesConstants.JOBLET + ":" + newName; //$NON-NLS-1$
                            // The rename parameters are kept in a fixed order: the renamed item,
                            // then the old name, then the new name.
                            List<Object> parameterList = new ArrayList<Object>();
                            parameterList.add(item);
                            parameterList.add(oldName);
                            parameterList.add(newName);
                            result.setResult(EUpdateItemType.JOBLET_RENAMED, EUpdateResult.JOBLET_UPDATE, parameterList, source);
                            // Processes that were loaded from the repository, not taken from an
                            // open editor, are flagged as coming from the item.
                            if (!processes.contains(process)) {
                                result.setFromItem(true);
                            }
                            result.setJob(process);
                            updateResults.add(result);
                        }
                    }
                }
            }
        };

        try {
            // A dialog with no parent shell; run(false, false, ...) executes the runnable without
            // forking a thread and without a cancel button.
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);
            dialog.run(false, false, runnable);

        } catch (InvocationTargetException e) {
            // A failure inside the runnable is reported, and any results gathered before it are
            // still executed below.
            ExceptionHandler.process(e);
        } catch (InterruptedException e) {
            ExceptionHandler.process(e);
        }
        if (!updateResults.isEmpty()) {
            // Hands the collected results to the update manager with true as the second argument.
            UpdateManagerUtils.executeUpdates(updateResults, true);
        }
    }

    /**
     * Raw Comparator that orders repository objects by their version strings via
     * VersionUtils.compareTo; elements that are not IRepositoryObject would fail the cast.
     */
    private static class IRepositoryObjectComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return VersionUtils.compareTo(((IRepositoryObject) o1).getVersion(), ((IRepositoryObject) o2).getVersion());
        }

    }

    /**
     * Rename update that does not reload versions already open in editors; same as passing
     * openIgnore false.
     */
    public static void updateRenaming(Item item, String oldName, String newName) {
        updateRenaming(item, oldName, newName, false);
    }

    /**
     * Find the component that is be renamed.
     */
    private static List<INode> findRelatedJobletNode(IProcess process, String oldName, String newName) {
        // Returns null for a null old name or process and an empty list when the names are equal
        // or no component named newName exists for the process's component type. Otherwise it
        // collects every graphical node whose component name equals the old or the new name;
        // renaming "J1" to "J2" matches nodes still showing "J1" as well as nodes already showing
        // "J2".
        if (oldName == null || process == null) {
            return null;
        }
        if (StringUtils.equals(oldName, newName)) {
            return Collections.<INode> emptyList();
        }
        // The component itself is not used further; it only proves that a component under the new
        // name is registered before any node is collected.
        IComponent newComponent = ComponentsFactoryProvider.getInstance().get(newName, process.getComponentsType());
        if (newComponent == null) {
            return Collections.emptyList();
        }
        List<INode> jobletNodes = new ArrayList<INode>();
        // The double cast turns the wildcard node list into Node elements, since the name checks
        // below read each node's component.
        for (Node node : (List<Node>) (List<?>) process.getGraphicalNodes()) {
            if (!node.getComponent().getName().equals(newName) && !node.getComponent().getName().equals(oldName)) {
                continue;
            }
            jobletNodes.add(node);
        }
        return jobletNodes;
    }

    /**
     * After a joblet is saved, queues JOBLET_CONTEXT updates and RELOAD updates for every process
     * that uses this joblet's id and version. It covers the latest version of each related item
     * not locked by another user, and every process open in an editor except the joblet itself.
     * The runnable runs in a jobs progress dialog on the default shell, and non-empty results are
     * executed with true as the second argument.
     */
    public static void updateRelationship(final IProcess curJobletProcess, final List<IMetadataTable> oldInputMetadata,
            final List<IMetadataTable> oldOutputMetadata) {
        if (curJobletProcess == null) {
            return;
        }
        // The update type is looked up by the "JOBLET_CONTEXT" key; when no provider returns one,
        // every context-update step below is skipped.
        final IUpdateItemType jobletContextType = UpdateManagerProviderDetector.INSTANCE
                .getUpdateItemType("JOBLET_CONTEXT");

        final List<UpdateResult> updateResults = new ArrayList<UpdateResult>();
        IRunnableWithProgress runnable = new IRunnableWithProgress() {

            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                // refresh pallettes
                JobletComponentsUtils.loadComponentsFromJoblets();
                ComponentPaletteUtilities.updatePalette();
                IProxyRepositoryFactory factory = CoreRuntimePlugin.getInstance().getProxyRepositoryFactory();
                // Without the repository factory or designer service nothing is collected, and the
                // method ends with no updates to run.
                if (factory == null) {
                    return;
                }

                IDesignerCoreService designerCoreService = CoreRuntimePlugin.getInstance().getDesignerCoreService();
                if (designerCoreService == null) {
                    return;
                }
                List<IRepositoryViewObject> processRep = new ArrayList<IRepositoryViewObject>();
                List<IProcess> processList = new ArrayList<IProcess>();
                // Unlike the rename path, only the latest version of each related item is used
                // here.
                List<Relation> relations = RelationshipItemBuilder.getInstance()
                        .getItemsRelatedTo(curJobletProcess.getId(), "Latest", "joblet");

                try {
                    if (relations != null) {
                        for (Relation relation : relations) {
                            IRepositoryViewObject relatedObj = factory.getLastVersion(relation.getId());

                            if (relatedObj == null) {
                                continue;
                            }
                            ERepositoryStatus status = factory.getStatus(relatedObj);
                            // Items whose status is LOCK_BY_OTHER are not collected, so no update
                            // is queued for them from this loop.
                            if (status != ERepositoryStatus.LOCK_BY_OTHER) {
                                processRep.add(relatedObj);
                            }
                        }
                    }
                    for (IRepositoryViewObject obj : processRep) {
                        Item item = obj.getProperty().getItem();
                        IProcess process = null;
                        if (item instanceof ProcessItem) {
                            // The one-argument overload is used here, unlike the rename path's
                            // two-argument call.
                            process = designerCoreService.getProcessFromProcessItem((ProcessItem) item);
                        } else if (item instanceof JobletProcessItem) {
                            process = designerCoreService.getProcessFromJobletProcessItem((JobletProcessItem) item);
                        }
                        processList.add(process);
                    }
                } catch (PersistenceException e) {
                    ExceptionHandler.process(e);
                }

                // Processes open in an editor are handled by the second loop, so the first loop
                // skips any loaded process that the opened list contains and none is queued twice.
                List<IProcess2> openedProcesses = UpdateManagerUtils.getOpenedProcess();
                boolean reload = true;
                for (IProcess process : processList) {
                    boolean isContains = openedProcesses.contains(process);
                    if (isContains) {
                        continue;
                    }
                    // Processes built from items are cast to IProcess2 to reach the update
                    // manager, the id and the property.
                    IProcess2 process2 = (IProcess2) process;
                    // The joblet's own process is skipped by id, so the joblet never gets a reload
                    // of itself.
                    if (process2.getId().equals(curJobletProcess.getId())) {
                        continue;
                    }

                    IUpdateManager updateManager = process2.getUpdateManager();
                    if (updateManager != null && jobletContextType != null) {
                        // The process's own update manager reports which of its context updates
                        // are needed for the joblet context type; non-empty reports are queued as
                        // they are.
                        List<UpdateResult> contextResults = updateManager.getUpdatesNeeded(jobletContextType);
                        if (contextResults != null && !contextResults.isEmpty()) {
                            updateResults.addAll(contextResults);
                        }
                    }
                    List<INode> jobletNodes = new ArrayList<INode>();
                    for (INode node : (List<INode>) process2.getGraphicalNodes()) {
                        if (reload) {
                            IComponent component = node.getComponent();
                            if (component instanceof AbstractJobletComponent) {
                                AbstractJobletComponent jobletComponent = (AbstractJobletComponent) component;
                                // Only nodes using exactly this joblet id and version are
                                // collected; a job that uses version 0.1 is not reloaded when
                                // version 0.2 is saved.
                                if (jobletComponent.getProperty().getId().equals(curJobletProcess.getId())
                                        && jobletComponent.getVersion().equals(curJobletProcess.getVersion())) {
                                    jobletNodes.add(node);
                                }
                            }
                        } else {
                            UpdateResult result = checkSchemaModification(curJobletProcess, node);
                            if (result != null) {
                                result.setFromItem(true);
                                updateResults.add(result);
                            }
                        }
                    }
                    // need to check if joblet used in other jobs are all locked and load the right version
                    if (reload && !jobletNodes.isEmpty()) {
                        // The stored item of the process is checked again for LOCK_BY_OTHER before
                        // a reload is queued.
                        if (ProxyRepositoryFactory.getInstance().getStatus(process2.getProperty().getItem()) != ERepositoryStatus.LOCK_BY_OTHER) {
                            // One result covers all matching nodes of the process, so a job using
                            // the joblet three times gets a single RELOAD entry.
                            UpdateCheckResult result = new UpdateCheckResult(jobletNodes);
                            String source = UpdatesConstants.JOBLET + ":" + curJobletProcess.getName(); //$NON-NLS-1$
                            List<Object> parameterList = new ArrayList<Object>();
                            result.setResult(EUpdateItemType.RELOAD, EUpdateResult.RELOAD, parameterList, source);
                            // Marks the reload as coming from the item, since this loop only sees
                            // processes that are not open.
                            result.setFromItem(true);
                            result.setJob(process2);
                            updateResults.add(result);
                        }
                    }
                }

                // Open editors get the same context and reload checks, but their RELOAD results
                // are not flagged as coming from the item.
                for (IProcess2 process : openedProcesses) {
                    if (process.getId().equals(curJobletProcess.getId())) {
                        continue;
                    }
                    IUpdateManager updateManager = process.getUpdateManager();
                    if (updateManager != null && jobletContextType != null) {
                        List<UpdateResult> contextResults = updateManager.getUpdatesNeeded(jobletContextType);
                        if (contextResults != null && !contextResults.isEmpty()) {
                            updateResults.addAll(contextResults);
                        }
                    }

                    List<INode> jobletNodes = new ArrayList<INode>();
                    for (INode node : (List<INode>) process.getGraphicalNodes()) {
                        if (reload) {
                            IComponent component = node.getComponent();
                            if (component instanceof AbstractJobletComponent) {
                                AbstractJobletComponent jobletComponent = (AbstractJobletComponent) component;
                                if (jobletComponent.getProperty().getId().equals(curJobletProcess.getId())
                                        && jobletComponent.getVersion().equals(curJobletProcess.getVersion())) {
                                    jobletNodes.add(node);
                                }
                            }
                        } else {
                            UpdateResult result = checkSchemaModification(curJobletProcess, node);
                            if (result != null) {
                                updateResults.add(result);
                            }
                        }
                    }
                    // need to check if joblet used in other jobs are all locked and load the right version
                    if (reload && !jobletNodes.isEmpty()) {
                        if (ProxyRepositoryFactory.getInstance().getStatus(process.getProperty().getItem()) != ERepositoryStatus.LOCK_BY_OTHER) {
                            UpdateCheckResult result = new UpdateCheckResult(jobletNodes);
                            String source = UpdatesConstants.JOBLET + ":" + curJobletProcess.getName(); //$NON-NLS-1$
                            List<Object> parameterList = new ArrayList<Object>();
                            result.setResult(EUpdateItemType.RELOAD, EUpdateResult.RELOAD, parameterList, source);
                            result.setJob(process);
                            updateResults.add(result);
                        }
                    }
                }
            }
        };
        try {
            // The dialog uses the default shell and runs without forking or cancel, so the results
            // list is complete once run returns.
            ProgressMonitorJobsDialog dialog = new ProgressMonitorJobsDialog(DisplayUtils.getDefaultShell(false));
            dialog.run(false, false, runnable);
        } catch (InvocationTargetException e) {
            ExceptionHandler.process(e);
        } catch (InterruptedException e) {
            ExceptionHandler.process(e);
        }
        if (!updateResults.isEmpty()) {
            UpdateManagerUtils.executeUpdates(updateResults, true);
        }
    }

    /**
     * Variant of the save propagation that takes updateAllJobs. When a process's context updates
     * are queued, the joblet's context name map is also copied into that process. For processes
     * that are not open, RELOAD results are queued only when updateAllJobs is true and match the
     * joblet by id alone, any version. The dialog runs through Display.syncExec, and updateAllJobs
     * is passed on to executeUpdates.
     */
    public static void updateRelationship(final IProcess curJobletProcess, final List<IMetadataTable> oldInputMetadata,
            final List<IMetadataTable> oldOutputMetadata, final boolean updateAllJobs) {
        if (curJobletProcess == null) {
            return;
        }

        final IUpdateItemType jobletContextType = UpdateManagerProviderDetector.INSTANCE
                .getUpdateItemType("JOBLET_CONTEXT");

        final List<UpdateResult> updateResults = new ArrayList<UpdateResult>();
        IRunnableWithProgress runnable = new IRunnableWithProgress() {

            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                // refresh pallettes
                JobletComponentsUtils.loadComponentsFromJoblets();
                ComponentPaletteUtilities.updatePalette();
                IProxyRepositoryFactory factory = CoreRuntimePlugin.getInstance().getProxyRepositoryFactory();
                if (factory == null) {
                    return;
                }

                IDesignerCoreService designerCoreService = CoreRuntimePlugin.getInstance().getDesignerCoreService();
                if (designerCoreService == null) {
                    return;
                }
                List<IRepositoryViewObject> processRep = new ArrayList<IRepositoryViewObject>();
                List<IProcess> processList = new ArrayList<IProcess>();
                List<Relation> relations = RelationshipItemBuilder.getInstance()
                        .getItemsRelatedTo(curJobletProcess.getId(), "Latest", "joblet");

                try {
                    if (relations != null) {
                        for (Relation relation : relations) {
                            IRepositoryViewObject relatedObj = factory.getLastVersion(relation.getId());

                            if (relatedObj == null) {
                                continue;
                            }
                            ERepositoryStatus status = factory.getStatus(relatedObj);
                            if (status != ERepositoryStatus.LOCK_BY_OTHER) {
                                processRep.add(relatedObj);
                            }
                        }
                    }
                    for (IRepositoryViewObject obj : processRep) {
                        Item item = obj.getProperty().getItem();
                        IProcess process = null;
                        if (item instanceof ProcessItem) {
                            process = designerCoreService.getProcessFromProcessItem((ProcessItem) item);
                        } else if (item instanceof JobletProcessItem) {
                            process = designerCoreService.getProcessFromJobletProcessItem((JobletProcessItem) item);
                        }
                        processList.add(process);
                    }
                } catch (PersistenceException e) {
                    ExceptionHandler.process(e);
                }

                List<IProcess2> openedProcesses = UpdateManagerUtils.getOpenedProcess();
                boolean reload = true;
                for (IProcess process : processList) {
                    boolean isContains = openedProcesses.contains(process);
                    if (isContains) {
                        continue;
                    }
                    IProcess2 process2 = (IProcess2) process;
                    if (process2.getId().equals(curJobletProcess.getId())) {
                        continue;
                    }

                    IUpdateManager updateManager = process2.getUpdateManager();
                    if (updateManager != null && jobletContextType != null) {
                        List<UpdateResult> contextResults = updateManager.getUpdatesNeeded(jobletContextType);
                        if (contextResults != null && !contextResults.isEmpty()) {
                            updateResults.addAll(contextResults);
                            // Copies the name map only when context updates were actually queued,
                            // so unaffected processes keep their context managers as they are.
                            copyNameMapFromJoblet2Job(curJobletProcess, process2);
                        }
                    }
                    // Context updates for unopened processes are queued regardless of
                    // updateAllJobs; only the node reloads depend on it.
                    if (updateAllJobs) {
                        List<INode> jobletNodes = new ArrayList<INode>();
                        for (INode node : (List<INode>) process2.getGraphicalNodes()) {
                            if (reload) {
                                IComponent component = node.getComponent();
                                if (component instanceof AbstractJobletComponent) {
                                    AbstractJobletComponent jobletComponent = (AbstractJobletComponent) component;
                                    // No version check here: a job still using joblet 0.1 is
                                    // reloaded when 0.2 is saved, unlike the opened-process loop
                                    // below.
                                    if (jobletComponent.getProperty().getId().equals(curJobletProcess.getId())) {
                                        jobletNodes.add(node);
                                    }
                                }
                            } else {
                                UpdateResult result = checkSchemaModification(curJobletProcess, node);
                                if (result != null) {
                                    result.setFromItem(true);
                                    updateResults.add(result);
                                }
                            }
                        }
                        // need to check if joblet used in other jobs are all locked and load the right version
                        if (reload && !jobletNodes.isEmpty()) {
                            if (ProxyRepositoryFactory.getInstance().getStatus(process2.getProperty().getItem()) != ERepositoryStatus.LOCK_BY_OTHER) {
                                UpdateCheckResult result = new UpdateCheckResult(jobletNodes);
                                String source = UpdatesConstants.JOBLET + ":" + curJobletProcess.getName(); //$NON-NLS-1$
                                List<Object> parameterList = new ArrayList<Object>();
                                // The extra boolean is false for unopened processes and true for
                                // the opened ones below; the two loops otherwise build the same
                                // RELOAD result.
                                result.setResult(EUpdateItemType.RELOAD, EUpdateResult.RELOAD, parameterList, source, false);
                                result.setFromItem(true);
                                result.setJob(process2);
                                updateResults.add(result);
                            }
                        }
                    }
                }

                for (IProcess2 process : openedProcesses) {
                    if (process.getId().equals(curJobletProcess.getId())) {
                        continue;
                    }
                    IUpdateManager updateManager = process.getUpdateManager();
                    if (updateManager != null && jobletContextType != null) {
                        List<UpdateResult> contextResults = updateManager.getUpdatesNeeded(jobletContextType);
                        if (contextResults != null && !contextResults.isEmpty()) {
                            updateResults.addAll(contextResults);
                            // Same name-map copy as for unopened processes, applied to the open
                            // editor's process.
                            copyNameMapFromJoblet2Job(curJobletProcess, process);
                        }
                    }

                    List<INode> jobletNodes = new ArrayList<INode>();
                    for (INode node : (List<INode>) process.getGraphicalNodes()) {
                        if (reload) {
                            IComponent component = node.getComponent();
                            if (component instanceof AbstractJobletComponent) {
                                AbstractJobletComponent jobletComponent = (AbstractJobletComponent) component;
                                // Open editors still require both id and version to match, even
                                // when updateAllJobs is true.
                                if (jobletComponent.getProperty().getId().equals(curJobletProcess.getId())
                                        && jobletComponent.getVersion().equals(curJobletProcess.getVersion())) {
                                    jobletNodes.add(node);
                                }
                            }
                        } else {
                            UpdateResult result = checkSchemaModification(curJobletProcess, node);
                            if (result != null) {
                                updateResults.add(result);
                            }
                        }
                    }
                    // need to check if joblet used in other jobs are all locked and load the right version
                    if (reload && !jobletNodes.isEmpty()) {
                        if (ProxyRepositoryFactory.getInstance().getStatus(process.getProperty().getItem()) != ERepositoryStatus.LOCK_BY_OTHER) {
                            UpdateCheckResult result = new UpdateCheckResult(jobletNodes);
                            String source = UpdatesConstants.JOBLET + ":" + curJobletProcess.getName(); //$NON-NLS-1$
                            List<Object> parameterList = new ArrayList<Object>();
                            result.setResult(EUpdateItemType.RELOAD, EUpdateResult.RELOAD, parameterList, source, true);
                            result.setJob(process);
                            updateResults.add(result);
                        }
                    }
                }
            }
        };
        // syncExec runs the dialog on the UI thread and blocks the caller until it finishes, so
        // this method can be called from a non-UI thread and still read a complete results list
        // afterwards.
        Display.getDefault().syncExec(new Runnable() {

            @Override
            public void run() {
                try {
                    ProgressMonitorJobsDialog dialog = new ProgressMonitorJobsDialog(DisplayUtils.getDefaultShell(false));
                    dialog.run(false, false, runnable);
                } catch (InvocationTargetException e) {
                    ExceptionHandler.process(e);
                } catch (InterruptedException e) {
                    ExceptionHandler.process(e);
                }
            }
        });
        if (!updateResults.isEmpty()) {
            // updateAllJobs is passed through as executeUpdates' second argument, where the other
            // overloads pass true.
            UpdateManagerUtils.executeUpdates(updateResults, updateAllJobs);
        }
    }

    /**
     * Copies every entry of the joblet's context name map into the target process's context
     * manager through addNameMapForNode. Nothing happens when either context manager is not a
     * JobContextManager or when the joblet's map is null or empty. Entries already present in the
     * target are not removed here.
     */
    private static void copyNameMapFromJoblet2Job(IProcess joblet, IProcess2 process) {
        IContextManager jobletContextManager = joblet.getContextManager();
        if (jobletContextManager instanceof JobContextManager) {
            Map<String, String> jobletNameMap = ((JobContextManager) jobletContextManager).getNameMap();
            if (jobletNameMap != null && !jobletNameMap.isEmpty()) {
                IContextManager contextManager = process.getContextManager();
                if (contextManager instanceof JobContextManager) {
                    for (String key : jobletNameMap.keySet()) {
                        ((JobContextManager) contextManager).addNameMapForNode(key, jobletNameMap.get(key));
                    }
                }
            }

        }
    }

    /**
     * Propagates a joblet save to one given process: queues its joblet context updates when
     * updateContext is true, and one RELOAD result covering its nodes that use this joblet id and
     * version. currentProcess is dereferenced without a null check. The results are executed
     * through the executeUpdates overload that takes the process.
     */
    public static void updateRelationship(final IProcess curJobletProcess, final IProcess2 currentProcess,
            final List<IMetadataTable> oldInputMetadata, final List<IMetadataTable> oldOutputMetadata, boolean updateContext) {
        if (curJobletProcess == null) {
            return;
        }
        final IUpdateItemType jobletContextType = UpdateManagerProviderDetector.INSTANCE
                .getUpdateItemType("JOBLET_CONTEXT");

        final List<UpdateResult> updateResults = new ArrayList<UpdateResult>();
        IRunnableWithProgress runnable = new IRunnableWithProgress() {

            @Override
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                // refresh pallettes
                JobletComponentsUtils.loadComponentsFromJoblets();
                ComponentPaletteUtilities.updatePalette();

                boolean reload = true;
                IUpdateManager updateManager = currentProcess.getUpdateManager();
                // updateContext lets the caller skip context updates while still reloading the
                // joblet nodes.
                if (updateManager != null && updateContext && jobletContextType != null) {
                    List<UpdateResult> contextResults = updateManager.getUpdatesNeeded(jobletContextType);
                    if (contextResults != null && !contextResults.isEmpty()) {
                        updateResults.addAll(contextResults);
                    }
                }
                List<INode> jobletNodes = new ArrayList<INode>();
                for (INode node : (List<INode>) currentProcess.getGraphicalNodes()) {
                    if (reload) {
                        IComponent component = node.getComponent();
                        if (component instanceof AbstractJobletComponent) {
                            AbstractJobletComponent jobletComponent = (AbstractJobletComponent) component;
                            if (jobletComponent.getProperty().getId().equals(curJobletProcess.getId())
                                    && jobletComponent.getVersion().equals(curJobletProcess.getVersion())) {
                                jobletNodes.add(node);
                            }
                        }
                    } else {
                        UpdateResult result = checkSchemaModification(curJobletProcess, node);
                        if (result != null) {
                            updateResults.add(result);
                        }
                    }
                }
                // need to check if joblet used in other jobs are all locked and load the right version
                if (reload && !jobletNodes.isEmpty()) {
                    if (ProxyRepositoryFactory.getInstance().getStatus(currentProcess.getProperty().getItem()) != ERepositoryStatus.LOCK_BY_OTHER) {
                        UpdateCheckResult result = new UpdateCheckResult(jobletNodes);
                        // This is the only path that sets the need-reload-joblet flag to false on
                        // its RELOAD result.
                        result.setNeedReloadJoblet(false);
                        String source = UpdatesConstants.JOBLET + ":" + curJobletProcess.getName(); //$NON-NLS-1$
                        List<Object> parameterList = new ArrayList<Object>();
                        result.setResult(EUpdateItemType.RELOAD, EUpdateResult.RELOAD, parameterList, source);
                        List<IProcess2> openedProcesses = UpdateManagerUtils.getOpenedProcess();
                        // The process is flagged as coming from the item only when no open editor
                        // holds it.
                        if (!openedProcesses.contains(currentProcess)) {
                            result.setFromItem(true);
                        }
                        result.setJob(currentProcess);
                        updateResults.add(result);
                    }
                }
            }
        };
        try {
            ProgressMonitorJobsDialog dialog = new ProgressMonitorJobsDialog(DisplayUtils.getDefaultShell(false));
            dialog.run(false, false, runnable);
        } catch (InvocationTargetException e) {
            ExceptionHandler.process(e);
        } catch (InterruptedException e) {
            ExceptionHandler.process(e);
        }
        if (!updateResults.isEmpty()) {
            // Uses the executeUpdates overload that takes currentProcess instead of a boolean.
            UpdateManagerUtils.executeUpdates(updateResults, currentProcess);
        }
    }

    /**
     * Returns a JOBLET_SCHEMA update for a node whose component is this joblet at the same id and
     * version, and only when checkSchema finds a difference; otherwise it returns null. Null
     * arguments also give null. The source label uses the node's component name, and the result is
     * flagged as coming from the item when the node's process is not open in an editor.
     */
    public static UpdateResult checkSchemaModification(IProcess jobletProcess, INode node) {
        if (jobletProcess == null || node == null) {
            return null;
        }
        if ((node.getComponent() instanceof AbstractJobletComponent)
                && ((AbstractJobletComponent) node.getComponent()).getProperty().getId().equals(jobletProcess.getId())
                && node.getComponent().getVersion().equals(jobletProcess.getVersion())) {
            if (checkSchema(jobletProcess, node)) {
                UpdateCheckResult result = new UpdateCheckResult(node);
                String source = UpdatesConstants.JOBLET + ":" + node.getComponent().getName(); //$NON-NLS-1$
                List<Object> parameterList = new ArrayList<Object>();
                result.setResult(EUpdateItemType.JOBLET_SCHEMA, EUpdateResult.JOBLET_UPDATE, parameterList, source);
                List<IProcess2> openedProcesses = UpdateManagerUtils.getOpenedProcess();
                if (!openedProcesses.contains(node.getProcess())) {
                    result.setFromItem(true);
                }
                result.setJob(node.getProcess());
                return result;
            }
        }
        return null;
    }

    /**
     * Reports whether any schema of the node differs from the joblet's current input or output
     * schema on the same connector. Only tables whose connector has a SCHEMA_TYPE parameter on the
     * node are compared, and the first mismatch ends the scan. For example, a node with two tables
     * where the first matches and the second differs returns true after the second table; a node
     * with no schema parameters returns false.
     */
    private static boolean checkSchema(IProcess jobletProcess, INode node) {
        if (jobletProcess == null || node == null) {
            return false;
        }
        boolean changed = false;
        List<IElementParameter> outputElemParams = new ArrayList<IElementParameter>();
        List<? extends IElementParameter> elementParameters = node.getElementParameters();
        // Gathers the node's schema-type parameters once, so each table can check that its
        // connector has one.
        for (IElementParameter elementParameter : elementParameters) {
            if (EParameterFieldType.SCHEMA_TYPE.equals(elementParameter.getFieldType())) {
                outputElemParams.add(elementParameter);
            }
        }

        // check inputs and outputs
        List<IMetadataTable> newInputMetadataTableList = getMetadataTable(jobletProcess, EJobletNodeType.INPUT);
        List<IMetadataTable> newOutputMetadataTableList = getMetadataTable(jobletProcess, EJobletNodeType.OUTPUT);
        IMetadataTable newInputMetadataTable;
        IMetadataTable newOutputMetadataTable;
        IElementParameter outputElemParam = null;
        for (IMetadataTable metadataTable : (List<IMetadataTable>) node.getMetadataList()) {
            // For each table, the new input and output tables are matched by the table's attached
            // connector; either can be null when the joblet has none for that connector.
            newInputMetadataTable = UpdateManagerUtils.getNewInputTableForConnection(newInputMetadataTableList,
                    metadataTable.getAttachedConnector());
            newOutputMetadataTable = UpdateManagerUtils.getNewOutputTableForConnection(newOutputMetadataTableList,
                    metadataTable.getAttachedConnector());
            outputElemParam = UpdateManagerUtils.getElemParam(outputElemParams, metadataTable.getAttachedConnector());
            // A table with no schema parameter for its connector is ignored and never marks the
            // node as changed.
            if (outputElemParam == null) {
                continue;
            }
            if (newInputMetadataTable != null) {
                if (!metadataTable.sameMetadataAs(newInputMetadataTable)) {
                    changed = true;
                    break;
                }
            }
            if (newOutputMetadataTable != null) {
                if (!metadataTable.sameMetadataAs(newOutputMetadataTable)) {
                    changed = true;
                    break;
                }
            }
        }
        return changed;
    }

    /**
     * Collects a clone of the first metadata table of every joblet input or output node of the
     * requested type, in graphical node order. Cloning keeps later comparisons from sharing table
     * objects with the process. A null process gives an empty list.
     */
    private static List<IMetadataTable> getMetadataTable(IProcess process, EJobletNodeType nodeType) {
        if (process == null) {
            return Collections.<IMetadataTable> emptyList();
        }
        List<IMetadataTable> list = new ArrayList<IMetadataTable>();
        List<? extends INode> graphicalNodes = process.getGraphicalNodes();
        for (INode node : graphicalNodes) {
            if (node.getComponent() instanceof JobletInputOutputComponent) {
                if (((JobletInputOutputComponent) node.getComponent()).getJobletNodeType().equals(nodeType)) {
                    // Only the first table of each node is taken, so each joblet input or output
                    // node adds exactly one entry.
                    IMetadataTable clone = node.getMetadataList().get(0).clone();
                    list.add(clone);
                }
            }

        }
        return list;
    }

    /**
     * True when both the old input tables and the old output tables match the joblet's current
     * ones under sameMetaTable; a null process gives false.
     */
    private static boolean checkNewInputOutput(IProcess curJobletProcess, List<IMetadataTable> oldInputMetadata,
            List<IMetadataTable> oldOutputMetadata) {
        if (curJobletProcess == null) {
            return false;
        }
        List<IMetadataTable> newInputMetadataTable = getMetadataTable(curJobletProcess, EJobletNodeType.INPUT);
        List<IMetadataTable> newOutputMetadataTable = getMetadataTable(curJobletProcess, EJobletNodeType.OUTPUT);
        if (sameMetaTable(oldInputMetadata, newInputMetadataTable) && sameMetaTable(oldOutputMetadata, newOutputMetadataTable)) {
            return true;
        }
        return false;
    }

    /**
     * Compares two table lists by size and table names only, not columns. Both null or both empty
     * gives true, and differing sizes give false. Otherwise every new table name must appear among
     * the old names: old [a, b] against new [b, a] gives true, and old [a, b] against new [b, c]
     * gives false.
     */
    private static boolean sameMetaTable(List<IMetadataTable> oldMetadata, List<IMetadataTable> newMetadataTable) {
        if ((oldMetadata == null && newMetadataTable == null) || (oldMetadata.isEmpty() && newMetadataTable.isEmpty())) {
            return true;
        }
        if (oldMetadata.size() != newMetadataTable.size()) {
            return false;
        }
        for (IMetadataTable newTable : newMetadataTable) {
            boolean found = false;
            for (IMetadataTable oldTable : oldMetadata) {
                if (newTable.getTableName().equals(oldTable.getTableName())) {
                    found = true;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decides whether a joblet edit must be pushed to every job using it. It returns true when the
     * editor now has fewer input or output tables than before, when an old table is missing by
     * name or its metadata changed, or when an old trigger input or output node is gone. Adding
     * tables or triggers alone returns false, and a persistence failure also gives false.
     */
    public static boolean needUpdateAllJobs(JobletTalendEditor talendEdtor) {
        Item item = talendEdtor.getProcess().getProperty().getItem();
        List<IMetadataTable> oldInputMeta = talendEdtor.getOldInputMetadata();
        List<IMetadataTable> oldOutputMeta = talendEdtor.getOldOutputMetadata();
        List<IMetadataTable> newInputMeta = talendEdtor.getJobletNodeMetadata(EJobletNodeType.INPUT);
        List<IMetadataTable> newOutputMeta = talendEdtor.getJobletNodeMetadata(EJobletNodeType.OUTPUT);
        // Size comparison first: two old input tables against one new table returns true without
        // any name checks.
        if (oldInputMeta.size() > newInputMeta.size()) {
            return true;
        }
        if (oldOutputMeta.size() > newOutputMeta.size()) {
            return true;
        }
        boolean haveTheSameName;
        // Each old input table must find a new table with the same name; the first name match
        // decides, and differing metadata there returns true.
        for (IMetadataTable oldInput : oldInputMeta) {
            String inTableName = oldInput.getTableName();
            haveTheSameName = false;
            for (IMetadataTable newInput : newInputMeta) {
                if (newInput.getTableName().equals(inTableName)) {
                    haveTheSameName = true;
                    if (!newInput.sameMetadataAs(oldInput)) {
                        return true;
                    }
                    break;
                }
            }
            if (!haveTheSameName) {
                return true;
            }
        }
        // The same name-then-metadata check as for inputs, applied to the output tables.
        for (IMetadataTable oldOutput : oldOutputMeta) {
            String outTableName = oldOutput.getTableName();
            boolean haveTableName = false;
            for (IMetadataTable newOutput : newOutputMeta) {
                if (newOutput.getTableName().equals(outTableName)) {
                    haveTableName = true;
                    if (!newOutput.sameMetadataAs(oldOutput)) {
                        return true;
                    }
                    break;
                }
            }
            if (!haveTableName) {
                return true;
            }
        }

        // The editor's current process is compared below with the process loaded from the stored
        // item.
        IProcess newProcess = talendEdtor.getProcess();
        JobletProcessItem jobletItem = (JobletProcessItem) item;
        JobletEditorInput fileEditorInput = null;
        try {
            // Builds an editor input for the stored item, falling back to a plain
            // JobletEditorInput when the factory returns another input type or null.
            IRepositoryEditorInput iEditorInput = JobletEditorUtils.createEditorInput((Item) jobletItem, true, true, null,
                    null);
            if (iEditorInput instanceof JobletEditorInput) {
                fileEditorInput = (JobletEditorInput) iEditorInput;
            }
            if (fileEditorInput == null) {
                fileEditorInput = new JobletEditorInput(jobletItem, true, true);
            }
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            page.findEditor(fileEditorInput);
            IProcess oldProcess = null;
            // getLoadedProcess provides the joblet as it is stored, which stands in for the old
            // state in the trigger comparisons.
            oldProcess = fileEditorInput.getLoadedProcess();

            // Trigger input nodes are compared by unique name: fewer nodes, or an old unique name
            // missing from the new list, means dependent jobs must be updated.
            List<INode> oldinnodeList = oldProcess.getNodesOfType("TRIGGER_INPUT"); //$NON-NLS-1$
            List<INode> newinnodeList = newProcess.getNodesOfType("TRIGGER_INPUT"); //$NON-NLS-1$
            if (oldinnodeList.size() > newinnodeList.size()) {
                return true;
            }
            boolean find = false;
            for (INode oldNode : oldinnodeList) {
                find = false;
                for (INode newNode : newinnodeList) {
                    if (oldNode.getUniqueName().equals(newNode.getUniqueName())) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    return true;
                }
            }
            // Same comparison for trigger output nodes; renaming one changes its unique name and
            // so returns true.
            List<INode> oldoutnodeList = oldProcess.getNodesOfType("TRIGGER_OUTPUT"); //$NON-NLS-1$
            List<INode> newoutnodeList = newProcess.getNodesOfType("TRIGGER_OUTPUT"); //$NON-NLS-1$
            if (oldoutnodeList.size() > newoutnodeList.size()) {
                return true;
            }
            find = false;
            for (INode oldNode : oldoutnodeList) {
                find = false;
                for (INode newNode : newoutnodeList) {
                    if (oldNode.getUniqueName().equals(newNode.getUniqueName())) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    return true;
                }
            }
        } catch (PersistenceException e) {
            // A failure while building the editor input is reported, and the method falls through
            // to false.
            ExceptionHandler.process(e);
        }
        return false;
    }

    /**
     * When ischageImg is true, refreshes the component and image of every node in open editors
     * whose component name or connection name equals newName. It returns early when item or
     * newName is null or no node matches. The new component is looked up once, with the components
     * type of the first matching node's process, and reused for all of them.
     */
    public static void updateImage(final Item item, final String newName, boolean ischageImg) {
        if (item == null || newName == null) {
            return;
        }
        if (ischageImg) {
            List<INode> jobletNodes = new ArrayList<INode>();
            List<IProcess2> processes = UpdateManagerUtils.getOpenedProcess();
            for (IProcess2 process : processes) {
                for (Node node : (List<Node>) (List<?>) process.getGraphicalNodes()) {
                    // Matching also on the connection name catches nodes whose component name
                    // differs from newName.
                    if (!node.getComponent().getName().equals(newName) && !node.getConnectionName().equals(newName)) {
                        continue;
                    }
                    jobletNodes.add(node);
                }
            }
            // Returning here skips the component reload entirely when no open editor uses the
            // joblet.
            if (jobletNodes.size() <= 0) {
                return;
            }
            // The reload runs before the factory lookup so that the lookup below returns the
            // refreshed joblet component.
            JobletComponentsUtils.loadComponentsFromJoblets();
            IComponent component = null;
            for (INode node : jobletNodes) {
                if (node instanceof Node) {
                    // The lookup happens only for the first Node; later nodes reuse that component
                    // even if the lookup returned null.
                    if (component == null) {
                        component = ComponentsFactoryProvider.getInstance().get(newName, node.getProcess().getComponentsType());
                    }
                    node.setComponent(component);
                    ((Node) node).fireImageChage();
                }
            }
        }

    }

}
