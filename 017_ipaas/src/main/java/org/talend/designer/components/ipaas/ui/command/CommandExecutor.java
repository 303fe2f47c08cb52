/*
 * Runs commands through the GEF CommandStack it is given, so each executed command joins that
 * stack's undo and redo history; the stack is also exposed to callers.
 */
package org.talend.designer.components.ipaas.ui.command;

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

  public CommandStack getCommandStack() {
    return commandStack;
  }

}
