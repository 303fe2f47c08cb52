// Stand-in for the studio host: the palette of the joblet editor: a drawer with the joblet input, output and trigger entries.
package org.talend.designer.joblet.ui.editor;

import java.util.ArrayList;
import java.util.List;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;

public final class JobletTalendEditorPaletteFactory {

    private JobletTalendEditorPaletteFactory() {
    }

    public static List<PaletteEntry> createPalette() {
        List<PaletteEntry> entries = new ArrayList<>();
        PaletteDrawer drawer = new PaletteDrawer("Joblet"); //$NON-NLS-1$
        for (String name : new String[] { "INPUT", "OUTPUT", "TRIGGER_INPUT", "TRIGGER_OUTPUT" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            drawer.add(new PaletteEntry(name, name));
        }
        entries.add(drawer);
        return entries;
    }
}
