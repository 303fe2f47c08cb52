package org.talend.designer.analysis.tools.node;

import org.talend.core.model.process.INode;
import org.talend.designer.analysis.tools.node.column.NodeColumnAnalysiser;
import org.talend.designer.analysis.tools.node.column.TAggregateRowNodeColumnAnalysiser;
import org.talend.designer.analysis.tools.node.column.TELTMapNodeColumnAnalysiser;
import org.talend.designer.analysis.tools.node.column.TMapNodeColumnAnalysiser;
import org.talend.designer.analysis.tools.node.schema.NodeSchemaAnalysiser;
import org.talend.designer.analysis.tools.node.schema.TMapNodeSchemaAnalysiser;

/**
 * Picks the analysiser that knows how a component moves its columns: tMap through its expressions,
 * tAggregateRow through its operations, the ELT maps by link label, any other component as a
 * pass-through.
 */
public final class NodeAnalysiserFactory {

    private NodeAnalysiserFactory() {
    }

    private static String componentName(INode node) {
        // A node with no component gives a null name, which falls through to the pass-through
        // analysiser.
        return node.getComponent() == null ? null : node.getComponent().getName();
    }

    /**
     * The node must not be null here; only the schema factory checks for that.
     */
    public static NodeColumnAnalysiser createNodeColumnAnalysiser(INode node, boolean reversible) {
        String name = componentName(node);
        if ("tMap".equals(name)) { //$NON-NLS-1$
            return new TMapNodeColumnAnalysiser(node, reversible);
        }
        if ("tAggregateRow".equals(name)) { //$NON-NLS-1$
            return new TAggregateRowNodeColumnAnalysiser(node, reversible);
        }
        // Matches any name of the form tELT…Map, "tELTMap" included. This is tried only after the
        // exact tMap test.
        if (name != null && name.startsWith("tELT") && name.endsWith("Map")) { //$NON-NLS-1$ //$NON-NLS-2$
            return new TELTMapNodeColumnAnalysiser(node, reversible);
        }
        return new NodeColumnAnalysiser(node, reversible);
    }

    /**
     * Null only for a null node.
     */
    public static NodeSchemaAnalysiser createNodeSchemaAnalysiser(INode node, boolean reversible) {
        if (node == null) {
            return null;
        }
        // Only tMap has its own schema analysiser; tAggregateRow and the ELT maps get the generic
        // one.
        if ("tMap".equals(componentName(node))) { //$NON-NLS-1$
            return new TMapNodeSchemaAnalysiser(node, reversible);
        }
        return new NodeSchemaAnalysiser(node, reversible);
    }
}
