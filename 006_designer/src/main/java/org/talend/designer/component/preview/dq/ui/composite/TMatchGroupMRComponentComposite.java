/*
 * Specializes the match-group composite by returning fixed split weights of 6 to 4 and a fixed
 * table style value; construction is passed unchanged to the parent class.
 */
package org.talend.designer.component.preview.dq.ui.composite;

import org.eclipse.swt.widgets.Composite;
import org.talend.designer.core.ui.editor.nodes.Node;

public class TMatchGroupMRComponentComposite extends TMatchGroupComponentComposite {

    public TMatchGroupMRComponentComposite(Composite parent, int style, Node tMatchGroupNode) {
        super(parent, style, tMatchGroupNode);
    }

    @Override
    protected int[] getWeights() {
        return new int[] { 6, 4 };
    }

    @Override
    protected int getStyleTable() {
        return 524288;
    }
}
