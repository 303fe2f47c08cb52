package org.talend.designer.component.preview.shadow;

import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.properties.Property;

/**
 * The job that previews a file input's raw content: the input node's copy alone, with no connection node.
 */
public class PreviewFileInputContentDataProcess extends PreviewComponentDataProcess {

    public PreviewFileInputContentDataProcess(Property property, AbstractNode dataNode, IContextManager contextManager) {
        // No connection node is passed, so getMockConnNode always returns null for this process.
        super(property, dataNode, null, contextManager);
    }
}
