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
            // A blank image of the asked size, where the studio gives the component's own icon.
            image = new org.eclipse.swt.graphics.Image(org.eclipse.swt.widgets.Display.getDefault(), size.getSize(), size.getSize());
            COMPONENT_ICONS.put(key, image);
        }
        return image;
    }

    private static final java.util.Map<org.talend.core.model.repository.ERepositoryObjectType, org.eclipse.swt.graphics.Image> TYPE_IMAGES = new java.util.HashMap<>();

    /** A plain 16x16 icon per repository type; null without a display. */
    public static org.eclipse.swt.graphics.Image getImage(org.talend.core.model.repository.ERepositoryObjectType type) {
        org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getCurrent();
        if (display == null) {
            return null;
        }
        org.eclipse.swt.graphics.Image image = TYPE_IMAGES.get(type);
        if (image == null || image.isDisposed()) {
            // A blank image, where the studio gives the repository type's icon.
            image = new org.eclipse.swt.graphics.Image(display, 16, 16);
            TYPE_IMAGES.put(type, image);
        }
        return image;
    }

    public static org.eclipse.swt.graphics.Image getImageFromFramework(org.talend.core.model.repository.ERepositoryObjectType type) {
        return getImage(type);
    }
}
