// Stand-in for the studio host: icons with a small overlay drawn on them.
package org.talend.commons.ui.runtime.image;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public final class OverlayImageProvider {

    private OverlayImageProvider() {
    }

    /** The image with the "new" overlay; the stand-in draws no overlay and gives the image itself. */
    public static ImageDescriptor getImageWithNew(Image image) {
        return ImageDescriptor.createFromImage(image);
    }
}
