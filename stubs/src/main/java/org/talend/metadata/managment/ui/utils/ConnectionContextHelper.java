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
}
