// Stand-in for the studio host: a generated node whose settings live in an external editor (tMap...).
package org.talend.core.model.process;

import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;

public abstract class AbstractExternalNode extends AbstractNode implements IExternalNode {

    private IExternalData externalData;

    private AbstractExternalData externalEmfData;

    public IExternalData getExternalData() { return externalData; }

    public void setExternalData(IExternalData data) { this.externalData = data; }

    public AbstractExternalData getExternalEmfData() { return externalEmfData; }

    public void setExternalEmfData(AbstractExternalData data) { this.externalEmfData = data; }

    /** Tells the external editor's data that an input link was renamed. */
    public abstract void renameInputConnection(String oldName, String newName);

    /** Tells the external editor's data that an output link was renamed. */
    public abstract void renameOutputConnection(String oldName, String newName);

    /** Tells the external editor's data that a column of a link's schema was renamed; the data here names no columns. */
    protected void renameMetadataColumnName(String connectionName, String oldColumnName, String newColumnName) {
    }
}
