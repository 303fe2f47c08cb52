// Stand-in for the studio host: turns images into bytes and back, and keeps the items' custom icons.
package org.talend.commons.ui.runtime.image;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

public final class ImageUtils {

    /** The custom icons made from items' properties, by property id. */
    public static final Map<String, Image> propertyImgCachedImages = new HashMap<>();

    private static final Map<byte[], Image> IMAGES_FROM_DATA = new HashMap<>();

    private ImageUtils() {
    }

    /** The image as PNG bytes; null for no image. */
    public static byte[] saveImageToData(Image image) {
        if (image == null) {
            return null;
        }
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { image.getImageData() };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        loader.save(out, SWT.IMAGE_PNG);
        return out.toByteArray();
    }

    /** Disposes the image made from these bytes, if any. */
    public static void disposeImages(byte[] data) {
        Image image = IMAGES_FROM_DATA.remove(data);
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
