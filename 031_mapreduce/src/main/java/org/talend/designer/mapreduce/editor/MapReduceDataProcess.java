package org.talend.designer.mapreduce.editor;

import org.talend.core.model.process.IProcess;
import org.talend.designer.bigdata.common.BigDataDataProcess;

/**
 * The generated (data) process of a MapReduce job: the data nodes built from its designed nodes.
 */
public class MapReduceDataProcess extends BigDataDataProcess {

    /**
     * All building of the data nodes is done by the superclass.
     */
    public MapReduceDataProcess(IProcess process) {
        super(process);
    }
}
