/*
 * An undoable command that sets the propagate flag in a process's metadata. Execute records the
 * current flag so undo can put it back, and redo simply runs execute again.
 */
package org.talend.designer.components.ipaas.ui.command;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.components.ipaas.util.MetadataUtil;

public class UpdateMetadataPropagateCommand extends Command {
  
  public UpdateMetadataPropagateCommand(IProcess2 process, boolean propagate) {
    this.process = process;
    this.propagate = propagate;
  }

  private final IProcess2 process;
  private final boolean propagate;
  /**
   * Set only by execute; before the first execute it holds false.
   */
  private boolean oldPropagate;

  @Override
  public void execute() {
    oldPropagate = MetadataUtil.getPropagate(process);
    MetadataUtil.setPropagate(process, propagate);
  }

  @Override
  public void undo() {
    MetadataUtil.setPropagate(process, oldPropagate);
  }

  @Override
  public void redo() {
    execute();
  }

}
