// Stand-in for the studio host: the helper that finds the context a connection item uses.
package org.talend.metadata.managment.ui.utils;

import org.talend.core.model.properties.ConnectionItem;

public final class ConnectionContextHelper {

    private ConnectionContextHelper() {
    }

    /** The context item of the connection; the stand-in repository keeps no context items, so none is found. */
    public static Object checkContextMode(ConnectionItem connectionItem) {
        return null;
    }

    /** Marks the nodes whose connection uses contexts; the stand-in repository keeps no contexts, so none is. */
    public static void checkNodesPropertiesForAddedContextMode(org.talend.designer.core.ui.editor.process.Process process) {
    }
}
