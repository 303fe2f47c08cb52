// Stand-in for the studio host: shows the Contexts view of the job being edited; no view is shown here.
package org.talend.core.ui.context.view;

public final class Contexts {

    private Contexts() {
    }

    public static void switchToCurContextsView() {
    }
}
