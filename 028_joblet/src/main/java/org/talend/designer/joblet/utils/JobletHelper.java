package org.talend.designer.joblet.utils;

import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.joblet.ui.models.AbstractJobletComponent;
import org.talend.designer.joblet.ui.models.JobletInputOutputComponent;

/**
 * Matches the links of a joblet node in a job with the joblet's input and output nodes: an outer link names the
 * inner node it goes to or comes from in its connector name.
 */
public final class JobletHelper {

    private JobletHelper() {
    }

    /** The link coming into the joblet node that feeds the joblet's input node, or null. */
    public static IConnection findMatchedIncomingConnection4Input(INode jobletNode, INode inputNode) {
        // A link matches by the input node's label or unique name, and the first match wins.
        for (IConnection connection : jobletNode.getIncomingConnections()) {
            if (inputNode.getLabel().equals(connection.getConnectorName())
                    || inputNode.getUniqueName().equals(connection.getConnectorName())) {
                return connection;
            }
        }
        return null;
    }

    /** The link inside the joblet that enters the output node behind the joblet node's outgoing link, or null. */
    public static IConnection findMatchedIncomingConnection4Output(INode jobletNode, IConnection outgoingConnection) {
        // Only joblet nodes have an inner process, so any other node gives null.
        if (!(jobletNode.getComponent() instanceof AbstractJobletComponent)) {
            return null;
        }
        for (INode inner : ((AbstractJobletComponent) jobletNode.getComponent()).getProcess().getGraphicalNodes()) {
            // Only data output nodes match. Trigger output nodes use another component class and
            // are passed over.
            if (inner.getComponent() instanceof JobletInputOutputComponent
                    && !((JobletInputOutputComponent) inner.getComponent()).isInput()
                    && (inner.getLabel().equals(outgoingConnection.getConnectorName()) || inner.getUniqueName().equals(
                            outgoingConnection.getConnectorName())) && !inner.getIncomingConnections().isEmpty()) {
                // Only the first link into the output node is used, and an output node with no
                // link in is skipped.
                return inner.getIncomingConnections().get(0);
            }
        }
        return null;
    }
}
