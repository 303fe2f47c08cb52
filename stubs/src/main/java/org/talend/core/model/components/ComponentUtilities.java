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

    /** The value of a node's UNIQUE_NAME parameter. */
    public static String getNodeUniqueName(NodeType node) {
        ElementParameterType parameter = getNodeProperty(node, "UNIQUE_NAME");
        return parameter == null ? null : parameter.getValue();
    }

    /** A component shows in the palette unless the palette's filter hides it; the stand-in palette hides none. */
    public static boolean isComponentVisible(IComponent component) {
        return component != null;
    }

    public static String getNodePropertyValue(NodeType node, String name) {
        ElementParameterType param = getNodeProperty(node, name);
        return param == null ? null : param.getValue();
    }
}
