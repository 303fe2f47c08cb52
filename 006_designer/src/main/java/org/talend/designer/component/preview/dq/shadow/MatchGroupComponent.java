package org.talend.designer.component.preview.dq.shadow;

import org.talend.core.model.process.AbstractExternalNode;
import org.talend.core.model.process.INode;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.tdqmatching.MatchingData;
import org.talend.designer.tdqmatching.TDQMatchingFactory;

/**
 * External node of tMatchGroup: it keeps the node's matching data (rule matchers, survivorship).
 */
public class MatchGroupComponent extends AbstractExternalNode implements IDQExternalNode {

    private INode originalNode;

    @Override
    public boolean needHandleInputChange() {
        // Always true: every input schema change is handed to tMatchGroup.
        return true;
    }

    /** The matching data; empty data is created on first use. */
    @Override
    public AbstractExternalData getExternalEmfData() {
        // Created on first use, so getMatchingData never sees null.
        if (super.getExternalEmfData() == null) {
            super.setExternalEmfData(TDQMatchingFactory.eINSTANCE.createMatchingData());
        }
        return super.getExternalEmfData();
    }

    public MatchingData getMatchingData() {
        // The cast fails if data other than MatchingData was set through setExternalEmfData.
        return (MatchingData) getExternalEmfData();
    }

    @Override
    public void renameInputConnection(String oldName, String newName) {
        // the matching data does not name its input
    }

    @Override
    public void renameOutputConnection(String oldName, String newName) {
        // the matching data does not name its outputs
    }

    @Override
    public INode getOriginalNode() {
        return originalNode;
    }

    @Override
    public void setOriginalNode(INode originalNode) {
        this.originalNode = originalNode;
    }
}
