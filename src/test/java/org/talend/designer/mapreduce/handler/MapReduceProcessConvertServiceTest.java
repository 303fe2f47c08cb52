/*
 * Converts a saved Big Data Batch job from MapReduce to Spark and back with the MapReduce convert
 * service, and checks what carries over. Conversion works on the item in place: it returns the
 * same item and rewrites its FRAMEWORK property and process. getProcessFromItem then loads the
 * item as a SparkProcess or a MapReduceProcess. Other tests cover a missing view object, an item
 * that is not a MapReduce item, and the name validator used when renaming.
 */
package org.talend.designer.mapreduce.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.talend.designer.mapreduce.MapReduceTestModel.item;
import static org.talend.designer.mapreduce.MapReduceTestModel.node;
import static org.talend.designer.mapreduce.MapReduceTestModel.param;
import static org.talend.designer.mapreduce.MapReduceTestModel.table;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.convert.ProcessConvertManager;
import org.talend.designer.core.convert.ProcessConverterType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.mapreduce.MapReduceTestModel;
import org.talend.designer.mapreduce.editor.MapReduceProcess;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;
import org.talend.repository.spark.editor.SparkProcess;

import studio.host.Studio;

class MapReduceProcessConvertServiceTest {

    /**
     * Starts the studio host first so the converter registry is filled, then takes the service
     * registered for MapReduce conversion.
     */
    private static MapReduceProcessConvertService service() {
        Studio.start();
        return (MapReduceProcessConvertService) ProcessConvertManager.getInstance()
                .extractConvertService(ProcessConverterType.CONVERTER_FOR_MAPREDUCE);
    }

    private static List<String> names(IProcess2 process) {
        return process.getGraphicalNodes().stream().map(INode::getUniqueName).collect(Collectors.toList());
    }

    /**
     * Returns the first saved parameter of that name; get throws if there is none.
     */
    private static ElementParameterType saved(List<ElementParameterType> params, String name) {
        return params.stream().filter(p -> name.equals(p.getName())).findFirst().get();
    }

