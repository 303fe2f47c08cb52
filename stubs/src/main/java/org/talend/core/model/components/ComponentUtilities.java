// Stand-in for the studio host: reads and adds parameters of a node of a saved job.
package org.talend.core.model.components;

import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

public final class ComponentUtilities {

    private ComponentUtilities() {
    }

    public static ElementParameterType getNodeProperty(NodeType node, String name) {
        for (ElementParameterType param : node.getElementParameter()) {
            if (name.equals(param.getName())) {
                return param;
            }
        }
        return null;
    }

    public static void addNodeProperty(NodeType node, String name, String field) {
        ElementParameterType param = TalendFileFactory.eINSTANCE.createElementParameterType();
        param.setName(name);
        param.setField(field);
        node.getElementParameter().add(param);
    }

    public static String getNodePropertyValue(NodeType node, String name) {
        ElementParameterType param = getNodeProperty(node, name);
        return param == null ? null : param.getValue();
    }

    public static String getNodeUniqueName(NodeType node) {
        return getNodePropertyValue(node, "UNIQUE_NAME"); //$NON-NLS-1$
    }
}
