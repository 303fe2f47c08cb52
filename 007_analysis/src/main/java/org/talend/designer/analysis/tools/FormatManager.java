package org.talend.designer.analysis.tools;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lays out the plain text of the tooltips: indented strings, "key: value" lists and tables in
 * aligned columns. The level is the indentation, two spaces per level.
 */
public final class FormatManager {

    private static final String INDENT = "  "; //$NON-NLS-1$

    private FormatManager() {
    }

    /**
     * Level 0 or below gives no indentation; level 3 gives six spaces.
     */
    private static String indent(int level) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < level; i++) {
            sb.append(INDENT);
        }
        return sb.toString();
    }

    /**
     * Never truncates: a string already at or over the width comes back unchanged.
     */
    private static String pad(String s, int width) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * Null keys, values and cells print as empty text.
     */
    private static String text(Object o) {
        return o == null ? "" : String.valueOf(o); //$NON-NLS-1$
    }

    /**
     * Every line of the string gets the indentation; null gives null.
     */
    public static String formatString(String str, int level) {
        if (str == null) {
            return null;
        }
        String prefix = indent(level);
        StringBuilder sb = new StringBuilder();
        // The -1 limit keeps trailing empty lines, so "a\n" gives two lines, the last only the
        // indentation. "\r\n" breaks are written back as "\n".
        String[] lines = str.split("\r?\n", -1); //$NON-NLS-1$
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                sb.append("\n"); //$NON-NLS-1$
            }
            sb.append(prefix).append(lines[i]);
        }
        return sb.toString();
    }

    /**
     * One "key: value" line per entry, the values aligned after the longest key.
     */
    public static String formatHorizontalTable(Map<String, Object> map, int level) {
        // An empty map gives an empty string, not null.
        if (map == null) {
            return null;
        }
        // With keys "id" and "name" the width is 4, and each key with its colon is padded to 5.
        // "id:   1" and "name: 1" then start their values in the same column.
        int width = 0;
        for (String key : map.keySet()) {
            width = Math.max(width, text(key).length());
        }
        String prefix = indent(level);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("\n"); //$NON-NLS-1$
            }
            sb.append(prefix).append(pad(text(entry.getKey()) + ":", width + 1)).append(" ").append(text(entry.getValue())); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return sb.toString();
    }

    /**
     * A list of maps (one map per row) gives a header line of the keys and one line per row, in
     * aligned columns; other entries give one line each. Null or empty gives null.
     */
    public static String formatTable(List<?> rows, int level) {
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        String prefix = indent(level);
        // Columns follow the order in which keys first appear across the rows, each key once.
        Set<Object> keys = new LinkedHashSet<Object>();
        for (Object row : rows) {
            if (row instanceof Map) {
                keys.addAll(((Map<?, ?>) row).keySet());
            }
        }
        List<Object> columns = new ArrayList<Object>(keys);
        int[] widths = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            // Each column is as wide as its header or its widest cell, plus two spaces of gap.
            widths[i] = text(columns.get(i)).length();
            for (Object row : rows) {
                if (row instanceof Map) {
                    widths[i] = Math.max(widths[i], text(((Map<?, ?>) row).get(columns.get(i))).length());
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        if (!columns.isEmpty()) {
            sb.append(prefix);
            for (int i = 0; i < columns.size(); i++) {
                sb.append(pad(text(columns.get(i)), widths[i] + 2));
            }
        }
        for (Object row : rows) {
            if (sb.length() > 0) {
                sb.append("\n"); //$NON-NLS-1$
            }
            sb.append(prefix);
            // A map row without one of the columns gets a blank cell there.
            if (row instanceof Map) {
                for (int i = 0; i < columns.size(); i++) {
                    sb.append(pad(text(((Map<?, ?>) row).get(columns.get(i))), widths[i] + 2));
                }
            } else {
                sb.append(text(row));
            }
        }
        // Strips the padding left at the end of each line.
        return sb.toString().replaceAll(" +(\n|$)", "$1"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
