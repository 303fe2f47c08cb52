package org.talend.designer.core.assist.extension.job.util;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.gmf.util.DisplayUtils;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.model.properties.helper.AiEnhancementTagHelper;
import org.talend.core.model.relationship.RelationshipItemBuilder;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.ui.editor.JobEditorInput;
import org.talend.designer.core.IDesignerCoreService;
import org.talend.designer.core.assist.extension.job.tool.model.StandardJobModelConnection;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.core.utils.DesignerUtilities;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.repository.RepositoryWorkUnit;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;

/**
 * Utility methods for standard job processes used by assistant tools.
 */
public class StandardJobUtils {

    /**
     * Get process for read or write
     * 
     * The returned process from this method is for read or write.
     * 
     * If the process has been changed by other tool calls, the changes to the process from the past tool call will be
     * kept.
     * 
     * @param session the session of assistant. in which the model connection persists until the assistant session ends,
     * it may have change data inside.
     * @param processId if the process is active opened, the process id; or the process repository id.
     * @return the process cached in the session by the process id.
     * @throws Throwable
     */
    public static Process getProcess(IAssistantTaskSession session, String processId) throws Throwable {
        // Cached connections take precedence, so edits made by earlier tool calls in the same
        // session are returned instead of a fresh copy.
        if (StringUtils.isBlank(processId)) {
            throw new IllegalArgumentException("Job item id is empty");
        }
        String resolvedProcessId = processId;

        /*
         * check the model connection cached in the session first.
         */
        StandardJobModelConnection modelConnection = (StandardJobModelConnection) session
                .getModelConnection(ERepositoryObjectType.PROCESS, resolvedProcessId);
        if (modelConnection != null) {
            return (Process) modelConnection.getModel();
        }

        // get base process from active editor or repository
        IProcess2 rawProcess;
        // getRawProcess signals "not found" by throwing; that is turned into null here so the
        // active-editor fallback can run.
        try {
            rawProcess = getRawProcess(resolvedProcessId);
        } catch (IllegalArgumentException e) {
            rawProcess = null;
        }
        if (rawProcess == null && StringUtils.isNotBlank(processId)) {
            // fall back on active-editor process id
            Platform.getLog(StandardJobUtils.class).warn("[StandardJobUtils] process id '" + resolvedProcessId //$NON-NLS-1$
                    + "' not found; falling back to active editor."); //$NON-NLS-1$
            IProcess2 activeProcess = getActiveEditorProcess();
            if (activeProcess != null) {
                // The id is replaced with the active editor's, so the session cache and the new
                // connection are keyed by the process actually used, not the requested id.
                resolvedProcessId = activeProcess.getId();
                modelConnection = (StandardJobModelConnection) session
                        .getModelConnection(ERepositoryObjectType.PROCESS, resolvedProcessId);
                if (modelConnection != null) {
                    return (Process) modelConnection.getModel();
                }
                rawProcess = activeProcess;
            }
        }
        if (rawProcess == null) {
            // still couldn't find a process; error out
            throw new IllegalArgumentException("Can't find process with id: " + resolvedProcessId); //$NON-NLS-1$
        }

        // Work is done on a copy so tool edits never touch the editor's live process until
        // applied.
        IProcess2 duplicatedProcess = duplicateProcess(rawProcess);

        // build model
        modelConnection = new StandardJobModelConnection(session, ERepositoryObjectType.PROCESS, resolvedProcessId,
                duplicatedProcess, duplicatedProcess.getProcessTypeSnapshot());
        session.addModelConnection(modelConnection);

        return (Process) modelConnection.getModel();
    }

