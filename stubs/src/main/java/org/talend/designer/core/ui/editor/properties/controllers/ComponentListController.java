// Stand-in for the studio host: keeps the component-list parameters (a node named in another's settings) in step with renames.
package org.talend.designer.core.ui.editor.properties.controllers;

import java.util.List;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;

public final class ComponentListController {

    private ComponentListController() {
    }

    /** Replaces the old name by the new one in the component-list parameters of the nodes. */
    public static void renameComponentUniqueName(String oldName, String newName, List<? extends INode> nodes) {
        for (INode node : nodes) {
            for (IElementParameter param : node.getElementParameters()) {
                if (param.getFieldType() == EParameterFieldType.COMPONENT_LIST && oldName.equals(param.getValue())) {
                    param.setValue(newName);
                }
            }
        }
    }

    /** Keeps the parameter's value when the node's job still has a node of that name, else clears it. */
    public static void updateComponentList(INode node, IElementParameter param) {
        if (node.getProcess() == null || param.getValue() == null) {
            return;
        }
        for (INode other : node.getProcess().getGraphicalNodes()) {
            if (param.getValue().equals(other.getUniqueName())) {
                return;
            }
        }
        param.setValue("");
    }
}
