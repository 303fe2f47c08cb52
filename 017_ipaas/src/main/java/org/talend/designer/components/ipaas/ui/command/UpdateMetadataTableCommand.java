/*
 * An undoable command that replaces a node's input or output metadata table through
 * ActionModelCreator, keeping the previous table for undo. IO errors from reading or writing go to
 * ExceptionHandler, so execute and undo never throw them.
 */
package org.talend.designer.components.ipaas.ui.command;

import java.io.IOException;

import org.eclipse.gef.commands.Command;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.INode;
import org.talend.designer.components.ipaas.util.ActionModelCreator;

public class UpdateMetadataTableCommand extends Command {

  private final INode node;
  private final IMetadataTable metadata;
  private IMetadataTable oldMetadata;
  /**
   * Fixed at construction, so the read, the write and the undo all act on the same side of the
   * node.
   */
  private boolean isInput;

  public UpdateMetadataTableCommand(INode node, IMetadataTable metadata, boolean isInput) {
    this.node = node;
    this.metadata = metadata;
    this.isInput = isInput;
  }

  @Override
  public void execute() {
    try {
        // Reading before writing lets undo restore exactly the table the node held before this
        // command.
        oldMetadata = ActionModelCreator.getMetadataTable(node, isInput);
        ActionModelCreator.setMetadataTable(node, isInput, metadata);
    } catch (IOException e) {
      ExceptionHandler.process(e);
    }
  }

  @Override
  public void undo() {
    try {
        ActionModelCreator.setMetadataTable(node, isInput, oldMetadata);
    } catch (IOException e) {
      ExceptionHandler.process(e);
    }
  }

  @Override
  public void redo() {
    execute();
  }

}