    /**
     * Get process for read
     * 
     * The returned process from this method is only for read, but not write.
     * 
     * If your tool needs read the raw process from the active editor, use this method.
     * 
     * @param session the session of assistant. in which the model connection persists until the assistant session ends,
     * it may have change data inside.
     * @param processId If the process is active opened, the process id; or the process repository id.
     * @return the process cached in session by the process id, otherwise the opened or loaded process.
     * @throws Throwable
     */
    public static Process getProcessForRead(IAssistantTaskSession session, String processId) throws Throwable {
        if (StringUtils.isBlank(processId)) {
            throw new IllegalArgumentException("Job item id is empty");
        }

        // get model connection
        StandardJobModelConnection modelConnection = (StandardJobModelConnection) session
                .getModelConnection(ERepositoryObjectType.PROCESS, processId);
        if (modelConnection != null) {
            return (Process) modelConnection.getModel();
        }

        // get base process from active editor or repository
        IProcess2 rawProcess;
        try {
            rawProcess = getRawProcess(processId);
        } catch (IllegalArgumentException e) {
            rawProcess = null;
        }
        if (rawProcess == null) {
            throw new IllegalArgumentException("Can't find process with id: " + processId); //$NON-NLS-1$
        }

        // An opened or loaded Process is returned as is, not copied, so callers must not modify
        // it.
        if (rawProcess instanceof Process) {
            return (Process) rawProcess;
        } else {
            return (Process) duplicateProcess(rawProcess);
        }
    }

    /**
     * Get process.
     * 
     * If the process is opened, use that process, otherwise load the process from repository.
     * 
     * @param id if the process is active opened, the process id; or the process repository id.
     * @return the raw process.
     * @throws Throwable
     */
    @Deprecated
    public static IProcess2 getRawProcess(String id) throws Throwable {
        // Looks in open editors first, then the repository; throws IllegalArgumentException rather
        // than returning null when neither has it.
        String resolvedProcessId = id;
        IProcess2 loadedProcess;

        // Get opened process
        loadedProcess = getOpenedProcess(resolvedProcessId);
        if (loadedProcess != null)
            return loadedProcess;

        // Get process from repository
        loadedProcess = loadProcessFromRepository(resolvedProcessId);
        if (loadedProcess != null)
            return loadedProcess;

        // Still not found
        throw new IllegalArgumentException("Can't find process with id: " + resolvedProcessId); //$NON-NLS-1$
    }

    private static IProcess2 getOpenedProcess(String processId) {
        // Any failure while locating the editor is treated as "not opened" so the repository
        // lookup still runs.
        try {
            AbstractMultiPageTalendEditor editor = DesignerUtilities.getEditor(processId);
            if (editor == null) {
                return null;
            }
            return editor.getProcess();
        } catch (Throwable e) {
            return null;
        }
    }

    private static IProcess2 loadProcessFromRepository(String processId) throws Exception {
        IRepositoryViewObject lastVersion = ProxyRepositoryFactory.getInstance().getLastVersion(processId,
                ERepositoryObjectType.PROCESS);
        // The id may belong to a joblet or another process-like type, so each such type is tried
        // in turn; the first hit wins.
        if (lastVersion == null) {
            // if item id is not exactly a process id, try possible id type of other processes
            for (ERepositoryObjectType processType : ERepositoryObjectType.getAllTypesOfProcess2()) {
                lastVersion = ProxyRepositoryFactory.getInstance().getLastVersion(processId, processType);
                if (lastVersion != null) {
                    break;
                }
            }
        }
        if (lastVersion == null) {
            return null;
        }

        Property property = lastVersion.getProperty();
        if (property == null) {
            return null;
        }

        Process process = createSnapshotAwareProcess(property);
        // The process from the item is not populated until its XML is loaded.
        process.loadXmlFile();

        return process;
    }

    private static Process createSnapshotAwareProcess(Property property) {
        Item item = property.getItem();
        return (Process) IDesignerCoreService.get().getProcessFromItem(item);
    }

