// Stand-in for the studio host: generates a node's code field (memo) by putting a copy of the node in a job of its own.
package org.talend.designer.codegen.memocode;

import java.util.Map;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.properties.Property;
import org.talend.core.runtime.codegen.IMemoCodeGen;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

public abstract class AbsMemoCodeGen implements IMemoCodeGen {

    private final IDynamicProperty dynamicProperty;

    private final IElementParameter param;

    public AbsMemoCodeGen(IDynamicProperty dynamicProperty, IElementParameter param) {
        this.dynamicProperty = dynamicProperty;
        this.param = param;
    }

    public IDynamicProperty getDynamicProperty() {
        return dynamicProperty;
    }

    public IElementParameter getParam() {
        return param;
    }

    protected abstract Process createProcess(Property fakeProperty);

    protected abstract boolean isSupportRow(INode node);

    protected abstract void designCodegenProcess(String importPackages, Map<String, String> codes, Process process,
            boolean isSupportRow);

    protected abstract ComponentCategory getComponentCategory();

    /** A node of the edited node's component in the job, its code parameters set to the codes given. */
    protected Node prepareMemoNode(String importPackages, Map<String, String> codes, Process process, boolean isSupportRow) {
        Node memoNode = new Node(((INode) dynamicProperty.getElement()).getComponent(), process);
        for (Map.Entry<String, String> code : codes.entrySet()) {
            IElementParameter codeParam = memoNode.getElementParameter(code.getKey());
            if (codeParam != null) {
                codeParam.setValue(code.getValue());
            }
        }
        process.addNodeContainer(new NodeContainer(memoNode));
        return memoNode;
    }
}
