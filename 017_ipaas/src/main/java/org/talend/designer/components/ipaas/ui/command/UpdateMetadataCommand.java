/*
 * An undoable command that replaces a process's whole Metadata object through MetadataUtil and
 * keeps the previous object for undo. IO failures are passed to ExceptionHandler, so execute and
 * undo never throw them.
 */
package org.talend.designer.components.ipaas.ui.command;

import java.io.IOException;

import org.eclipse.gef.commands.Command;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.components.ipaas.util.MetadataUtil;
import org.talend.ipaas.model.metadata.action.Metadata;

public class UpdateMetadataCommand extends Command {

  private final IProcess2 process;
  private final Metadata metadata;
  private Metadata oldMetadata;

  public UpdateMetadataCommand(IProcess2 process, Metadata metadata) {
    this.process = process;
    this.metadata = metadata;
  }

  @Override
  public void execute() {
    try {
      oldMetadata = MetadataUtil.getMetadata(process);
      // If reading fails, the write is skipped and oldMetadata keeps whatever an earlier execute
      // stored.
      MetadataUtil.setMetadata(process, metadata);
    } catch (IOException e) {
      ExceptionHandler.process(e);
    }
  }

  @Override
  public void undo() {
    try {
      MetadataUtil.setMetadata(process, oldMetadata);
    } catch (IOException e) {
      ExceptionHandler.process(e);
    }
  }

  @Override
  public void redo() {
    execute();
  }
}
