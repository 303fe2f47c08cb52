/*
 * Changes a process's action title as an undoable GEF command. execute reads and keeps the current
 * title before writing the new one. undo writes the kept title back, and redo reruns execute.
 */
package org.talend.designer.publish.cloud.ui.command;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.publish.cloud.util.MetadataUtil;

public class UpdateActionTitleCommand extends Command {

    private final IProcess2 process;
    
    private final String actionTitle;
    
    private String oldActionTitle;

    public UpdateActionTitleCommand(IProcess2 process, String actionTitle) {
        this.process = process;
        this.actionTitle = actionTitle;
    }

    @Override
    public void execute() {
        // The read must come before the write, or undo would restore the new title.
        oldActionTitle = MetadataUtil.getActionTitle(process);
        MetadataUtil.setActionTitle(process, actionTitle);
    }

    @Override
    public void undo() {
        MetadataUtil.setActionTitle(process, oldActionTitle);
    }

    @Override
    public void redo() {
        execute();
    }
    
}
