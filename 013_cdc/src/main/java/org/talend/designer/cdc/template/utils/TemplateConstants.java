package org.talend.designer.cdc.template.utils;

/**
 * Layout constants of the generated SQL.
 */
public final class TemplateConstants {

    private TemplateConstants() {
    }

    /** n spaces, the indent of the generated SQL lists. */
    public static String getSpaces(int n) {
        StringBuilder spaces = new StringBuilder();
        // n of zero or less gives "". For example getSpaces(3) gives three spaces.
        for (int i = 0; i < n; i++) {
            spaces.append(' ');
        }
        return spaces.toString();
    }
}
