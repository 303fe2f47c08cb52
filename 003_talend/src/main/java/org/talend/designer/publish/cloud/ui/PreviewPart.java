package org.talend.designer.publish.cloud.ui;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * The part the artifact view shows its page for when a job is selected in the repository without an open editor: a
 * preview with no controls of its own.
 */
public class PreviewPart implements IWorkbenchPart {

    /**
     * The listeners are kept only so that add and remove work; this part fires no property
     * changes.
     */
    private final ListenerList<IPropertyListener> listeners = new ListenerList<>();

    @Override
    public void addPropertyListener(IPropertyListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removePropertyListener(IPropertyListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void createPartControl(Composite parent) {
        // the view's page is all there is to show
    }

    @Override
    public void dispose() {
        // Clearing drops the references to listeners that never removed themselves.
        listeners.clear();
    }

    @Override
    public IWorkbenchPartSite getSite() {
        // There is no site, so callers must cope with null here.
        return null;
    }

    @Override
    public String getTitle() {
        return "Preview"; //$NON-NLS-1$
    }

    @Override
    public Image getTitleImage() {
        // There is no title image; the tooltip reuses the title.
        return null;
    }

    @Override
    public String getTitleToolTip() {
        return getTitle();
    }

    @Override
    public void setFocus() {
        // nothing to focus
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        // Every adapter request gets null.
        return null;
    }
}
