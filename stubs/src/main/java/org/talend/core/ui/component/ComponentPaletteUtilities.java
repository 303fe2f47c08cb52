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

    private static org.eclipse.gef.palette.PaletteRoot paletteRoot;

    /** The designer's palette: a root whose first child is the group the tools go in. */
    public static org.eclipse.gef.palette.PaletteRoot getPaletteRoot() {
        if (paletteRoot == null) {
            paletteRoot = new org.eclipse.gef.palette.PaletteRoot();
            paletteRoot.add(new org.eclipse.gef.palette.PaletteGroup("Tools")); //$NON-NLS-1$
        }
        return paletteRoot;
    }
}
