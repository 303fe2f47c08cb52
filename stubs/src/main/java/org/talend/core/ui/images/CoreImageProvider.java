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
}