    private static IProcess2 getActiveEditorProcess() {
        IWorkbenchWindow activeWorkbenchWindow = DisplayUtils.getActiveWorkbenchWindow();
        if (activeWorkbenchWindow == null) {
            return null;
        }
        IWorkbenchPage page = activeWorkbenchWindow.getActivePage();
        if (page == null) {
            return null;
        }
        IEditorPart activeEditor = page.getActiveEditor();
        if (activeEditor instanceof AbstractMultiPageTalendEditor) {
            AbstractMultiPageTalendEditor talendEditor = (AbstractMultiPageTalendEditor) activeEditor;
            return talendEditor.getProcess();
        }
        return null;
    }

    /**
     * Builds a new process from the same property and fills it from a snapshot of the given one;
     * null passes through unchanged.
     */
    public static IProcess2 duplicateProcess(IProcess2 loadedProcess) throws Throwable {
        if (loadedProcess != null) {
            Process process = createSnapshotAwareProcess(loadedProcess.getProperty());
            process.updateProcess(loadedProcess.getProcessTypeSnapshot());
            return process;
        } else {
            return loadedProcess;
        }
    }

    public static void applyChangesInUI(String id, ProcessType processType, boolean aiTag) throws Throwable {
        /*
         * Do things in UI thread.
         */
        Display.getDefault().syncExec(() -> {
            try {
                applyChanges(id, processType, aiTag);
            } catch (Throwable e) {
                ExceptionHandler.process(e);
            }
        });
    }

    private static void applyChanges(final String processId, final ProcessType newProcessType, boolean aiTag)
            throws Throwable {
        try {
            // get editor
            AbstractMultiPageTalendEditor editor = DesignerUtilities.getEditor(processId, false);
            Process curProcess = (Process) editor.getProcess();
            // compare with opened process
            ProcessType curProcessType = curProcess.getProcessTypeSnapshot();
            // Identical content means nothing to apply, so no command is added and the editor is
            // not saved.
            if (EcoreUtil.equals(newProcessType, curProcessType)) {
                // no changes with the opened process.
                return;
            }

            // the change must be undo friendly
            CommandStack commandStack = (CommandStack) editor.getTalendEditor().getAdapter(CommandStack.class);
            // Running through the editor's command stack makes the change undoable; undo restores
            // the snapshot taken before the change.
            commandStack.execute(new Command() {

                @Override
                public void execute() {
                    try {
                        // The editor is looked up again here because the command may run again on
                        // redo after the editor state has changed.
                        AbstractMultiPageTalendEditor editor = DesignerUtilities.getEditor(processId, true);
                        String selectedNodeName = editor.getSelectedNodeName();

                        // At the begin point of the change, make sure of deselect all nodes
                        GraphicalViewer viewer = editor.getTalendEditor().getViewer();
                        if (viewer != null) {
                            // Selection is cleared before the graph is rebuilt and the previous
                            // node reselected by name afterwards.
                            viewer.deselectAll();
                        }

                        Process process = (Process) editor.getProcess();
                        updateProcess(process, newProcessType, aiTag);

                        // At the end point of the change, select the original active node
                        if (StringUtils.isNotBlank(selectedNodeName)) {
                            editor.selectNode(selectedNodeName);
                        }
                    } catch (Throwable e) {
                        ExceptionHandler.process(e);
                    }
                }

                @Override
                public void undo() {
                    try {
                        AbstractMultiPageTalendEditor editor = DesignerUtilities.getEditor(processId, true);
                        String selectedNodeName = editor.getSelectedNodeName();

                        // At the begin point of the change, make sure of deselect all nodes
                        GraphicalViewer viewer = editor.getTalendEditor().getViewer();
                        if (viewer != null) {
                            viewer.deselectAll();
                        }

                        Process process = (Process) editor.getProcess();
                        process.updateProcess(curProcessType);

                        // At the end point of the change, select the original active node
                        if (StringUtils.isNotBlank(selectedNodeName)) {
                            editor.selectNode(selectedNodeName);
                        }
                    } catch (Throwable e) {
                        ExceptionHandler.process(e);
                    }
                }

            });

            // Saved right after executing so the editor and repository stay in step.
            editor.doSave(new NullProgressMonitor());
        } catch (Throwable e) {
            // editor not found, update and save raw process
            Process rawProcess = (Process) loadProcessFromRepository(processId);
            if (rawProcess == null) {
                throw e;
            }

            updateProcess(rawProcess, newProcessType, aiTag);

            saveProcess(rawProcess);
        }
    }

