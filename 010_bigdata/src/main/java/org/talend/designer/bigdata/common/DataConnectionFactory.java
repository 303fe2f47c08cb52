/*
 * Builds DataConnection objects that stand in for links in the big-data version of a job: copies
 * of existing data links, run-after links and on-subjob-OK links. Each method only fills a new
 * connection's name, line style, connector and metadata. Only the run-after and on-subjob-OK
 * builders set source and target, and none of them adds the connection to a node's incoming or
 * outgoing lists. The caller must still register each connection on its nodes, for example with
 * DataConnectionUtils.linkTogether.
 */
package org.talend.designer.bigdata.common;

import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.metadata.MetadataToolHelper;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.core.model.process.DataConnection;

public class DataConnectionFactory {

    private DataConnectionFactory() {
    }

    /**
     * Copies a link leaving node from, named from both names (node tMap_1 and link row1 give
     * "out4tMROutput_tMap_1_row1"). It keeps the activation flag and connector name. The metadata
     * goes into a new MetadataTable filled by copyTable rather than reusing connMetadataTable
     * itself. Source and target are left unset.
     */
    public static DataConnection createOuputMRConnection(AbstractNode from, IConnection connection,
            IMetadataTable connMetadataTable) {
        DataConnection out4tMROutput = new DataConnection();
        out4tMROutput.setName("out4tMROutput_" + from.getUniqueName() + "_" + connection.getName()); //$NON-NLS-1$ //$NON-NLS-2$
        // Duplicate the line style of the connection
        if (connection.getLineStyle().equals(EConnectionType.FLOW_REF)) {
            // A lookup (FLOW_REF) link is copied as a main flow. Every other line style is kept as
            // it is.
            out4tMROutput.setLineStyle(EConnectionType.FLOW_MAIN);
        } else {
            out4tMROutput.setLineStyle(connection.getLineStyle());
        }
        out4tMROutput.setActivate(connection.isActivate());
        out4tMROutput.setConnectorName(connection.getConnectorName());

        IMetadataTable connMRInputMetadataTable = new MetadataTable();
        MetadataToolHelper.copyTable(connMetadataTable, connMRInputMetadataTable);
        out4tMROutput.setMetadataTable(connMRInputMetadataTable);

        return out4tMROutput;
    }

    public static DataConnection duplicateMainConnection(IConnection connection, INode from, String connectorName,
            EConnectionType connectionType) {
        // The new link is named after the source node; for node tSortRow_1 the name is
        // "outConnFrom_tSortRow_1".
        return duplicateMainConnection(connection, "outConnFrom_" + from.getUniqueName(), connectorName, connectionType);
    }

    /**
     * The line style and connector name come from the arguments, not from the copied connection.
     * Only the activation flag, input id and metadata are taken from it. Source and target stay
     * unset.
     */
    public static DataConnection duplicateMainConnection(IConnection connection, String connectionName, String connectorName,
            EConnectionType connectionType) {

        DataConnection dataConnection = new DataConnection();
        dataConnection.setName(connectionName);
        dataConnection.setLineStyle(connectionType);
        dataConnection.setActivate(connection.isActivate());

        dataConnection.setConnectorName(connectorName);

        dataConnection.setInputId(connection.getInputId());
        // The table is cloned and then filled again from the original by copyTable, so the new
        // link never holds the original table object.
        IMetadataTable outDataConnectionMetaTable = connection.getMetadataTable().clone();

        MetadataToolHelper.copyTable(connection.getMetadataTable(), outDataConnectionMetaTable);
        dataConnection.setMetadataTable(outDataConnectionMetaTable);

        return dataConnection;
    }

    public static DataConnection createInFlowMainDataConnection(INode to, IConnection connection, String connectorName,
            EConnectionType connectionType) {
        return duplicateMainConnection(connection, "outConnTo_" + to.getUniqueName(), connectorName, connectionType);
    }

    /**
     * The name comes from the target only ("after_tMROutput_1"), so two run-after links into the
     * same target get the same name. Source and target are set on the connection only, not on the
     * nodes' connection lists.
     */
    public static DataConnection createRunAfterDataConnection(INode source, INode target) {
        DataConnection dataConnection = new DataConnection();
        dataConnection.setActivate(true);
        dataConnection.setLineStyle(EConnectionType.RUN_AFTER);
        dataConnection.setName("after_" + target.getUniqueName());
        dataConnection.setConnectorName(EConnectionType.RUN_AFTER.getName());
        dataConnection.setSource(source);
        dataConnection.setTarget(target);
        return dataConnection;
    }

    /**
     * Only name, line style, source and target are set; activation and connector name keep the
     * defaults of a new DataConnection. For uniqueName "row1" the name is
     * "tMRInput_onSubJobOK_row1".
     */
    public static DataConnection createOnSubjobOK(INode source, INode target, String uniqueName) {
        DataConnection dataConnection = new DataConnection();
        dataConnection.setName("tMRInput_onSubJobOK_" + uniqueName);
        dataConnection.setLineStyle(EConnectionType.ON_SUBJOB_OK);
        dataConnection.setSource(source);
        dataConnection.setTarget(target);
        return dataConnection;
    }

}
