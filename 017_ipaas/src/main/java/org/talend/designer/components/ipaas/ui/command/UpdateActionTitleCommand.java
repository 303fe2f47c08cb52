/*
 * An undoable GEF command that sets the action title in a process's metadata through MetadataUtil.
 * Each execute records the current title first, so undo can restore it.
 */
package org.talend.designer.components.ipaas.ui.command;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.components.ipaas.util.MetadataUtil;

public class UpdateActionTitleCommand extends Command {
  
  public UpdateActionTitleCommand(IProcess2 process, String actionTitle) {
    this.process = process;
    this.actionTitle = actionTitle;
  }
  
  private final IProcess2 process;
  private final String actionTitle;
  private String oldActionTitle;
  
  @Override
  public void execute() {
    oldActionTitle = MetadataUtil.getActionTitle(process);
    MetadataUtil.setActionTitle(process, actionTitle);
  }

  @Override
  public void undo() {
    MetadataUtil.setActionTitle(process, oldActionTitle);
  }
  
  @Override
  public void redo() {
    // Redo reruns execute, which records the current title again; after an undo that value is the
    // restored old title.
    execute();
  }

}
