/*
 * Lets callers execute a GEF command without knowing which stack or mechanism runs it.
 */
package org.talend.designer.components.ipaas.ui.command;

import org.eclipse.gef.commands.Command;

public interface ICommandExecutor {

  public void execute(Command command);

}
