// Stand-in for the studio host: a node of the job open in the designer.
package org.talend.designer.core.ui.editor.nodes;

import org.talend.core.model.components.IComponent;

public class Node {

    private final IComponent component;

    public Node(IComponent component) {
        this.component = component;
    }

    public IComponent getComponent() {
        return component;
    }
}
