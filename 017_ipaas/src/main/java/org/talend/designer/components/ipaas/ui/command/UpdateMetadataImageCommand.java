/*
 * An undoable command that sets a process's icon string and image bytes together. It records both
 * previous values first, so undo restores them as a pair.
 */
package org.talend.designer.components.ipaas.ui.command;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.components.ipaas.util.MetadataUtil;

public class UpdateMetadataImageCommand extends Command {

  private final IProcess2 process;
  private final String icon;
  private final byte[] image;
  private String oldIcon;
  private byte[] oldImage;

  public UpdateMetadataImageCommand(IProcess2 process, String icon, byte[] image) {
    this.process = process;
    this.icon = icon;
    this.image = image;
  }

  @Override
  public void execute() {
    // Both old values are read before anything is written, so undo returns the process to its
    // state before this command.
    oldIcon = MetadataUtil.getIcon(process);
    oldImage = MetadataUtil.getImage(process);
    
    MetadataUtil.setIcon(process, icon);
    MetadataUtil.setImage(process, image);
  }

  @Override
  public void undo() {
    MetadataUtil.setIcon(process, oldIcon);
    MetadataUtil.setImage(process, oldImage);
  }

  @Override
  public void redo() {
    execute();
  }

}
