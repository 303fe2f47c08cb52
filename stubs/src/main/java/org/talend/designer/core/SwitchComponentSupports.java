// Stand-in for the studio host: the registry of component switchers.
package org.talend.designer.core;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.properties.ConnectionItem;

public class SwitchComponentSupports {

    private static final SwitchComponentSupports INSTANCE = new SwitchComponentSupports();

    private final List<IComponentSwitcher> switchers = new ArrayList<>();

    public static SwitchComponentSupports get() {
        return INSTANCE;
    }

    public void register(IComponentSwitcher switcher) {
        switchers.add(switcher);
    }

    public void unregister(IComponentSwitcher switcher) {
        switchers.remove(switcher);
    }

    /** The first registered switcher for these connections and component, or null. */
    public IComponentSwitcher getSwitchableComponent(ConnectionItem source, ConnectionItem target, String componentName,
            String paletteType) {
        for (IComponentSwitcher switcher : switchers) {
            if (switcher.canSwitch(source, target, componentName, paletteType)) {
                return switcher;
            }
        }
        return null;
    }
}
