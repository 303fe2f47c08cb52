// Stand-in for the studio host: the joblet editor (the designer's multi-page editor on a joblet).
package org.talend.designer.joblet.ui.editor;

import org.talend.core.model.process.IProcess2;
import org.talend.designer.core.ui.MultiPageTalendEditor;

public class JobletMultiPageTalendEditor extends MultiPageTalendEditor {

    public static final String ID = "org.talend.designer.joblet.multieditor"; //$NON-NLS-1$

    private String name;

    private boolean focused;

    /** An editor whose joblet comes from its input, shown on its designer page. */
    public JobletMultiPageTalendEditor() {
        designerEditor = new JobletTalendEditor();
    }

    @Override
    public IProcess2 getProcess() {
        return (IProcess2) super.getProcess();
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        getProcess().setReadOnly(readOnly);
    }

    /** Takes the title from the joblet's label and version. */
    public void setName() {
        name = getProcess().getName() + " " + getProcess().getVersion(); //$NON-NLS-1$
    }

    public String getName() {
        return name;
    }

    /**
     * Only sets a flag; Eclipse multi-page editors focus the active page.
     */
    public void setFocus() {
        focused = true;
    }

    public boolean isFocused() {
        return focused;
    }
}
