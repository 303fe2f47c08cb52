// Stand-in for the studio host: the generation graph of a Spark Streaming job (the big-data graph built from its nodes).
package org.talend.repository.spark.editor;

import org.talend.core.model.process.IProcess;
import org.talend.designer.bigdata.common.BigDataDataProcess;

public class SparkStreamingDataProcess extends BigDataDataProcess {

    public SparkStreamingDataProcess(IProcess process) {
        super(process);
    }
}
