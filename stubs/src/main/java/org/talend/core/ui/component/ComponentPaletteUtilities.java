// Stand-in for the studio host: refreshes the palette; it counts the refreshes, nothing is drawn here.
package org.talend.core.ui.component;

public final class ComponentPaletteUtilities {

    private static int updates;

    private ComponentPaletteUtilities() {
    }

    public static void updatePalette() {
        updates++;
    }

    public static int getUpdateCount() {
        return updates;
    }
}
