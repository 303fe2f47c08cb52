package org.talend.designer.joblet.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;

/**
 * Renames, in the settings of a joblet's inner nodes, the variables (node returns, flow columns) whose nodes or
 * links were renamed when the joblet was expanded in a job.
 */
public final class UpdateJobletVariablesUtils {

    private UpdateJobletVariablesUtils() {
    }

    /** Replaces each old name (as a whole word) by its new name in the text values of the nodes' parameters. */
    public static void updateConnVarsForJobletNodes(List<INode> nodes, Map<String, String> connVarsMap) {
        // An empty map has nothing to rename, so no parameter value is touched at all.
        if (connVarsMap.isEmpty()) {
            return;
        }
        List<String> oldNames = new ArrayList<>(connVarsMap.keySet());
        // Longest names go first, so a column key wins over its flow name. If "row1" ran first,
        // "row1.id" would become "row2.id" and the key "row1.id" would no longer match.
        oldNames.sort((a, b) -> b.length() - a.length());
        for (INode node : nodes) {
            for (IElementParameter param : node.getElementParameters()) {
                // Only String values are rewritten. UNIQUE_NAME is skipped so the node's own name
                // stays as it is.
                if (!(param.getValue() instanceof String) || "UNIQUE_NAME".equals(param.getName())) { //$NON-NLS-1$
                    continue;
                }
                String value = (String) param.getValue();
                for (String oldName : oldNames) {
                    // Pattern.quote makes the dots in a key literal. The lookbehind leaves "xrow1"
                    // and "a.row1" alone, and the lookahead stops "row1" from matching inside
                    // "row10".
                    Matcher matcher = Pattern.compile("(?<![\\w.])" + Pattern.quote(oldName) + "(?!\\w)").matcher(value); //$NON-NLS-1$ //$NON-NLS-2$
                    // quoteReplacement keeps any "$" or "\" in the new name literal instead of
                    // reading it as a group reference.
                    value = matcher.replaceAll(Matcher.quoteReplacement(connVarsMap.get(oldName)));
                }
                param.setValue(value);
            }
        }
    }

    /** Maps each column of the renamed flow: "old.column" to "new.column". */
    public static void addConnVarsMap(List<IMetadataColumn> columns, String oldConnectionName, String newConnectionName,
            Map<String, String> connVarsMap) {
        // A missing or unchanged flow name adds nothing to the map.
        if (oldConnectionName == null || newConnectionName == null || oldConnectionName.equals(newConnectionName)) {
            return;
        }
        for (IMetadataColumn column : columns) {
            // For "row1" renamed to "row2", column "id" maps "row1.id" to "row2.id". A key already
            // in the map is overwritten.
            connVarsMap.put(oldConnectionName + "." + column.getLabel(), newConnectionName + "." + column.getLabel()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
