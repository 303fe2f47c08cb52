// Stand-in for the studio host: switches components from one connection to another.
package org.talend.designer.core;

import org.talend.core.model.properties.ConnectionItem;

public interface IComponentSwitcher {

    /** Whether this switcher moves the component from the source connection to the target. */
    boolean canSwitch(ConnectionItem source, ConnectionItem target, String componentName, String paletteType);
}
