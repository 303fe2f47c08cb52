/*
 * Undoable GEF command that replaces one metadata table of a node through MetadataUtil, with the
 * isInput flag passed unchanged to choose which table. execute stores the current table before
 * writing the new one, undo writes that stored table back, and redo reruns execute; I/O errors go
 * to ExceptionHandler.
 */
package org.talend.designer.components.ipaas.ui.command;

import java.io.IOException;

import org.eclipse.gef.commands.Command;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.INode;
import org.talend.designer.components.ipaas.util.MetadataUtil;

public class UpdateMetadataTableCommand extends Command {

    private final INode node;

    private final IMetadataTable metadata;

    private IMetadataTable oldMetadata;

    private boolean isInput;

    public UpdateMetadataTableCommand(final INode node, final IMetadataTable metadata, final boolean isInput) {
        this.node = node;
        this.metadata = metadata;
        this.isInput = isInput;
    }

    @Override
    public void execute() {
        try {
            // Read before the write so undo has a table to restore; if this read throws, the new
            // table is not written.
            oldMetadata = MetadataUtil.getMetadataTable(node, isInput);
            MetadataUtil.setMetadataTable(node, isInput, metadata);
        } catch (final IOException e) {
            ExceptionHandler.process(e);
        }
    }

    @Override
    public void undo() {
        try {
            MetadataUtil.setMetadataTable(node, isInput, oldMetadata);
        } catch (final IOException e) {
            ExceptionHandler.process(e);
        }
    }

    @Override
    public void redo() {
        execute();
    }

}
