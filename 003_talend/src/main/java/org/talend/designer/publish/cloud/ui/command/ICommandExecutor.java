/*
 * Lets callers run a GEF command without holding the command stack.
 */
package org.talend.designer.publish.cloud.ui.command;

import org.eclipse.gef.commands.Command;

public interface ICommandExecutor {

    void execute(Command command);
    
}
