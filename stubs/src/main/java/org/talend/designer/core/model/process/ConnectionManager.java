// Stand-in for the studio host: checks whether a link may be moved to other ends.
package org.talend.designer.core.model.process;

import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.INode;
import java.util.ArrayList;
import java.util.List;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INodeConnector;
import org.talend.core.model.process.IProcess;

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

    public enum EConnectionProblemSeverity {
        ERROR,
        WARNING
    }

    /** A node with more incoming links of a connector's kind than it takes is an error; fewer than it needs, a warning. */
    public static List<ConnectionProblem> checkConnectionProblems(IProcess process) {
        List<ConnectionProblem> problems = new ArrayList<>();
        for (INode node : process.getGraphicalNodes()) {
            for (INodeConnector connector : node.getListConnector()) {
                int count = node.getIncomingConnections(connector.getDefaultConnectionType()).size();
                if (connector.getMaxLinkInput() >= 0 && count > connector.getMaxLinkInput()) {
                    problems.add(new ConnectionProblem(node, null, EConnectionProblemSeverity.ERROR,
                            node.getUniqueName() + " takes at most " + connector.getMaxLinkInput() + " "
                                    + connector.getName() + " input(s), it has " + count));
                } else if (count < connector.getMinLinkInput()) {
                    problems.add(new ConnectionProblem(node, null, EConnectionProblemSeverity.WARNING,
                            node.getUniqueName() + " needs at least " + connector.getMinLinkInput() + " "
                                    + connector.getName() + " input(s), it has " + count));
                }
            }
        }
        return problems;
    }

    public static class ConnectionProblem {

        private final INode node;

        private final IConnection connection;

        private final EConnectionProblemSeverity severity;

        private final String message;

        public ConnectionProblem(INode node, IConnection connection, EConnectionProblemSeverity severity, String message) {
            this.node = node;
            this.connection = connection;
            this.severity = severity;
            this.message = message;
        }

        public INode getNode() {
            return node;
        }

        public IConnection getConnection() {
            return connection;
        }

        public EConnectionProblemSeverity getSeverity() {
            return severity;
        }

        public String getMessage() {
            return message;
        }
    }
}
