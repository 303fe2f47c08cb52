// Stand-in for the studio host: helpers for links.
package org.talend.designer.core.utils;

import org.talend.core.model.process.IConnection;

public final class ConnectionUtil {

    private ConnectionUtil() {
    }

    /** The name that tells the link apart in the generated job: its unique name, else its name. */
    public static String getConnectionUnifiedName(IConnection connection) {
        return connection.getUniqueName() != null ? connection.getUniqueName() : connection.getName();
    }
}
