// Stand-in for the studio host: the palette's components, found by name and palette.
package org.talend.core.model.components;

import java.util.Collection;

public interface IComponentsFactory {

    /** The component of that name in that palette (a ComponentCategory name), or null. */
    IComponent get(String name, String paletteType);

    Collection<IComponent> getComponents();

    /** The component of that name (or of that name with the palette's prefix) in that palette, or null. */
    default IComponent getWithPrefix(String name, String paletteType) {
        return get(name, paletteType);
    }
}
