/*
 * Swaps a process's icon name and image bytes together as one undoable GEF command. execute saves
 * both current values before setting the new pair, undo restores the saved pair, and redo reruns
 * execute.
 */
package org.talend.designer.publish.cloud.ui.command;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.publish.cloud.util.MetadataUtil;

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
        // Both old values are read before either is written, so undo restores exactly the prior
        // pair.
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
