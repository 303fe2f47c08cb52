// Stand-in for the studio host: the job editor.
package org.talend.designer.core.ui;

import org.talend.core.model.process.IProcess;

public class MultiPageTalendEditor extends AbstractMultiPageTalendEditor {

    public MultiPageTalendEditor(IProcess process) {
        super(process);
    }

    private boolean readOnly;

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
