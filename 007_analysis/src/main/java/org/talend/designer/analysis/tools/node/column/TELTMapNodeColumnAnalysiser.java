package org.talend.designer.analysis.tools.node.column;

import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;

/**
 * Column lineage through an ELT map, followed through its output entries' expressions as on a tMap.
 * Its tables and parameters refer to the links by their label ("ORDERS.amount"), which the parent
 * analysiser checks for with instanceof.
 */
public class TELTMapNodeColumnAnalysiser extends TMapNodeColumnAnalysiser {

    public TELTMapNodeColumnAnalysiser(INode node, boolean reversible) {
        super(node, reversible);
    }

    /**
     * Tables are keyed by the connection's label, the name the ELT expressions use for them.
     */
    @Override
    protected String tableName(IConnection connection) {
        return connection.getName();
    }
}
