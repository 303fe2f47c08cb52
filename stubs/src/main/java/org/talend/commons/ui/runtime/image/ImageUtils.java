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

    /** The custom icons made from items' properties, by property id. */
    public static final java.util.Map<String, org.eclipse.swt.graphics.Image> propertyImgCachedImages = new java.util.HashMap<>();

    private static final java.util.Map<byte[], org.eclipse.swt.graphics.Image> IMAGES_FROM_DATA = new java.util.HashMap<>();

    /** The image as PNG bytes; null for no image. */
    public static byte[] saveImageToData(org.eclipse.swt.graphics.Image image) {
        if (image == null) {
            return null;
        }
        org.eclipse.swt.graphics.ImageLoader loader = new org.eclipse.swt.graphics.ImageLoader();
        loader.data = new org.eclipse.swt.graphics.ImageData[] { image.getImageData() };
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        loader.save(out, org.eclipse.swt.SWT.IMAGE_PNG);
        return out.toByteArray();
    }

    /** Disposes the image made from these bytes, if any. */
    public static void disposeImages(byte[] data) {
        org.eclipse.swt.graphics.Image image = IMAGES_FROM_DATA.remove(data);
        if (image != null && !image.isDisposed()) {
            image.dispose();
        }
    }

    /** The sizes of the icons. */
    public enum ICON_SIZE {
        ICON_16(16),
        ICON_24(24),
        ICON_32(32);

        private final int size;

        ICON_SIZE(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }
}
