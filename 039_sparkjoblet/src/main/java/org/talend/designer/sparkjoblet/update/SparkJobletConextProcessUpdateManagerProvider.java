/*
 * Turns joblet context changes reported by the registered process providers into update results
 * for one process, one result per change source. retrieveUpdateResults gathers the text labels
 * from each provider, parses them into a map from source to context names, and wraps each
 * non-empty entry as a JOBLET_UPDATE result bound to the process. The other overrides act only on
 * results whose type passes validate, supplying icon, category, display name and the view to
 * refresh. doUpdate runs a command through the designer UI service when the job is a GEF process
 * and otherwise executes it directly.
 */
package org.talend.designer.sparkjoblet.update;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.talend.commons.ui.runtime.image.ECoreImage;
import org.talend.core.model.context.ContextUtils;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.update.EUpdateResult;
import org.talend.core.model.update.IUpdateItemType;
import org.talend.core.model.update.UpdateManagerHelper;
import org.talend.core.model.update.UpdateResult;
import org.talend.core.model.update.UpdatesConstants;
import org.talend.core.model.update.extension.IProcessUpdateManagerProvider;
import org.talend.core.model.update.extension.UpdateManagerProviderDetector;
import org.talend.core.ui.CoreUIPlugin;
import org.talend.core.ui.process.IGEFProcess;
import org.talend.core.ui.services.IDesignerCoreUIService;
import org.talend.designer.core.model.process.AbstractProcessProvider;
import org.talend.designer.core.ui.editor.update.UpdateCheckResult;
import org.talend.designer.core.ui.editor.update.UpdateManagerUtils;

/**
 * Handles only the update type the detector registers as "JOBLET_CONTEXT"; every public method
 * except postUpdate and getDisplayText checks results or elements against it through validate.
 */
public class SparkJobletConextProcessUpdateManagerProvider implements IProcessUpdateManagerProvider {

