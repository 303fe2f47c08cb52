// Stand-in for the studio host: the UI-toolkit-free edit part of a node's box; it keeps its model.
package org.talend.designer.core.ui.editor.nodecontainer;

public abstract class CrossPlatformNodeContainerPart implements ICrossPlatformNodeContainerPart {

    private final Object model;

    public CrossPlatformNodeContainerPart(Object model) {
        this.model = model;
    }

    @Override
    public Object getCrossPlatformModel() {
        return model;
    }
}
