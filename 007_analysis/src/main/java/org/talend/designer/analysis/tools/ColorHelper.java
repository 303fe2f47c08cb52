/*
 * Supplies the fixed RGB colours for the analysis views; each call returns a new RGB instance, so
 * a caller that changes its copy affects no one else.
 */
package org.talend.designer.analysis.tools;

import org.eclipse.swt.graphics.RGB;

public final class ColorHelper {

    public static RGB getDakeColor() {
        return new RGB(164, 164, 164);
    }

    public static RGB getRedColor() {
        return new RGB(255, 0, 0);
    }

    /**
     * The figure factory also uses this colour for square brackets.
     */
    public static RGB getRoundBracketColor() {
        return new RGB(164, 0, 164);
    }

    public static RGB getColumnSettingColor() {
        return new RGB(110, 200, 25);
    }

    public static RGB getReadOperationColor() {
        return new RGB(100, 200, 255);
    }

    public static RGB getSetOperationColor() {
        return new RGB(150, 210, 100);
    }

    public static RGB getWriteOperationColor() {
        return new RGB(230, 0, 0);
    }

}
