/*
 * Runs each command through the GEF command stack it was built with, so every change lands in that
 * stack's undo and redo history.
 */
package org.talend.designer.components.ipaas.ui.command;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;

public class CommandExecutor implements ICommandExecutor {

    private final CommandStack commandStack;

    public CommandExecutor(final CommandStack commandStack) {
        this.commandStack = commandStack;
    }

    @Override
    public void execute(final Command command) {
        commandStack.execute(command);
    }

}
