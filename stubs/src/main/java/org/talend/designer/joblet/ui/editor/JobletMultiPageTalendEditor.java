// Stand-in for the studio host: the joblet editor (the designer's multi-page editor on a joblet).
package org.talend.designer.joblet.ui.editor;

import org.talend.core.model.process.IProcess2;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;

public class JobletMultiPageTalendEditor extends AbstractMultiPageTalendEditor {

    public static final String ID = "org.talend.designer.joblet.multieditor"; //$NON-NLS-1$

    private boolean readOnly;

    private String name;

    private boolean focused;

    public JobletMultiPageTalendEditor(IProcess2 process) {
        super(process);
    }

    @Override
    public IProcess2 getProcess() {
        return (IProcess2) super.getProcess();
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        getProcess().setReadOnly(readOnly);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** Takes the title from the joblet's label and version. */
    public void setName() {
        name = getProcess().getName() + " " + getProcess().getVersion(); //$NON-NLS-1$
    }

    public String getName() {
        return name;
    }

    public void setFocus() {
        focused = true;
    }

    public boolean isFocused() {
        return focused;
    }
}
