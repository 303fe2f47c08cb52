/*
 * Runs GEF commands by passing each one to the single command stack given at construction, so
 * every command joins that stack's undo and redo history.
 */
package org.talend.designer.publish.cloud.ui.command;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;

public class CommandExecutor implements ICommandExecutor {
    
    private final CommandStack commandStack;
    
    public CommandExecutor(CommandStack commandStack) {
        this.commandStack = commandStack;
    }

    @Override
    public void execute(Command command) {
        commandStack.execute(command);
    }

}
