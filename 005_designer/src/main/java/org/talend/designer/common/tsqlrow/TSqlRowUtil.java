package org.talend.designer.common.tsqlrow;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IBigDataNode;
import org.talend.core.model.process.IConnection;

/**
 * What the Dataset (SQL) components need to know of their node's data links: which come in, whether
 * they are there, and which column types the row carries.
 */
public class TSqlRowUtil {

    private final IBigDataNode node;

    public TSqlRowUtil(IBigDataNode node) {
        this.node = node;
    }

    /** The node's incoming data links (main, lookup, merge). */
    public List<IConnection> getIncomingConnections() {
        List<IConnection> result = new ArrayList<>();
        for (IConnection connection : node.getIncomingConnections()) {
            // Links with no line style are skipped; only the DATA category counts, so trigger
            // links never do.
            if (connection.getLineStyle() != null && connection.getLineStyle().hasConnectionCategory(EConnectionType.DATA)) {
                result.add(connection);
            }
        }
        return result;
    }

    private boolean hasOutgoingData() {
        return node.getOutgoingConnections().stream()
                .anyMatch(c -> c.getLineStyle() != null && c.getLineStyle().hasConnectionCategory(EConnectionType.DATA));
    }

    /**
     * The error message of a node that lacks the input (or output) link it needs, or null when it has
     * them.
     */
    public String validate(boolean needsInput, boolean needsOutput) {
        // The input is checked first, so a node lacking both links gets only the input message.
        if (needsInput && getIncomingConnections().isEmpty()) {
            return node.getUniqueName() + " needs an input link";
        }
        if (needsOutput && !hasOutgoingData()) {
            return node.getUniqueName() + " needs an output link";
        }
        return null;
    }

    private static boolean contains(IConnection connection, String typeId) {
        // No connection or no schema reads as not containing the type.
        if (connection == null || connection.getMetadataTable() == null) {
            return false;
        }
        for (IMetadataColumn column : connection.getMetadataTable().getListColumns()) {
            // Type ids are compared exactly, such as "id_Date"; a column with a null type never
            // matches.
            if (typeId.equals(column.getTalendType())) {
                return true;
            }
        }
        return false;
    }

    public boolean containsByteArrayFields(IConnection connection) {
        return contains(connection, "id_byte[]");
    }

    public boolean containsDateFields(IConnection connection) {
        return contains(connection, "id_Date");
    }
}
