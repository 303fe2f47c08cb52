// Stand-in for the studio host: hands out the shared icons; here each is a plain 16x16 image made once per name.
package org.talend.commons.ui.runtime.image;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.jface.resource.ImageDescriptor;

public final class ImageProvider {

    private static final Map<EImage, Image> IMAGES = new EnumMap<>(EImage.class);

    private ImageProvider() {
    }

    public static Image getImage(EImage image) {
        Image result = IMAGES.get(image);
        if (result == null || result.isDisposed()) {
            result = new Image(Display.getDefault(), 16, 16);
            IMAGES.put(image, result);
        }
        return result;
    }

    /** The descriptor of the icon: the file at its path next to its class. */
    public static ImageDescriptor getImageDesc(IImage image) {
        return ImageDescriptor.createFromFile(image.getLocation(), image.getPath());
    }
    public static org.eclipse.jface.resource.ImageDescriptor getImageDesc(EImage image) {
        // Every icon gets the same blank 16x16 image data here, unlike the studio, which loads the
        // icon's file.
        return org.eclipse.jface.resource.ImageDescriptor.createFromImageDataProvider(zoom -> new org.eclipse.swt.graphics.ImageData(16, 16, 24,
                new org.eclipse.swt.graphics.PaletteData(0xFF0000, 0xFF00, 0xFF)));
    }

    private static final Map<ECoreImage, Image> CORE_IMAGES = new EnumMap<>(ECoreImage.class);

    public static Image getImage(ECoreImage image) {
        Image result = CORE_IMAGES.get(image);
        if (result == null || result.isDisposed()) {
            result = new Image(Display.getDefault(), 16, 16);
            CORE_IMAGES.put(image, result);
        }
        return result;
    }

    public static org.eclipse.jface.resource.ImageDescriptor getImageDesc(ECoreImage image) {
        return org.eclipse.jface.resource.ImageDescriptor.createFromImageDataProvider(zoom -> new org.eclipse.swt.graphics.ImageData(16, 16, 24,
                new org.eclipse.swt.graphics.PaletteData(0xFF0000, 0xFF00, 0xFF)));
    }


    private static final Map<IImage, Image> PLUGIN_IMAGES = new java.util.HashMap<>();

    /** The plug-in's icon: the file at its path next to its class, made once. */
    public static Image getImage(IImage image) {
        Image result = PLUGIN_IMAGES.get(image);
        if (result == null || result.isDisposed()) {
            result = getImageDesc(image).createImage();
            PLUGIN_IMAGES.put(image, result);
        }
        return result;
    }

}
