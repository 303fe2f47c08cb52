/*
 * Undoable GEF command that changes a process's icon and image. For service items only the icon
 * string is kept, under the "icon" key of the item's additional properties, and the image bytes
 * are not stored there; other items set both through MetadataUtil. execute saves the previous
 * values first, undo puts them back in the same place, and redo reruns execute.
 */
package org.talend.designer.components.ipaas.ui.command;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.components.ipaas.util.MetadataUtil;
import org.talend.repository.services.model.services.ServiceItem;

public class UpdateMetadataImageCommand extends Command {

    private final IProcess2 process;

    private final String icon;

    private final byte[] image;

    private String oldIcon;

    private byte[] oldImage;

    public UpdateMetadataImageCommand(final IProcess2 process, final String icon, final byte[] image) {
        this.process = process;
        this.icon = icon;
        this.image = image;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute() {
        if (process.getProperty().getItem() instanceof ServiceItem) {
            final EMap<String, String> additionalProperties = ((ServiceItem) process.getProperty()
                    .getItem()).getProperty().getAdditionalProperties();
            oldIcon = additionalProperties.get("icon");
            // A null icon removes the key instead of storing null, and undo mirrors this for a
            // null old icon.
            if (icon != null) {
                additionalProperties.put("icon", icon);
            } else {
                additionalProperties.remove("icon");
            }
        } else {
            // Both old values are captured before either setter runs, so undo restores the pair
            // exactly as it was.
            oldIcon = MetadataUtil.getIcon(process);
            oldImage = MetadataUtil.getImage(process);
            MetadataUtil.setIcon(process, icon);
            MetadataUtil.setImage(process, image);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void undo() {
        if (process.getProperty().getItem() instanceof ServiceItem) {
            final EMap<String, String> additionalProperties = ((ServiceItem) process.getProperty()
                    .getItem()).getProperty().getAdditionalProperties();
            if (oldIcon != null) {
                additionalProperties.put("icon", oldIcon);
            } else {
                additionalProperties.remove("icon");
            }
        } else {
            MetadataUtil.setIcon(process, oldIcon);
            MetadataUtil.setImage(process, oldImage);
        }
    }

    @Override
    public void redo() {
        execute();
    }

}
