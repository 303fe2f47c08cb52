/*
 * Replaces a node's input or output metadata table as an undoable GEF command; isInput picks the
 * side that every read and write uses. execute saves the current table first so undo can restore
 * it, and redo reruns execute. An IOException from either step goes to ExceptionHandler instead of
 * propagating.
 */
package org.talend.designer.publish.cloud.ui.command;

import java.io.IOException;

import org.eclipse.gef.commands.Command;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.INode;
import org.talend.designer.publish.cloud.util.MetadataUtil;

public class UpdateMetadataTableCommand extends Command {

    private final INode node;
    
    private final IMetadataTable metadata;
    
    private IMetadataTable oldMetadata;
    
    /**
     * Set only by the constructor; true targets the input table and false targets the output
     * table.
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
            oldMetadata = MetadataUtil.getMetadataTable(node, isInput);
            MetadataUtil.setMetadataTable(node, isInput, metadata);            
        } catch (IOException e) {
            // A failed read also skips the write, and oldMetadata keeps its earlier value.
            ExceptionHandler.process(e);
        }        
    }

    @Override
    public void undo() {
        try {
            MetadataUtil.setMetadataTable(node, isInput, oldMetadata);            
        } catch (IOException e) {
            ExceptionHandler.process(e);
        }        
    }

    @Override
    public void redo() {
        execute();
    }
    
}
