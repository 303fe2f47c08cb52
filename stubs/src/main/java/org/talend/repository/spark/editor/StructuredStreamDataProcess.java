// Stand-in for the studio host: the generation graph of a Spark Structured Streaming job (the big-data graph built from its nodes).
package org.talend.repository.spark.editor;

import org.talend.core.model.process.IProcess;
import org.talend.designer.bigdata.common.BigDataDataProcess;

public class StructuredStreamDataProcess extends BigDataDataProcess {

    public StructuredStreamDataProcess(IProcess process) {
        super(process);
    }
}
