// Stand-in for the studio host: the Contexts view.
package org.talend.designer.core.ui.views.contexts;

public class ContextsView {

    public static final String ID = "org.talend.designer.core.ui.views.ContextsView"; //$NON-NLS-1$

    private final ContextComposite contextComposite = new ContextComposite();

    public ContextComposite getContextViewComposite() {
        return contextComposite;
    }

    /** The table of the view; it counts its refreshes. */
    public static class ContextComposite {

        private int refreshes;

        /**
         * Only counts; the real view redraws.
         */
        public void refresh() {
            refreshes++;
        }

        public int getRefreshCount() {
            return refreshes;
        }
    }
}
