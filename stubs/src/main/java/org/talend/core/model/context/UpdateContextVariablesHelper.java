// Stand-in for the studio host: helpers that rename context variables in texts.
package org.talend.core.model.context;

public final class UpdateContextVariablesHelper {

    private UpdateContextVariablesHelper() {
    }

    /** The text with each regular-expression special character escaped. */
    public static String replaceSpecialChar(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if ("\\^$.|?*+()[]{}".indexOf(c) >= 0) { //$NON-NLS-1$
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
