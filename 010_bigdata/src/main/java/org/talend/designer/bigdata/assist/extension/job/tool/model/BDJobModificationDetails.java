/*
 * Builds a markdown summary of what an assistant changed in a job, and drives a side-by-side
 * compare editor for the same change. getSummary runs EMF Compare between a fresh snapshot of the
 * working process and the original ProcessType, then makes two passes over the diffs. The first
 * pass collects labels of added and removed components. The second pass files each diff under
 * component, logic, configuration or flow changes, skipping parameter diffs of those added or
 * removed components because the components are already listed. compareHandler is shared state:
 * openCompare sets it later on the UI thread, and isActive, doOnUndo, refreshDiffDetails and
 * closeCompare read it.
 */
package org.talend.designer.bigdata.assist.extension.job.tool.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.widgets.Display;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.service.IProcessCompareUiService;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.studio.ai.assistant.extension.model.ModificationDetails;

public class BDJobModificationDetails extends ModificationDetails {

    // Parameters that should be ignored in diff reporting
    private static final Set<String> IGNORED_PARAM_NAMES = new HashSet<>(
            Arrays.asList("UNIQUE_NAME", "MONITOR_CONNECTION"));

    // Reference features to ignore when reporting unclassified differences
    private static final Set<String> IGNORED_REFERENCE_FEATURES = new HashSet<>(
            Arrays.asList("elementValue", "column", "metadata", "node"));

    /**
     * Working model; getSummary takes a new snapshot from it on every call, so the summary follows
     * later edits.
     */
    private final org.talend.designer.core.ui.editor.process.Process modifiedProcess;
    /**
     * Baseline of the comparison; it is also passed to the compare editor as the reference when
     * the editor is opened or refreshed.
     */
    private final ProcessType originalProcessType;
    
    /**
     * Stays null until openCompare succeeds on the UI thread; doOnUndo resets it to null,
     * closeCompare does not.
     */
    private IProcessCompareUiService.CompareEditorHandler compareHandler;

    public BDJobModificationDetails(final ERepositoryObjectType type, final String connId, final org.talend.designer.core.ui.editor.process.Process modifiedProcess, final ProcessType originalProcessType) {
        // The display title is the job name plus a suffix, e.g. a job named LoadOrders gives
        // "LoadOrders [Job]".
        super(type, connId, "%s [Job]".formatted(modifiedProcess.getName()));
        this.modifiedProcess = modifiedProcess;
        this.originalProcessType = originalProcessType;
    }

    @Override
    public void doOnApply() {
    }
    
    @Override
    public void doOnUndo() {
        // Closes the compare editor only when a handler exists and reports itself activated, then
        // clears it so isActive returns false from then on.
        if (isActive()) {
            compareHandler.close();
            compareHandler = null;
        }
    }
    
    @Override
    public boolean isActive() {
        if (compareHandler != null && compareHandler.isActivated()) {
            return true;
        }
        return false;
    }

