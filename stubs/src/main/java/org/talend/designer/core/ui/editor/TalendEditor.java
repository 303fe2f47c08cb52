// Stand-in for the studio host: the graphical page of the job editor, with its job and command stack.
package org.talend.designer.core.ui.editor;

import org.eclipse.gef.commands.CommandStack;
import org.talend.designer.core.ui.editor.process.Process;

public class TalendEditor {

    private final Process process;

    private final CommandStack commandStack;

    public TalendEditor(Process process, CommandStack commandStack) {
        this.process = process;
        this.commandStack = commandStack;
    }

    public Process getProcess() {
        return process;
    }

    public CommandStack getCommandStack() {
        return commandStack;
    }

    /** The command stack for CommandStack, else null. */
    public Object getAdapter(Class<?> type) {
        return type == CommandStack.class ? commandStack : null;
    }

    /** The canvas viewer; null while the editor shows no canvas. */
    public org.eclipse.gef.GraphicalViewer getViewer() {
        // This is always null here, while the studio's editor gives its canvas viewer.
        return null;
    }
}