    /**
     * Compares against the type looked up from the detector on each call; a null type is rejected
     * without a lookup.
     */
    @Override
    public boolean validate(IUpdateItemType type) {
        if (type != null) {
            IUpdateItemType jobletContextType = UpdateManagerProviderDetector.INSTANCE.getUpdateItemType("JOBLET_CONTEXT"); //$NON-NLS-1$
            return type.equals(jobletContextType);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.talend.core.model.update.extension.IUpdateManagerProvider#retrieveUpdateResults(org.talend.core.model
     * .process.IProcess)
     */
    @Override
    public List<UpdateResult> retrieveUpdateResults(IProcess process) {
        // A null or read-only process yields an immutable empty list, so callers never receive
        // null.
        if (process != null && !process.isReadOnly()) {
            IUpdateItemType jobletContextType = UpdateManagerProviderDetector.INSTANCE
                    .getUpdateItemType("JOBLET_CONTEXT"); //$NON-NLS-1$
            List<String> labelList = new ArrayList<String>();
            // Only the left list of each provider's pair is used; the map on the right is ignored,
            // and providers returning null or an empty list contribute nothing.
            for (AbstractProcessProvider abstractProcessProvider : AbstractProcessProvider.findAllProcessProviders()) {
                if (abstractProcessProvider != null) {
                    Pair<List<String>, Map<String, Set<String>>> providerContexts = abstractProcessProvider.updateProcessContextsWithoutUI(process);
                    List<String> providerLabels = providerContexts == null ? null : providerContexts.getLeft();
                    if (providerLabels != null && !providerLabels.isEmpty()) {
                        labelList.addAll(providerLabels);
                    }
                }
            }

            // Keys are change sources and values are the distinct context names from that source,
            // so the same label repeated by two providers still yields a single entry.
            Map<String, Set<String>> reformMap = new HashMap<String, Set<String>>();
            for (String label : labelList) {
                // Each label is expected as four space-separated tokens, the context name, the change
                // in brackets, "from" and the joblet node, e.g. "x (added) from tJoblet_1" gives
                // context "x" and source "tJoblet_1". A label with any other token count, or a
                // context name containing a space, is dropped.
                String[] parts = label.split(" ");
                if (parts.length == 4) {
                    String contextName = parts[0].trim();
                    String source = removeBrackets(parts[3]);
                    // A built-in source keeps its brackets, so "(built-in)" stays "(built-in)",
                    // while "(tJoblet_1)" becomes "tJoblet_1".
                    if ("built-in".equals(source)) {
                        source = parts[3].trim();
                    }
                    Set<String> set = reformMap.get(source);
                    if (set == null) {
                        set = new HashSet<String>();
                        reformMap.put(source, set);
                    }
                    if (!set.contains(contextName)) {
                        set.add(contextName);
                    }
                }
            }

            List<UpdateResult> contextResults = new ArrayList<UpdateResult>();
            List<IProcess2> openedProcesses = UpdateManagerUtils.getOpenedProcess();
            // HashMap iteration means the order of the returned results is not fixed.
            for (String source : reformMap.keySet()) {
                Set<String> set = reformMap.get(source);
                if (set != null && !set.isEmpty()) {
                    UpdateCheckResult result = new UpdateCheckResult(set);
                    Object parameter = null;
                    // The parameter is the process's whole context list, or null when it has no
                    // context manager.
                    if (process.getContextManager() != null) {
                        parameter = process.getContextManager().getListContext();
                    }
                    result.setResult(jobletContextType, EUpdateResult.JOBLET_UPDATE, parameter, getDisplayRemarks(source));
                    // A process not currently open in an editor is marked as coming from its item.
                    if (!openedProcesses.contains(process)) {
                        result.setFromItem(true);
                    }
                    result.setJob(process);
                    UpdateManagerHelper.setConfigrationForReadOnlyJob(process, result);
                    contextResults.add(result);
                }
            }
            return contextResults;
        }
        return Collections.emptyList();
    }

    /**
     * Shows the label of the repository context item when the source is such an id, otherwise the
     * raw source; for "tJoblet_1" with no matching item the remark is CONTEXT + ":tJoblet_1 from "
     * + JOBLET.
     */
    private String getDisplayRemarks(String itemSourceID) {
        StringBuffer remarksBuffer = new StringBuffer();
        String remarkContext = itemSourceID;
        if (ContextUtils.getRepositoryContextItemById(itemSourceID) != null) {
            remarkContext = ContextUtils.getRepositoryContextItemById(itemSourceID).getProperty().getLabel();
        }

        remarksBuffer.append(UpdatesConstants.CONTEXT).append(":").append(remarkContext).append(" ") //$NON-NLS-1$ //$NON-NLS-2$
                        .append("from").append(" ").append(UpdatesConstants.JOBLET); //$NON-NLS-1$ //$NON-NLS-2$

        return remarksBuffer.toString();
    }

    /**
     * Strips every round bracket and surrounding space, so " (tJoblet_1) " becomes "tJoblet_1";
     * null becomes an empty string.
     */
    private String removeBrackets(String value) {
        if (value == null) {
            return "";
        }
        String result = value.trim();
        result = result.replaceAll("\\(", "");
        result = result.replaceAll("\\)", "");
        return result.trim();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.talend.core.model.update.extension.IUpdateManagerProvider#needRefreshRelatedViews(java.util.List)
     */
    @Override
    public Set<String> needRefreshRelatedViews(List<UpdateResult> results) {
        // Returns the contexts view id as soon as one result is not a joblet result or is checked;
        // a null list, an empty list, or a list of only unchecked joblet results gives null.
        if (results != null) {
            boolean context = false;
            for (UpdateResult result : results) {
                if (!result.isJoblet() || result.isChecked()) {
                    context = true;
                    break;
                }
            }
            if (context) {
                Set<String> set = new HashSet<String>();
                set.add("org.talend.designer.core.ui.views.ContextsView");
                return set;
            }
            return null;
        }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.talend.core.model.update.extension.IUpdateManagerProvider#doUpdate(org.eclipse.core.runtime.
     * IProgressMonitor, org.talend.core.model.update.UpdateResult)
     */
    @Override
    public boolean doUpdate(IProgressMonitor monitor, UpdateResult result) {
        boolean executed = false;
        // Results that are null or of another type are skipped and the method returns false.
        if (result != null && validate(result.getUpdateType())) {
            Command command = new Command() {

            };
            // Claims 100 ticks of the parent monitor and splits them into a single unit, reported
            // once the command has run.
            SubProgressMonitor subMonitor = new SubProgressMonitor(monitor, 100, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK);
            subMonitor.beginTask("", 1); //$NON-NLS-1$
            // update task info
            subMonitor.subTask(UpdateManagerHelper.getResultTaskInfor(result));
            Object job = result.getJob();
            // The instanceof test already excludes null; jobs that are not GEF processes go
            // straight to direct execution.
            if (job != null && job instanceof IGEFProcess) {
                IDesignerCoreUIService designerCoreUIService = CoreUIPlugin.getDefault().getDesignerCoreUIService();
                if (designerCoreUIService != null) {
                    executed = designerCoreUIService.executeCommand((IGEFProcess) job, command);
                }
            }
            // Whenever the UI service is missing or reports failure the command is run directly,
            // so any validated result ends with a true return.
            if (!executed) {
                command.execute();
                executed = true;
            }

            subMonitor.worked(1);
        }
        return executed;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.talend.core.model.update.extension.IUpdateManagerProvider#postUpdate(java.util.List<org.talend.core.model.update
     * .UpdateResult>)
     */
    @Override
    public void postUpdate(List<UpdateResult> results) {
        // nothing to do here
    }

    /*
     * (non-Javadoc)
     *
     * @see org.talend.core.model.update.extension.IUpdateManagerProvider#getDisplayImage(java.lang.Object,int)
     */
    @Override
    public Object getDisplayImage(Object element, int columnIndex) {
        if (element != null && element instanceof IUpdateItemType) {
            if (validate((IUpdateItemType) element)) {
                return ECoreImage.CONTEXT_ICON;
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.talend.core.model.update.extension.IUpdateManagerProvider#getDisplayText(java.lang.Object,int)
     */
    @Override
    public String getDisplayText(Object element, int columnIndex) {
        // nothing to do here
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.talend.core.model.update.extension.IUpdateManagerProvider#getResultName(org.talend.core.model.update.
     * UpdateResult)
     */
    @Override
    public String getResultName(UpdateResult result) {
        // Starts from the type's display label and replaces it only when a more specific display
        // can be built.
        if (result != null && validate(result.getUpdateType())) {
            String display = null;
            String displayName = result.getUpdateType().getDisplayLabel();
            switch (result.getResultType()) {
            case RENAME:
                // For a rename the parameter must be a list with at least three elements, whose
                // entries at index 1 and 2 are strings passed to the renamed display.
                List<Object> param = (List<Object>) result.getParameter();
                display = UpdateManagerHelper.getRenamedDisplay((String) param.get(1), (String) param.get(2));
                break;
            default:
                // Other result types get a collection display only when the update object is a
                // Collection; otherwise the type label is kept.
                if (result.getUpdateObject() instanceof Collection) {
                    display = UpdateManagerHelper.getCollectionsDisplay(result.getUpdateObject(), false);
                }
                break;
            }
            if (display != null) {
                displayName = display;
            }
            return displayName;
        }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.talend.core.model.update.extension.IUpdateManagerProvider#getDisplayCategory(org.talend.core.model.update
     * .UpdateResult)
     */
    @Override
    public String getDisplayCategory(UpdateResult result) {
        // Every validated result is grouped under the context category; anything else has no
        // category.
        if (result != null && validate(result.getUpdateType())) {
            return UpdatesConstants.CONTEXT;
        }
        return null;
    }

}
