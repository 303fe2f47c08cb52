// Stand-in for the studio host: image helpers.
package org.talend.commons.ui.runtime.image;

import org.eclipse.jface.resource.ImageDescriptor;

public final class ImageUtils {

    private ImageUtils() {
    }

    /** Where the image is found, as text (the descriptor's own description). */
    public static String getImageNativePath(ImageDescriptor descriptor) {
        return descriptor == null ? null : descriptor.toString();
    }
}
