// Stand-in for the studio host: puts small marks (new, error...) over icons.
package org.talend.commons.ui.runtime.image;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public final class OverlayImageProvider {

    private OverlayImageProvider() {
    }

    /** The icon marked as new; here the icon itself. */
    public static ImageDescriptor getImageWithNew(Image image) {
        return ImageDescriptor.createFromImage(image);
    }

    /** The image with the status overlay; the stand-in draws no overlay and gives the image. */
    public static org.eclipse.swt.graphics.Image getImageWithStatus(org.eclipse.swt.graphics.Image image,
            org.talend.commons.runtime.model.repository.ERepositoryStatus status) {
        return image;
    }
}
