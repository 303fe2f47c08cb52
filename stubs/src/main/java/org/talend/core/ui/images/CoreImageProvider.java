// Stand-in for the studio host: the icons of the components, by name.
package org.talend.core.ui.images;

import java.util.HashMap;
import java.util.Map;
import org.eclipse.jface.resource.ImageDescriptor;

public final class CoreImageProvider {

    private static final Map<String, ImageDescriptor> COMPONENT_IMAGES = new HashMap<>();

    private CoreImageProvider() {
    }

    public static void putComponentImage(String name, ImageDescriptor image) {
        COMPONENT_IMAGES.put(name, image);
    }

    public static void removeComponentImage(String name) {
        COMPONENT_IMAGES.remove(name);
    }

    public static ImageDescriptor getComponentImage(String name) {
        return COMPONENT_IMAGES.get(name);
    }

    private static final Map<String, org.eclipse.swt.graphics.Image> COMPONENT_ICONS = new HashMap<>();

    /** The component's icon of that size: a plain image made once per component and size. */
    public static org.eclipse.swt.graphics.Image getComponentIcon(org.talend.core.model.components.IComponent component,
            org.talend.commons.ui.runtime.image.ImageUtils.ICON_SIZE size) {
        String key = component.getName() + "_" + size.getSize(); //$NON-NLS-1$
        org.eclipse.swt.graphics.Image image = COMPONENT_ICONS.get(key);
        if (image == null || image.isDisposed()) {
            image = new org.eclipse.swt.graphics.Image(org.eclipse.swt.widgets.Display.getDefault(), size.getSize(), size.getSize());
            COMPONENT_ICONS.put(key, image);
        }
        return image;
    }
}
