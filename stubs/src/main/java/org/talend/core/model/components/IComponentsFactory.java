// Stand-in for the studio host: the palette's components, found by name and palette.
package org.talend.core.model.components;

import java.util.Collection;

public interface IComponentsFactory {

    /** The component of that name in that palette (a ComponentCategory name), or null. */
    IComponent get(String name, String paletteType);

    Collection<IComponent> getComponents();

    /** The joblet component of that name for the palette, among the factory's components. */
    default IComponent getJobletComponent(String name, String paletteType) {
        for (IComponent component : getComponents()) {
            if (component.getName().equals(name) && component.getProcess() != null
                    && (paletteType == null || paletteType.equals(component.getPaletteType()))) {
                return component;
            }
        }
        return null;
    }

    /** The component of that name (or of that name with the palette's prefix) in that palette, or null. */
    default IComponent getWithPrefix(String name, String paletteType) {
        return get(name, paletteType);
    }

    /** The component of that name in the data-integration palette. */
    default IComponent get(String name) {
        return get(name, ComponentCategory.CATEGORY_4_DI.getName());
    }
}
