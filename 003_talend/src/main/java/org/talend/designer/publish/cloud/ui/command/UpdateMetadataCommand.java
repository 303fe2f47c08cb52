/*
 * Replaces a process's artifact Metadata as an undoable GEF command. execute saves the current
 * Metadata so undo can write it back, and redo reruns execute. An IOException from reading or
 * writing goes to ExceptionHandler and is not thrown, so the command stack still records the step
 * as done.
 */
package org.talend.designer.publish.cloud.ui.command;

import java.io.IOException;

import org.eclipse.gef.commands.Command;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.ipaas.model.metadata.artifact.Metadata;

public class UpdateMetadataCommand extends Command {
    
    private final IProcess2 process;
        
    private final Metadata metadata;
    
    /**
     * Stays null until execute has read the current metadata at least once.
     */
    private Metadata oldMetadata;

    public UpdateMetadataCommand(IProcess2 process, Metadata metadata) {
        this.process = process;
        this.metadata = metadata;
    }

    @Override
    public void execute() {
        try {
            oldMetadata = MetadataUtil.getMetadata(process);        
            MetadataUtil.setMetadata(process, metadata);
        } catch (IOException e) {
            // If the read fails, the write is skipped and oldMetadata keeps its earlier value.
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
