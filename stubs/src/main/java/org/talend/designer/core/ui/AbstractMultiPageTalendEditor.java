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
}
