// Stand-in for the studio host: the tabbed area of a properties view: a title, a list of tabs and the
// area (form layout) where the selected tab's controls go.
package org.talend.core.ui.properties.tab;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class HorizontalTabFactory {

    private Label title;

    private ListViewer tabs;

    private Composite tabComposite;

    private List<?> input = new ArrayList<>();

    public void initComposite(Composite parent, boolean displayCompactToolbar) {
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayout(new GridLayout(2, false));
        title = new Label(area, SWT.NONE);
        title.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
        tabs = new ListViewer(area, SWT.SINGLE | SWT.BORDER);
        tabs.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        tabs.setContentProvider(ArrayContentProvider.getInstance());
        tabs.setLabelProvider(new LabelProvider() {

            @Override
            public String getText(Object element) {
                return element instanceof TalendPropertyTabDescriptor ? ((TalendPropertyTabDescriptor) element).getLabel()
                        : String.valueOf(element);
            }
        });
        tabComposite = new Composite(area, SWT.NONE);
        tabComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tabComposite.setLayout(new FormLayout());
    }

    public Composite getTabComposite() {
        return tabComposite;
    }

    public void setInput(List<?> input) {
        this.input = input;
        tabs.setInput(input);
    }

    public List<?> getInput() {
        return input;
    }

    public void setTitle(String text, Image image) {
        title.setText(text == null ? "" : text); //$NON-NLS-1$
        title.setImage(image);
    }

    public void setTitleImage(Image image) {
        title.setImage(image);
    }

    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        tabs.addSelectionChangedListener(listener);
    }

    public void setSelection(IStructuredSelection selection) {
        tabs.setSelection(selection);
    }

    public IStructuredSelection getSelection() {
        return tabs.getStructuredSelection();
    }
}
