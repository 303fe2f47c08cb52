/*
 * Tests the MapReduce process service, which is looked up from GlobalServiceRegister once the host
 * has started. The tests check how items are classified by framework as MapReduce, Spark or Spark
 * Streaming. They also check that the progress bar is turned off for a MICROSOFT_HD_INSIGHT
 * distribution but not for CLOUDERA or when no distribution is set, and the order of the supported
 * connection types.
 */
package org.talend.designer.mapreduce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.service.IMRProcessService;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.mapreduce.util.MapReduceJobUtil;

import studio.host.Studio;

class MRProcessServiceTest {

    /**
     * Starting the host first is what registers the service, and each test calls this on its own.
     */
    private static IMRProcessService service() {
        Studio.start();
        return GlobalServiceRegister.getDefault().getService(IMRProcessService.class);
    }

    @Test
    void frameworkAndItemChecks() throws Exception {
        IMRProcessService service = service();
        ProcessItem standard = PropertiesFactory.eINSTANCE.createProcessItem();
        standard.setProperty(BigDataTestModel.property("std"));
        // An item with a plain property and no framework is not treated as MapReduce.
        assertFalse(service.isMapReduceItem(standard));
        ProcessItem spark = MapReduceTestModel.item("sparkBatch", "Spark", TalendFileFactory.eINSTANCE.createProcessType());
        assertTrue(service.isMapReduceItem(spark));
        assertTrue(service.isSpark(spark));
        assertFalse(service.isSparkStreaming(spark));
        ProcessItem streaming = MapReduceTestModel.item("sparkStream", "Spark Streaming",
                TalendFileFactory.eINSTANCE.createProcessType());
        // Spark Streaming items are kept apart from batch Spark: isSpark is false while
        // isSparkStreaming is true.
        assertFalse(service.isSpark(streaming));
        assertTrue(service.isSparkStreaming(streaming));
    }

    @Test
    void noProgressBarOnHdInsightOnly() {
        IMRProcessService service = service();
        Process process = BigDataTestModel.process("onCloud");
        // With no DISTRIBUTION parameter at all, the progress bar is needed.
        assertTrue(service.isProgressBarNeeded(process));
        ElementParameter distribution = new ElementParameter(process);
        distribution.setName("DISTRIBUTION");
        distribution.setValue("MICROSOFT_HD_INSIGHT");
        process.addElementParameter(distribution);
        assertFalse(service.isProgressBarNeeded(process));
        // Changing the value on the same parameter object flips the answer back. This shows the
        // service reads the current value on every call.
        distribution.setValue("CLOUDERA");
        assertTrue(service.isProgressBarNeeded(process));
    }

    @Test
    void supportedConnectionsComeFromTheConfigurationComponent() {
        Studio.start();
        // Expects HDFS first, then the database types in the prefix:name form, HBASE before HIVE.
        assertEquals(List.of("HDFS", "DATABASE:HBASE", "DATABASE:HIVE"), MapReduceJobUtil.supportConnections());
    }
}
