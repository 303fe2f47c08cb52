// Stand-in for the studio host: a node of a big-data job, with the data kind (RDD, key/value, Dataset) it takes and gives.
package org.talend.core.model.process;

import java.util.List;

public interface IBigDataNode extends INode {

    List<String> getKeyList();

    String getRequiredInputType();

    void setRequiredInputType(String type);

    String getRequiredOutputType();

    void setRequiredOutputType(String type);

    boolean shouldGenerateDatasetCode();
}
