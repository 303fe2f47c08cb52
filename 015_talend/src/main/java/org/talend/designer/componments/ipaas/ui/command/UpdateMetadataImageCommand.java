/*
 * Sets a process's icon and image as an undoable editor command. For service items only the icon
 * string is kept, under the "icon" key of the item's additional properties, and the image bytes
 * are not stored; other items set both through MetadataUtil. execute records the old values that
 * undo restores, and redo reruns execute.
 */
package org.talend.designer.componments.ipaas.ui.command;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.repository.services.model.services.ServiceItem;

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
        if (process.getProperty().getItem() instanceof ServiceItem) {
            EMap<String, String> additionalProperties = process.getProperty().getItem().getProperty().getAdditionalProperties();
            oldIcon = additionalProperties.get("icon");
            // A null icon removes the key rather than storing a null value.
            if (icon != null) {
                additionalProperties.put("icon", icon);
            } else {
                additionalProperties.remove("icon");
            }
        } else {
            oldIcon = MetadataUtil.getIcon(process);
            // Both old values are read before either setter runs, so undo gets the state from
            // before this command.
            oldImage = MetadataUtil.getImage(process);
            MetadataUtil.setIcon(process, icon);
            MetadataUtil.setImage(process, image);
        }
    }

    @Override
    public void undo() {
        if (process.getProperty().getItem() instanceof ServiceItem) {
            EMap<String, String> additionalProperties = process.getProperty().getItem().getProperty().getAdditionalProperties();
            // A null old icon means the key was absent before execute, so it is removed again.
            if (oldIcon != null) {
                additionalProperties.put("icon", oldIcon);
            } else {
                additionalProperties.remove("icon");
            }
            // Returns early because oldImage is not captured in the service-item branch of
            // execute.
            return;
        }
        MetadataUtil.setIcon(process, oldIcon);
        MetadataUtil.setImage(process, oldImage);
    }

    @Override
    public void redo() {
        execute();
    }

}
