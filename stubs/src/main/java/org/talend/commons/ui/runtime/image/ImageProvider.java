// Stand-in for the studio host: the provider of the plug-ins' images.
package org.talend.commons.ui.runtime.image;

import org.eclipse.jface.resource.ImageDescriptor;

public final class ImageProvider {

    private ImageProvider() {
    }

    public static ImageDescriptor getImageDesc(IImage image) {
        if (image.getLocation().getResource(image.getPath()) == null) {
            return ImageDescriptor.getMissingImageDescriptor();
        }
        return ImageDescriptor.createFromFile(image.getLocation(), image.getPath());
    }
}
