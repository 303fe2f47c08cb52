package org.talend.designer.common.tmap;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Expression rewriting and field reference replacement for tMap processing.
 * No state dependency - pure string manipulation.
 */
final class TMapExpressionRewriter {

    private TMapExpressionRewriter() {
        // Utility class - prevent instantiation
    }

    /**
     * Sorts keys in reverse order for replacement.
     * This prevents longer keys from being partially replaced by shorter keys.
     *
     * @param fieldsAndReplacements the map of fields and their replacements
     * @return sorted set of field names
     */
    static Set<String> getSortedKeys(Map<String, String> fieldsAndReplacements) {
        // In reverse order a key comes before any key it is a prefix of, e.g. "row1.nameFull"
        // before "row1.name". The longer reference is therefore replaced first.
        final Set<String> sortedKeys = new TreeSet<>(Comparator.reverseOrder());
        sortedKeys.addAll(fieldsAndReplacements.keySet());
        return sortedKeys;
    }

    /**
     * Replaces field references in an expression with their replacements.
     *
     * @param expression the expression to process
     * @param fieldsAndReplacements the map of fields and their replacements
     * @param sortedKeys sorted field names for proper replacement order
     * @return the expression with field references replaced
     */
    static String replaceFieldReferences(String expression, Map<String, String> fieldsAndReplacements, Set<String> sortedKeys) {
        return replaceFieldReferences(expression, fieldsAndReplacements, sortedKeys, false);
    }

    /**
     * Replaces field references in an expression with their replacements.
     *
     * @param expression the expression to process
     * @param fieldsAndReplacements the map of fields and their replacements
     * @param sortedKeys sorted field names for proper replacement order
     * @param wrapReplacement if true, wraps replacements in parentheses
     * @return the expression with field references replaced
     */
    static String replaceFieldReferences(String expression, Map<String, String> fieldsAndReplacements, Set<String> sortedKeys, boolean wrapReplacement) {
        // A null expression passes through unchanged.
        if (expression == null) {
            return null;
        }
        String result = expression;
        for (String key : sortedKeys) {
            // Matching is plain substring replacement of every occurrence, with no word
            // boundaries. Keys are applied in turn, so text inserted for one key can be matched by
            // later keys.
            if (result.contains(key)) {
                String replacement = fieldsAndReplacements.get(key);
                // Wrapping keeps precedence: replacement "x + 1" in "row1.a * 2" gives "(x + 1) *
                // 2" rather than "x + 1 * 2".
                result = result.replace(key, wrapReplacement ? "(" + replacement + ")" : replacement);
            }
        }
        return result;
    }
}
