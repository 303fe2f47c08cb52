// Stand-in for the studio host: hands out the shared icons.
package org.talend.commons.ui.runtime.image;

import org.eclipse.jface.resource.ImageDescriptor;

public final class ImageProvider {

    private ImageProvider() {
    }

    /** The descriptor of the icon: the file at its path next to its class. */
    public static ImageDescriptor getImageDesc(IImage image) {
        return ImageDescriptor.createFromFile(image.getLocation(), image.getPath());
    }
}
