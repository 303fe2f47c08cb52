// Stand-in for the studio host: gives the components factory; the start fills it with the catalogue, joblets add theirs.
package org.talend.core.ui.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.components.IComponentsFactory;

public class ComponentsFactoryProvider {

    private static final IComponentsFactory FACTORY = new IComponentsFactory() {

        // Starts empty and loads nothing by itself, unlike the studio's factory; get gives null
        // until components are added to this list.
        private final List<IComponent> components = new ArrayList<>();

        public IComponent get(String name, String paletteType) {
            for (IComponent component : components) {
                if (component.getName().equals(name) && (paletteType == null || paletteType.equals(component.getType()))) {
                    return component;
                }
            }
            return null;
        }

        public Collection<IComponent> getComponents() {
            return components;
        }
    };

    public static IComponentsFactory getInstance() {
        return FACTORY;
    }
}