    public static void saveProcess(Process rawProcess) throws Throwable {
        // save process.
        ProxyRepositoryFactory fact = ProxyRepositoryFactory.getInstance();
        RepositoryWorkUnit rwu = new RepositoryWorkUnit("Save process: " + rawProcess.getLabel()) { //$NON-NLS-1$

            @Override
            protected void run() throws LoginException, PersistenceException {
                Item item = rawProcess.getProperty().getItem();
                // Route processes get their item stored in the additional properties before
                // saving.
                if (StandardJobUtils.isRoute(rawProcess)) {
                    rawProcess.getAdditionalProperties().put("item", item); //$NON-NLS-1$
                }
                fact.save(item);
                // update to index cache
                RelationshipItemBuilder relationshipItemBuilder = JobEditorInput.getRelationshipItemBuilder(item);
                relationshipItemBuilder.addOrUpdateItem(item);
            }
        };
        // The save skips resource unloading, refresh and lock updates; persistence errors raised
        // inside the unit are rethrown afterwards.
        rwu.setAvoidUnloadResources(true);
        rwu.setAvoidUpdate(true);
        rwu.setAvoidUpdateLocks(true);
        fact.executeRepositoryWorkUnit(rwu);
        rwu.throwPersistenceExceptionIfAny();
    }

    /**
     * Updates both the process model and the item's stored process type so the item saved to the
     * repository matches.
     */
    protected static void updateProcess(Process process, final ProcessType newProcessType, boolean aiTag) {
        process.updateProcess(newProcessType);
        Item item = process.getProperty().getItem();
        if (item instanceof JobletProcessItem) {
            ((JobletProcessItem) item).setJobletProcess(asJobletProcessType(process, newProcessType));
        } else if (item instanceof ProcessItem) {
            ((ProcessItem) item).setProcess(newProcessType);
        }
        // If the aiTag is true and current process is not already tagged add it to the properties list
        if (aiTag && !AiEnhancementTagHelper.isAiEnhanced(process.getProperty())) {
            process.getAdditionalProperties().put("ai_tag", "ai-enhanced"); //$NON-NLS-1$ //$NON-NLS-2$
            AiEnhancementTagHelper.tagAsAiEnhanced(process.getProperty());
        } else if (!aiTag && AiEnhancementTagHelper.isCachedAsAiEnhanced(process.getProperty())
                && !AiEnhancementTagHelper.isInitiallyAiEnhanced(process.getProperty())) {
            process.getAdditionalProperties().remove("ai_tag"); //$NON-NLS-1$
            AiEnhancementTagHelper.removeAiEnhancedTag(process.getProperty());
        }
    }

    private static JobletProcess asJobletProcessType(Process process, ProcessType processType) {
        // A joblet item needs a JobletProcess; a plain ProcessType is converted by loading it into
        // a temporary process and taking its snapshot.
        if (processType instanceof JobletProcess) {
            return (JobletProcess) processType;
        }
        Process adapter = createSnapshotAwareProcess(process.getProperty());
        adapter.loadProcessType(processType);
        org.talend.designer.core.model.utils.emf.talendfile.ProcessType converted = adapter.getProcessTypeSnapshot();
        if (converted instanceof JobletProcess) {
            return (JobletProcess) converted;
        }
        throw new IllegalArgumentException("Expected joblet process snapshot but got: " + converted.getClass().getName());
    }

    private static boolean isRoute(IProcess2 loadedProcess) {
        if (loadedProcess != null) {
            return loadedProcess.getClass().getName().contains("RouteProcess"); //$NON-NLS-1$
        }
        return false;
    }

}
