// Stand-in for the studio host: the Contexts view; there is no view here, so a switch only counts.
package org.talend.core.ui.context.view;

public final class Contexts {

    private static int switches;

    private Contexts() {
    }

    public static void switchToCurContextsView() {
        switches++;
    }

    public static int getSwitches() {
        return switches;
    }

    private static int refreshes;

    /** Refreshes the contexts view; there is none here, so it is only counted. */
    public static void refreshContextsView() {
        refreshes++;
    }

    public static int getRefreshes() {
        return refreshes;
    }
}
