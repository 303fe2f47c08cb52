// Stand-in for the studio host: the job editor, with its job and its command stack.
package org.talend.designer.core.ui;

import org.eclipse.gef.commands.CommandStack;
import org.talend.core.model.process.IProcess;

public class AbstractMultiPageTalendEditor {

    private final IProcess process;

    private final CommandStack commandStack = new CommandStack();

    public AbstractMultiPageTalendEditor(IProcess process) {
        this.process = process;
    }

    public IProcess getProcess() {
        return process;
    }

    public CommandStack getCommandStack() {
        return commandStack;
    }

    protected org.talend.designer.core.ui.editor.AbstractTalendEditor designerEditor;

    /** The designer page of the editor. */
    public org.talend.designer.core.ui.editor.AbstractTalendEditor getDesignerEditor() {
        return designerEditor;
    }

    public void setDesignerEditor(org.talend.designer.core.ui.editor.AbstractTalendEditor designerEditor) {
        this.designerEditor = designerEditor;
    }
}
