// Stand-in for the studio host: a change applied to a saved node.
package org.talend.core.model.components.conversions;

import org.talend.designer.core.model.utils.emf.talendfile.NodeType;

public interface IComponentConversion {

    void transform(NodeType node);
}
