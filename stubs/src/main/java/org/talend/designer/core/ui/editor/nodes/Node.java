// Stand-in for the studio host: a node of the job open in the designer.
package org.talend.designer.core.ui.editor.nodes;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.INode;
import org.talend.designer.core.ui.editor.Element;

public class Node extends Element implements INode {

    private final IComponent component;

    public Node(IComponent component) {
        this.component = component;
    }

    public IComponent getComponent() {
        return component;
    }

    private String uniqueName;

    private final List<IMetadataTable> metadataList = new ArrayList<>();

    @Override
    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    @Override
    public List<IMetadataTable> getMetadataList() {
        return metadataList;
    }
}
