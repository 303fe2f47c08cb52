// Stand-in for the studio host: the service through which data-quality components give their external nodes.
package org.talend.core;

import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;

public interface ITDQComponentService extends IService {

    boolean isTDQExternalComponent(String componentName);

    IExternalNode createExternalComponent(INode node);
}
