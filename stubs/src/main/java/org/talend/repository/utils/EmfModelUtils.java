// Stand-in for the studio host: look-ups in the saved job model.
package org.talend.repository.utils;

import java.util.Arrays;

import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;

public class EmfModelUtils {

    /** The first node of the job whose component has one of the names; null when there is none. */
    public static NodeType getComponentByName(ProcessItem processItem, String... names) {
        if (processItem.getProcess() == null) {
            return null;
        }
        for (NodeType node : processItem.getProcess().getNode()) {
            if (Arrays.asList(names).contains(node.getComponentName())) {
                return node;
            }
        }
        return null;
    }

    /** The nodes of the job whose component has one of the names. */
    public static java.util.List<NodeType> getComponentsByName(ProcessItem processItem, String... names) {
        java.util.List<NodeType> nodes = new java.util.ArrayList<>();
        if (processItem.getProcess() != null) {
            for (NodeType node : processItem.getProcess().getNode()) {
                if (Arrays.asList(names).contains(node.getComponentName())) {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }
}
