// Stand-in for the studio host: a node whose settings live in an external editor (tMap...).
package org.talend.core.model.process;

import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;

public interface IExternalNode extends INode {

    void setExternalData(IExternalData data);

    AbstractExternalData getExternalEmfData();

    void setExternalEmfData(AbstractExternalData data);
}
