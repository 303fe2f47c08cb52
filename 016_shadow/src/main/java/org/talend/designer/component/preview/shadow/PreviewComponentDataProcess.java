package org.talend.designer.component.preview.shadow;

import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.properties.Property;
import org.talend.designer.core.ui.editor.process.Process;

/**
 * The small job a data preview runs: the previewed node's copy, preceded by its connection node's copy when it has
 * one, in the contexts of the job it comes from.
 */
public class PreviewComponentDataProcess extends Process {

    private final AbstractNode dataNode;

    private final AbstractNode mockConnNode;

    private final IContextManager contextManager;

    public PreviewComponentDataProcess(Property property, AbstractNode dataNode, AbstractNode mockConnNode,
            IContextManager contextManager) {
        super(property);
        this.dataNode = dataNode;
        this.mockConnNode = mockConnNode;
        this.contextManager = contextManager;
        // The connection node is added first, so it comes before the data node among the graphical
        // nodes.
        if (mockConnNode != null) {
            mockConnNode.setProcess(this);
            getGraphicalNodes().add(mockConnNode);
        }
        // setProcess points each node at this process instead of the job it came from.
        dataNode.setProcess(this);
        getGraphicalNodes().add(dataNode);
    }

    public AbstractNode getDataNode() {
        return dataNode;
    }

    public AbstractNode getMockConnNode() {
        return mockConnNode;
    }

    /** The contexts of the previewed job; the preview's own when it has none. */
    @Override
    public IContextManager getContextManager() {
        // A null context manager passed in falls back to the one Process keeps itself.
        return contextManager != null ? contextManager : super.getContextManager();
    }
}
