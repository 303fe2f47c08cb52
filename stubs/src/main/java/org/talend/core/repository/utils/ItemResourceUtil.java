// Stand-in for the studio host: where an item is stored in the repository.
package org.talend.core.repository.utils;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.talend.core.model.properties.Property;

public class ItemResourceUtil {

    /** The folder path of the item below its type's root folder, from the item's state; null without one. */
    public static IPath getItemRelativePath(Property property) {
        if (property.getItem() == null || property.getItem().getState() == null
                || property.getItem().getState().getPath() == null) {
            return null;
        }
        return Path.fromPortableString(property.getItem().getState().getPath());
    }
}
