// Stand-in for the studio host: keeps the parameters that name a link in step with renames.
package org.talend.designer.core.ui.editor.properties.controllers;

import java.util.List;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElement;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;

public final class ConnectionListController {

    private ConnectionListController() {
    }

    public static void renameConnection(String oldName, String newName, List<? extends INode> nodes) {
        for (INode node : nodes) {
            renameConnectionInElement(oldName, newName, node);
        }
    }

    /** Replaces the old link name in the node's connection-list parameters. */
    public static void renameConnectionInElement(String oldName, String newName, IElement element) {
        for (IElementParameter param : element.getElementParameters()) {
            if (param.getFieldType() == EParameterFieldType.CONNECTION_LIST && oldName.equals(param.getValue())) {
                param.setValue(newName);
            }
        }
    }

    /** Replaces the old prefix by the new one in the link's condition. */
    public static void updateConnectionCondition(IConnection connection, String oldPrefix, String newPrefix) {
        if (connection.getCondition() != null && connection instanceof org.talend.core.model.process.AbstractConnection) {
            ((org.talend.core.model.process.AbstractConnection) connection).setCondition(connection.getCondition().replace(oldPrefix, newPrefix));
        }
    }
}
