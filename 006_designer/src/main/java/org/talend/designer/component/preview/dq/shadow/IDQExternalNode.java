package org.talend.designer.component.preview.dq.shadow;

import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;

/**
 * External node of a data-quality component (tMatchGroup, tDataQualityRules): it follows the schema of its input and
 * knows the designer node it was opened from.
 */
public interface IDQExternalNode extends IExternalNode {

    /** Whether a change of the input schema must be handed to this node. */
    boolean needHandleInputChange();

    /**
     * In MatchGroupComponent this is null until setOriginalNode is called.
     */
    INode getOriginalNode();

    void setOriginalNode(INode originalNode);
}
