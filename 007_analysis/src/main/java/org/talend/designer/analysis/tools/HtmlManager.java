package org.talend.designer.analysis.tools;

import org.eclipse.swt.graphics.RGB;

/**
 * Wraps text in the simple HTML tags the lineage figures show (bold, italic, font colour).
 */
public final class HtmlManager {

    private HtmlManager() {
    }

    /**
     * A null text is concatenated as "null" between the tags.
     */
    public static String calcHtmlBold(String text) {
        return "<b>" + text + "</b>"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static String calcHtmlItalic(String text) {
        return "<i>" + text + "</i>"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * A null colour leaves the text as it is.
     */
    public static String calcHtmlFont(String text, RGB rgb) {
        if (rgb == null) {
            return text;
        }
        // Two lower-case hex digits per channel: RGB(255, 128, 0) gives "#ff8000".
        String color = String.format("#%02x%02x%02x", rgb.red, rgb.green, rgb.blue); //$NON-NLS-1$
        return "<font color='" + color + "'>" + text + "</font>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