    @Test
    void mapReduceJobGoesToSparkAndBack() throws Exception {
        ProcessType job = MapReduceTestModel.fileToLog("\"/in.csv\"");
        ParametersType params = TalendFileFactory.eINSTANCE.createParametersType();
        // Job-level Hadoop settings of a MapReduce job, including a one-row advanced property
        // table, which the Spark conversion has to carry over.
        params.getElementParameter().addAll(List.of(param("DISTRIBUTION", "CLOUDERA"), param("MR_VERSION", "CDH6"),
                param("NAMENODE", "\"hdfs://nn:8020\""), param("RESOURCE_MANAGER", "\"rm:8032\""), param("TEMP_FOLDER", "\"/tmp/mr\""),
                table("HADOOP_ADVANCED_PROPERTIES", "PROPERTY", "\"mapreduce.job.queuename\"", "VALUE", "\"etl\"")));
        job.setParameters(params);
        MapReduceProcessItem item = item("sales", "MapReduce", job);
        RepositoryViewObject view = new RepositoryViewObject(item.getProperty());
        MapReduceProcessConvertService service = service();

        // The item is converted in place, so the same item comes back with FRAMEWORK now Spark.
        assertSame(item, service.convertToProcessBatch(item, view, "sales", "Big Data Batch", "Spark"));
        assertEquals("Spark", item.getProperty().getAdditionalProperties().get("FRAMEWORK"));
        SparkProcess spark = (SparkProcess) service.getProcessFromItem(item, false);
        // The conversion keeps the designed nodes and their link, and adds a tHDFSConfiguration_1
        // node after them that holds the Hadoop settings.
        assertEquals(List.of("tFileInputDelimited_1", "tLogRow_1", "tHDFSConfiguration_1"), names(spark));
        assertEquals("\"/in.csv\"", spark.getGraphicalNodes().get(0).getElementParameter("FILENAME").getValue());
        assertEquals("tLogRow_1", spark.getGraphicalNodes().get(0).getOutgoingConnections().get(0).getTarget().getUniqueName());
        INode hdfs = spark.getGraphicalNodes().get(2);
        // Job settings move to the new node, some under other names: NAMENODE becomes
        // FS_DEFAULT_NAME and MR_VERSION becomes DB_VERSION, while TEMP_FOLDER and the advanced
        // table keep theirs.
        assertEquals("\"hdfs://nn:8020\"", hdfs.getElementParameter("FS_DEFAULT_NAME").getValue());
        assertEquals("CDH6", hdfs.getElementParameter("DB_VERSION").getValue());
        assertEquals("\"/tmp/mr\"", hdfs.getElementParameter("TEMP_FOLDER").getValue());
        assertEquals(List.of(Map.of("PROPERTY", "\"mapreduce.job.queuename\"", "VALUE", "\"etl\"")),
                hdfs.getElementParameter("HADOOP_ADVANCED_PROPERTIES").getValue());
        // The Spark job gets the version as well, keeps the resource manager, and runs in YARN
        // cluster mode.
        assertEquals("CDH6", spark.getElementParameter("SPARK_VERSION").getValue());
        assertEquals("\"rm:8032\"", spark.getElementParameter("RESOURCE_MANAGER").getValue());
        assertEquals("YARN_CLUSTER", spark.getElementParameter("SPARK_MODE").getValue());
        // Each Hadoop property name is prefixed for Spark by joining a quoted prefix to the name
        // expression. For example, "mapreduce.job.queuename" becomes "spark.hadoop." +
        // "mapreduce.job.queuename".
        assertEquals(List.of(Map.of("PROPERTY", "\"spark.hadoop.\" + \"mapreduce.job.queuename\"", "VALUE", "\"etl\"")),
                spark.getElementParameter("SPARK_ADVANCED_PROPERTIES").getValue());

        // settings changed on the Spark side go back to the MapReduce job; the HDFS configuration node goes
        saved(item.getProcess().getParameters().getElementParameter(), "RESOURCE_MANAGER").setValue("\"rm2:8032\"");
        NodeType savedHdfs = item.getProcess().getNode().get(2);
        saved(savedHdfs.getElementParameter(), "FS_DEFAULT_NAME").setValue("\"hdfs://nn2:8020\"");
        // Converting back returns the same item again, now with FRAMEWORK set to MapReduce.
        assertSame(item, service.convertToProcessBatch(item, view, "sales", "Big Data Batch", "MapReduce"));
        assertEquals("MapReduce", item.getProperty().getAdditionalProperties().get("FRAMEWORK"));
        MapReduceProcess mr = (MapReduceProcess) service.getProcessFromItem(item, false);
        // The HDFS configuration node is dropped and its settings return to job level: the edited
        // namenode comes back as NAMENODE, and the advanced property comes back without the
        // spark.hadoop. prefix.
        assertEquals(List.of("tFileInputDelimited_1", "tLogRow_1"), names(mr));
        assertEquals("\"rm2:8032\"", mr.getElementParameter("RESOURCE_MANAGER").getValue());
        assertEquals("CDH6", mr.getElementParameter("MR_VERSION").getValue());
        assertEquals("\"hdfs://nn2:8020\"", mr.getElementParameter("NAMENODE").getValue());
        assertEquals(List.of(Map.of("PROPERTY", "\"mapreduce.job.queuename\"", "VALUE", "\"etl\"")),
                mr.getElementParameter("HADOOP_ADVANCED_PROPERTIES").getValue());
    }

    @Test
    void withoutAViewObjectTheItemsFrameworkIsRead() throws Exception {
        // With a null view object and an empty process, conversion still goes through and returns
        // the item.
        MapReduceProcessItem item = item("noView", "MapReduce", TalendFileFactory.eINSTANCE.createProcessType());
        assertSame(item, service().convertToProcessBatch(item, null, "noView", "Big Data Batch", "MapReduce"));
    }

    @Test
    void onlyExactMapReduceItemsAreLoaded() {
        ProcessItem standard = PropertiesFactory.eINSTANCE.createProcessItem();
        standard.setProperty(BigDataTestModel.property("standard"));
        // A plain ProcessItem that is not a MapReduceProcessItem loads as null.
        assertNull(service().getProcessFromItem(standard, false));
    }

    @Test
    void renameValidatorRefusesEmptyAndTakenNames() throws Exception {
        MapReduceProcessItem taken = item("taken_batch", "MapReduce", TalendFileFactory.eINSTANCE.createProcessType());
        // The validator is built for another property, so the saved taken_batch label counts as
        // used by a different job.
        MapReduceProcessConvertService.ProcessNameValidator validator = service().new ProcessNameValidator(
                BigDataTestModel.property("other"));
        assertEquals("The name is empty.", validator.isValid(""));
        assertEquals("A Job of this name exists already.", validator.isValid(taken.getProperty().getLabel()));
        // A null result means the name is accepted.
        assertNull(validator.isValid("free_batch"));
    }
}
