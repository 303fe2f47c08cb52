// Stand-in for the studio host: checks whether a link may be moved to other ends.
package org.talend.designer.core.model.process;

import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.INode;

public final class ConnectionManager {

    private ConnectionManager() {
    }

    /** A link may get a new source when it is not the target itself. */
    public static boolean canConnectToSource(INode oldSource, INode newSource, INode target, EConnectionType lineStyle,
            String connectorName, String connectionName) {
        return newSource != null && newSource != target;
    }

    /** A link may get a new target when it is not the source itself. */
    public static boolean canConnectToTarget(INode source, INode oldTarget, INode newTarget, EConnectionType lineStyle,
            String connectorName, String connectionName) {
        return newTarget != null && newTarget != source;
    }
}