    @Override
    public String getSummary() {
        // Categorized results
        final List<String> componentAdded = new ArrayList<>();
        final List<String> componentRemoved = new ArrayList<>();
        final List<String> componentReplaced = new ArrayList<>();

        final List<String> logicChanges = new ArrayList<>();
        final List<String> configChanges = new ArrayList<>();
        final List<String> flowChanges = new ArrayList<>();

        // Track removed components to suppress their internal parameter diffs
        final Set<String> removedComponentLabels = new HashSet<>();
        // Both sets hold the same label form as getNodeLabel (unique name, else component name),
        // so the parameter lookups in categorizeDiff match them.
        final Set<String> addedComponentLabels = new HashSet<>();

        try {
            // Use DefaultComparisonScope with explicit EObjects
            org.eclipse.emf.compare.scope.IComparisonScope scope =
                    new org.eclipse.emf.compare.scope.DefaultComparisonScope(
                            modifiedProcess.getProcessTypeSnapshot(), originalProcessType, originalProcessType);

            // The working snapshot is the left side and the original is both right side and
            // origin, so ADD means present only in the working copy and DELETE means present only
            // in the original.
            org.eclipse.emf.compare.Comparison comparison = org.eclipse.emf.compare.EMFCompare.builder().build().compare(scope);

            // First pass: identify add/delete components for filtering
            java.util.List<org.eclipse.emf.compare.Diff> differences = comparison.getDifferences();
            // This pass must finish before categorizing, so that a parameter diff listed before
            // its component's ADD or DELETE diff is still suppressed.
            for (org.eclipse.emf.compare.Diff diff : differences) {
                org.eclipse.emf.ecore.EObject affected = getAffectedObject(diff);
                if (affected instanceof org.talend.designer.core.model.utils.emf.talendfile.NodeType) {
                    org.talend.designer.core.model.utils.emf.talendfile.NodeType node =
                            (org.talend.designer.core.model.utils.emf.talendfile.NodeType) affected;
                    String uniqueName = org.talend.core.model.process.ElementParameterParser.getUNIQUENAME(node);
                    String label = (uniqueName != null) ? uniqueName : node.getComponentName();
                    if (diff.getKind() == org.eclipse.emf.compare.DifferenceKind.DELETE) {
                        removedComponentLabels.add(label);
                    } else if (diff.getKind() == org.eclipse.emf.compare.DifferenceKind.ADD) {
                        addedComponentLabels.add(label);
                    }
                }
            }

            // Second pass: categorize differences
            for (org.eclipse.emf.compare.Diff diff : differences) {
                categorizeDiff(diff, componentAdded, componentRemoved, componentReplaced,
                        logicChanges, configChanges, flowChanges, removedComponentLabels, addedComponentLabels);
            }

        } catch (Throwable t) {
            // Failures are reported but not rethrown; whatever was categorized before the failure
            // is still rendered.
            ExceptionHandler.process(t);
        }

        // Deduplicate each list (preserving insertion order)
        deduplicateInPlace(logicChanges);
        deduplicateInPlace(configChanges);
        deduplicateInPlace(flowChanges);

        // Build final markdown output
        final String markdown = buildMarkdown(componentAdded, componentRemoved, componentReplaced,
                logicChanges, configChanges, flowChanges);
        
        // Empty string when no diff produced an entry, which includes a comparison that failed
        // before any entry.
        return markdown;
    }
    
    @Override
    public void showDiffDetails() {
        // Nothing happens when the compare UI service is not available.
        final Optional<IProcessCompareUiService> uiServ = IProcessCompareUiService.get();
        if (uiServ.isPresent()) {
            final IProcessCompareUiService serv = uiServ.get();
            // asyncExec returns at once, so compareHandler is assigned later on the UI thread and
            // isActive can still be false right after this call.
            Display.getDefault().asyncExec(() -> openCompare(serv));
        }
    }

    @Override
    public void refreshDiffDetails() {
        // Opens a new compare editor when none is active; otherwise the open editor is refreshed
        // against the original on the UI thread.
        if (!isActive()) {
            showDiffDetails();
        } else if (compareHandler.isActivated()) {
            Display.getDefault().asyncExec(() -> compareHandler.refresh(originalProcessType));
        }
    }

    @Override
    public void doDispose() {
        final Optional<IProcessCompareUiService> uiServ = IProcessCompareUiService.get();
        if (uiServ.isPresent()) {
            final IProcessCompareUiService serv = uiServ.get();
            // Closing is queued on the UI thread; the handler field is left as it is.
            Display.getDefault().asyncExec(() -> closeCompare(serv));
        }
    }

    private void openCompare(final IProcessCompareUiService serv) {
        try {
            // The handler is assigned only when opening succeeds; on failure the previous value
            // stays.
            compareHandler = serv.openProcessCompare(modifiedProcess.getId(), originalProcessType, true);
        } catch (final Throwable err) {
            ExceptionHandler.process(err);
        }
    }
    
    private void closeCompare(final IProcessCompareUiService serv) {
        if (compareHandler != null) {
            compareHandler.close();
        }
    }

    /**
     * Deduplicate a list in-place while preserving insertion order.
     */
    private void deduplicateInPlace(final List<String> list) {
        // LinkedHashSet keeps the first occurrence in order, e.g. [a, b, a] becomes [a, b].
        Set<String> seen = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(seen);
    }

