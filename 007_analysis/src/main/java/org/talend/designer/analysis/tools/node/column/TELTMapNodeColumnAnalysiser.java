package org.talend.designer.analysis.tools.node.column;

import org.talend.core.model.process.INode;

/**
 * Column lineage through an ELT map. Its parameters refer to the incoming links by their label
 * ("row1.id"), which the parent analysiser checks for with instanceof.
 */
public class TELTMapNodeColumnAnalysiser extends NodeColumnAnalysiser {

    public TELTMapNodeColumnAnalysiser(INode node, boolean reversible) {
        super(node, reversible);
    }
}
