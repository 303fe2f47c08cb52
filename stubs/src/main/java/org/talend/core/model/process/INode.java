// Stand-in for the studio host: a node of a job.
package org.talend.core.model.process;

import java.util.List;

import org.talend.core.model.metadata.IMetadataTable;

public interface INode extends IElement {

    String getUniqueName();

    List<IMetadataTable> getMetadataList();
}