    /**
     * Categorize a single diff into the appropriate category list.
     */
    private void categorizeDiff(final Diff diff,
            final List<String> componentAdded, final List<String> componentRemoved,
            final List<String> componentReplaced, final List<String> logicChanges,
            final List<String> configChanges, final List<String> flowChanges,
            final Set<String> removedComponentLabels, final Set<String> addedComponentLabels) {

        // A null affected object matches none of the type checks below, so such a diff adds
        // nothing.
        final EObject affected = getAffectedObject(diff);
        final DifferenceKind kind = diff.getKind();

        if (affected instanceof NodeType) {
            // Component-level change (add, remove, change)
            final NodeType node = (NodeType) affected;
            final String componentName = node.getComponentName();
            final String uniqueName = ElementParameterParser.getUNIQUENAME(node);
            final String label = (uniqueName != null) ? uniqueName : componentName;

            // CHANGE and MOVE on a node are both reported as modified components.
            switch (kind) {
                case ADD:
                    componentAdded.add("`%s`: New %s component.".formatted(label, componentName));
                    break;
                case DELETE:
                    componentRemoved.add("`%s`: Remove %s component.".formatted(label, componentName));
                    break;
                case CHANGE:
                case MOVE:
                    componentReplaced.add("`%s`: Component properties changed.".formatted(label));
                    break;
                default:
                    break;
            }
            return;
        }

        // Parameter-level changes (ElementParameterType or ContextParameterType)
        if (affected instanceof ElementParameterType) {
            final ElementParameterType param = (ElementParameterType) affected;
            final String paramName = param.getName();

            // Skip ignored parameters
            if (paramName != null && IGNORED_PARAM_NAMES.contains(paramName)) {
                return;
            }

            // Skip parameters belonging to connections
            final EObject parent = affected.eContainer();
            // Parameters held by a connection are skipped here; connection diffs themselves are
            // reported under flow changes.
            if (parent instanceof ConnectionType) {
                return;
            }

            final String parentLabel = getNodeLabel(parent);
            // Skips parameters of components already listed as added or removed, using the labels
            // from the first pass.
            if (removedComponentLabels.contains(parentLabel) || addedComponentLabels.contains(parentLabel)) {
                return; // Internal parameter of removed/added component
            }

            // Only a DELETE attribute change gives an old value; otherwise the message uses the
            // form without an old value, e.g. parameter FILENAME on tFileInput_1 with value
            // out.csv gives "`tFileInput_1`: Parameter `FILENAME` is set to `out.csv`".
            final String oldValue = getOldValue(diff);
            final String newValue = param.getValue();
            final String changeDesc;
            if (oldValue != null) {
                changeDesc = "`%s`: Parameter `%s` is changed from %s to %s".formatted(
                        parentLabel, paramName, formatValue(oldValue), formatValue(newValue));
            } else {
                changeDesc = "`%s`: Parameter `%s` is set to %s".formatted(
                        parentLabel, paramName, formatValue(newValue));
            }

            // Logic vs Config classification
            if (isLogicParameter(paramName, parentLabel)) {
                logicChanges.add(changeDesc);
            } else {
                configChanges.add(changeDesc);
            }
            return;
        }

        // Context parameters
        if (affected instanceof ContextParameterType) {
            final ContextParameterType ctxParam = (ContextParameterType) affected;
            final String paramName = ctxParam.getName();
            final String oldValue = getOldValue(diff);
            final String newValue = ctxParam.getValue();
            final String changeDesc;
            // ADD and DELETE messages name only the variable; other kinds include values, and
            // every context change lands in configuration.
            switch (kind) {
                case ADD:
                    changeDesc = "Added context parameter: `context.%s`.".formatted(paramName);
                    break;
                case DELETE:
                    changeDesc = "Removed context parameter: `context.%s`.".formatted(paramName);
                    break;
                default:
                    if (oldValue != null) {
                        changeDesc = "`context.%s` default value changed from %s to %s".formatted(
                                paramName, formatValue(oldValue), formatValue(newValue));
                    } else {
                        changeDesc = "`context.%s` set to %s.".formatted(paramName, formatValue(newValue));
                    }
                    break;
            }
            configChanges.add(changeDesc);
            return;
        }

        // Connections
        if (affected instanceof ConnectionType) {
            final ConnectionType conn = (ConnectionType) affected;
            final String connType = conn.getConnectorName();
            final String source = conn.getSource();
            final String target = conn.getTarget();
            final String label = conn.getLabel();

            final String changeDesc;
            switch (kind) {
                case ADD:
                    changeDesc = "Added connection: `%s` ➡ `%s`".formatted(source, target);
                    break;
                case DELETE:
                    changeDesc = "Removed connection: `%s` ➡ `%s`".formatted(source, target);
                    break;
                default:
                    // The connection label is appended only when non-empty, e.g. label row1 gives
                    // "Connection changed: `tA_1` ➡ `tB_1` (row1)."
                    changeDesc = "Connection changed: `%s` ➡ `%s`%s.".formatted(source, target,
                            (label != null && !label.isEmpty()) ? " (%s)".formatted(label) : "");
                    break;
            }

            // Mark If-trigger connections explicitly
            if (connType != null && connType.toLowerCase().contains("if")) {
                flowChanges.add("If condition changed: %s".formatted(changeDesc));
            } else {
                flowChanges.add(changeDesc);
            }
            return;
        }

        // Fallback: other EObject types
        if (affected != null) {
            // Skip non-critical reference features (elementValue, column, metadata etc.)
            if (diff instanceof org.eclipse.emf.compare.ReferenceChange) {
                final String featureName = ((org.eclipse.emf.compare.ReferenceChange) diff).getReference().getName();
                if (IGNORED_REFERENCE_FEATURES.contains(featureName)) {
                    return;
                }
            }
            final String changeDesc = generateMarkdownDifference(diff);
            // The text is empty only for diffs that are neither attribute nor reference changes,
            // and those are dropped.
            if (!changeDesc.isEmpty()) {
                configChanges.add(changeDesc);
            }
        }
    }

