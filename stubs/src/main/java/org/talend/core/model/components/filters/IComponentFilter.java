// Stand-in for the studio host: selects saved nodes.
package org.talend.core.model.components.filters;

import org.talend.designer.core.model.utils.emf.talendfile.NodeType;

public interface IComponentFilter {

    boolean accept(NodeType node);
}