    /**
     * Build the final markdown output from categorized change lists.
     */
    private String buildMarkdown(final List<String> componentAdded, final List<String> componentRemoved,
            final List<String> componentReplaced, final List<String> logicChanges,
            final List<String> configChanges, final List<String> flowChanges) {

        final boolean hasComponent = !componentAdded.isEmpty() || !componentRemoved.isEmpty() || !componentReplaced.isEmpty();
        final boolean hasLogic = !logicChanges.isEmpty();
        final boolean hasConfig = !configChanges.isEmpty();
        final boolean hasFlow = !flowChanges.isEmpty();

        // No heading is written when every list is empty, so callers get an empty string.
        if (!hasComponent && !hasLogic && !hasConfig && !hasFlow) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        sb.append("## Talend Job Modification Details\n");

        // Section numbers count only the sections present, e.g. with only configuration and flow
        // changes they are numbered 1 and 2.
        int sectionIndex = 1;

        if (hasComponent) {
            sb.append("\n### %d. Component Changes\n".formatted(sectionIndex++));
            if (!componentAdded.isEmpty()) {
                sb.append("\n**Added Components:**\n");
                for (String item : componentAdded) {
                    sb.append("- ").append(item).append("\n");
                }
            }
            // Within component changes the order is added, then modified, then removed, regardless
            // of diff order.
            if (!componentReplaced.isEmpty()) {
                sb.append("\n**Replaced/Modified Components:**\n");
                for (String item : componentReplaced) {
                    sb.append("- ").append(item).append("\n");
                }
            }
            if (!componentRemoved.isEmpty()) {
                sb.append("\n**Removed Components:**\n");
                for (String item : componentRemoved) {
                    sb.append("- ").append(item).append("\n");
                }
            }
        }

        if (hasLogic) {
            sb.append("\n### %d. Logic & Transformation\n".formatted(sectionIndex++));
            for (String item : logicChanges) {
                sb.append("- ").append(item).append("\n");
            }
        }

        if (hasConfig) {
            sb.append("\n### %d. Configuration & Metadata\n".formatted(sectionIndex++));
            for (String item : configChanges) {
                sb.append("- ").append(item).append("\n");
            }
        }

        if (hasFlow) {
            sb.append("\n### %d. Flow & Trigger\n".formatted(sectionIndex++));
            for (String item : flowChanges) {
                sb.append("- ").append(item).append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Extract the "affected" EObject from a Diff.
     * For ReferenceChange: returns the referenced value.
     * For AttributeChange: returns the owner (left side element, else right side).
     */
    private org.eclipse.emf.ecore.EObject getAffectedObject(final Diff diff) {
        if (diff instanceof org.eclipse.emf.compare.ReferenceChange) {
            // For a reference change the affected object is the referenced value, e.g. the
            // NodeType added to or removed from the process.
            return ((org.eclipse.emf.compare.ReferenceChange) diff).getValue();
        }
        if (diff instanceof org.eclipse.emf.compare.AttributeChange) {
            // Use match to get the owner element, not the value
            final Match match = diff.getMatch();
            if (match != null) {
                final EObject left = match.getLeft();
                final EObject right = match.getRight();
                // The left side, taken from the working snapshot, is preferred; the right side is
                // used when the element exists only in the original.
                return left != null ? left : right;
            }
        }
        return null;
    }

    /**
     * Extract the old value from a diff.
     * For DELETE AttributeChange: the attribute value is the old value.
     */
    private String getOldValue(final Diff diff) {
        if (diff instanceof org.eclipse.emf.compare.AttributeChange) {
            final Object value = ((org.eclipse.emf.compare.AttributeChange) diff).getValue();
            // Attribute changes of any other kind, and all reference changes, give null.
            if (value != null && diff.getKind() == DifferenceKind.DELETE) {
                return value.toString();
            }
        }
        return null;
    }

    /**
     * Get a display label for a node (EObject parent).
     */
    private String getNodeLabel(final EObject parent) {
        if (parent instanceof NodeType) {
            final NodeType node = (NodeType) parent;
            final String unique = ElementParameterParser.getUNIQUENAME(node);
            // Same label rule as the first pass in getSummary, so lookups against the added and
            // removed sets match.
            return (unique != null) ? unique : node.getComponentName();
        }
        if (parent instanceof ContextType) {
            return ((ContextType) parent).getName();
        }
        if (parent instanceof ProcessType) {
            return ((ProcessType) parent).getName();
        }
        // Other containers are labelled by their EClass name, and a null container by "Unknown".
        return parent != null ? parent.eClass().getName() : "Unknown";
    }

    /**
     * Determine if a parameter/component belongs to Logic & Transformation category.
     * These include expressions, conditions, code, queries, mappings and parameters
     * of tMap, tFilter, tJava and tGroovy components.
     */
    private boolean isLogicParameter(final String paramName, final String parentLabel) {
        // A null parameter name or label always counts as configuration.
        if (paramName == null || parentLabel == null) return false;

        // Keywords indicating logic/transformation parameters
        final String pLower = paramName.toLowerCase();
        // Both checks ignore letter case: parameter names by substring, component labels by
        // prefix.
        final String nLower = parentLabel.toLowerCase();

        return pLower.contains("expression")
                || pLower.contains("condition")
                || pLower.contains("code")
                || pLower.contains("query")
                || pLower.contains("mapping")
                || nLower.startsWith("tmap")
                || nLower.startsWith("tfilter")
                || nLower.startsWith("tjava")
                || nLower.startsWith("tgroovy");
    }

    /**
     * Generate a markdown representation of a single difference.
     * Returns empty string for diffs that are neither attribute nor reference changes.
     */
    private String generateMarkdownDifference(final Diff diff) {
        final StringBuilder markdownStr = new StringBuilder();

        if (diff instanceof org.eclipse.emf.compare.AttributeChange) {
            final org.eclipse.emf.compare.AttributeChange attrChange =
                    (org.eclipse.emf.compare.AttributeChange) diff;
            String featureName = attrChange.getAttribute().getName();
            final Object changedValue = attrChange.getValue();

            // Find parent element context
            org.eclipse.emf.ecore.EObject container = diff.getMatch() != null ?
                    (diff.getMatch().getLeft() != null ? diff.getMatch().getLeft() : diff.getMatch().getRight())
                    : null;
            String parentLabel = getNodeLabel(container);

            // ADD reads "set to" and every other kind reads "changed to"; a null value becomes the
            // text null through String.valueOf.
            markdownStr.append("`%s`: attribute `%s` %s %s".formatted(parentLabel, featureName,
                    (diff.getKind() == DifferenceKind.ADD) ? "set to" : "changed to",
                    formatValue(String.valueOf(changedValue))));

        } else if (diff instanceof org.eclipse.emf.compare.ReferenceChange) {
            final org.eclipse.emf.compare.ReferenceChange refChange =
                    (org.eclipse.emf.compare.ReferenceChange) diff;
            String featureName = refChange.getReference().getName();
            final EObject value = refChange.getValue();

            switch (diff.getKind()) {
                case ADD:
                    // ADD and DELETE name only the EClass of the referenced object, not its
                    // contents.
                    markdownStr.append("Reference `%s` added: `%s`."
                            .formatted(featureName, value.eClass().getName()));
                    break;
                case DELETE:
                    markdownStr.append("Reference `%s` removed: `%s`."
                            .formatted(featureName, value.eClass().getName()));
                    break;
                default:
                    markdownStr.append("Reference `%s` changed.".formatted(featureName));
                    break;
            }
        }
        return markdownStr.toString();
    }

    /**
     * Format a value string for markdown display.
     * Short values are wrapped in inline code; multi-line values use a code block.
     */
    private String formatValue(final String value) {
        // A null value is shown as `null` in inline code.
        if (value == null) return "`null`";
        if (value.contains("\n") || value.contains("\r")) {
            // A value with line breaks goes in a fenced block that starts on its own line, so it
            // renders as a block inside a bullet.
            return "\n```\n" + value + "\n```\n";
        }
        return "`" + value + "`";
    }
}
