/*
 * Tests the helpers that generate code for Spark job components by building a small job and
 * calling each helper the way its template does. Each test gets a job from job(), which holds a
 * tSparkConfiguration node, and adds nodes, schemas and links through SparkJobModel. It then wraps
 * the node in an argument from arg() and checks fragments of the generated Java source, or values
 * the helper derives. Record structs are written into the per-test folder structs. The static
 * DistributionFactory registry is cleared after every test.
 */
package org.talend.designer.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.components.SparkJobModel.component;
import static org.talend.designer.components.SparkJobModel.argument;
import static org.talend.designer.components.SparkJobModel.link;
import static org.talend.designer.components.SparkJobModel.node;
import static org.talend.designer.components.SparkJobModel.schema;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.BigDataNode;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.athena.TAthenaConfiguration;
import org.talend.designer.components.athena.TAthenaInput;
import org.talend.designer.components.iceberg.TIcebergTable;
import org.talend.designer.components.processing.TCacheClear;
import org.talend.designer.components.processing.TUniqueRow;
import org.talend.designer.components.streaming.TIcebergOutput;
import org.talend.designer.components.streaming.avro.TAvroInput;
import org.talend.designer.components.streaming.googlecloud.tpubsubinput.TPubSubInput;
import org.talend.designer.components.streaming.misc.TFixedFlowInput;
import org.talend.designer.components.streaming.misc.tJava.TJava;
import org.talend.designer.components.streaming.misc.tlogrow.TLogRow;
import org.talend.designer.components.tfileinputdelimited.TFileInputDelimited;
import org.talend.designer.components.tfileinputjson.TFileInputJSON;
import org.talend.designer.components.tfileinputparquet.TFileInputParquet;
import org.talend.designer.components.tfileoutputdelimited.TFileOutputDelimited;
import org.talend.designer.components.thbase.HbaseConf;
import org.talend.designer.components.thbase.THbase;
import org.talend.designer.components.tsparkconfiguration.TSparkConfiguration;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.model.process.DataConnection;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.hadoop.distribution.DistributionFactory;
import org.talend.hadoop.distribution.custom.CustomDistribution;

/** Each helper family, called the way its component template calls it, on a job the test builds. */
class ComponentHelpersTest {

    /**
     * JUnit gives each test a fresh folder, and the Avro record struct generator writes its struct
     * classes there, so structs generated by one test never reach another.
     */
    @TempDir
    Path structs;

    /**
     * DistributionFactory keeps its registrations in static state that outlives a test.
     */
    @AfterEach
    void reset() {
        // The HBase test registers a custom distribution, and clearing it here keeps later tests
        // from resolving it.
        DistributionFactory.clear();
    }

    /** A job whose tSparkConfiguration has those parameters. */
    private static Process job(Object... sparkConfiguration) {
        // Name, value pairs passed to job() land on the configuration node, as in
        // job("SPARK_MODE", "DATABRICKS"), for tests that need a Spark mode or distribution.
        Process job = BigDataTestModel.process("job");
        BigDataTestModel.node(job, component("tSparkConfiguration", "SPARK"), sparkConfiguration);
        return job;
    }

    /** The argument of the node, with the structs of its links generated as the job's generator does before the templates. */
    private BigDataCodeGeneratorArgument arg(BigDataNode node) {
        // Struct names such as row1Struct appear in the generated code, so structs must exist
        // before a helper is built.
        BigDataCodeGeneratorArgument argument = argument(node, structs);
        // Only outgoing links get structs here, which is why the cache and unique-row tests
        // generate the struct of their incoming row1 themselves.
        node.getOutgoingConnections().forEach(c -> argument.getRecordStructGenerator().generateRecordStruct(c));
        return argument;
    }

    @Test
    void fixedFlowInlineContentBecomesRows() {
        // Parameter values are Java literals, quoted as the templates expect, because helpers
        // paste them into code. The inline content "1;a\n2;b", split on ";" and "\n", gives two
        // rows, and NB_ROWS 3 becomes duplicateRowsBy(3).
        BigDataNode fixed = node(job(), "tFixedFlowInput", "USE_INLINECONTENT", true, "INLINECONTENT", "\"1;a\\n2;b\"",
                "ROWSEPARATOR", "\"\\n\"", "FIELDSEPARATOR", "\";\"", "NB_ROWS", "3");
        // A null target gives the node an outgoing link with no consumer, and its dataset is named
        // ds_ plus the link name, here ds_row1.
        link("row1", fixed, null, schema("id", "id_Integer", "name", "id_String"));
        String code = new TFixedFlowInput(arg(fixed)).getGeneratedCode();
        assertTrue(code.startsWith("org.apache.spark.sql.Dataset<org.apache.spark.sql.Row> ds_row1 ="), code);
        // The expected text includes the template's newline and eight-space indent, so a
        // whitespace change in the helper fails this check.
        assertTrue(code.contains(".duplicateRowsBy(3)\n        .isStringContent(true)"), code);
        assertTrue(code.contains("org.apache.spark.sql.RowFactory.create(\"1\",\"a\"),\norg.apache.spark.sql.RowFactory.create(\"2\",\"b\")"), code);
        assertTrue(code.contains("schemaFieldDescriptionList_tFixedFlowInput_1Component"), code);
    }

    @Test
    void fixedFlowEmptyCellOfAPrimitiveColumnTakesItsZero() {
        // One table row in which every cell is empty.
        BigDataNode fixed = node(job(), "tFixedFlowInput", "USE_INTABLE", true,
                "INTABLE", List.of(Map.of("id", "", "done", "", "name", "")));
        IMetadataTable schema = schema("id", "id_Integer", "done", "id_Boolean", "name", "id_String");
        // Only id and done become non-nullable, while name stays nullable. That is why the
        // expected row is create(0,false,null): empty Integer gives 0, empty Boolean gives false,
        // and the nullable String gives null.
        schema.getListColumns().subList(0, 2).forEach(column -> column.setNullable(false));
        link("row1", fixed, null, schema);
        String code = new TFixedFlowInput(arg(fixed)).getGeneratedCode();
        assertTrue(code.contains("org.apache.spark.sql.RowFactory.create(0,false,null)"), code);
    }

    @Test
    void logRowTableModeWithSchemaList() {
        BigDataNode log = node(job(), "tLogRow", "TABLE_PRINT", true);
        link("row1", log, null, schema("id", "id_Integer"));
        // The logger mode reads its fields from the node's metadata list, so the schema is added
        // there and named after the node.
        log.getMetadataList().add(schema("id", "id_Integer"));
        log.getMetadataList().get(0).setTableName("tLogRow_1");
        String code = new TLogRow(arg(log)).getLoggerMode();
        assertTrue(code.contains(".name(\"id\")\n        .type(\"Integer\")"), code);
        assertTrue(code.contains("WithLoggerMode loggerMode_tLogRow_1Component ="), code);
        assertTrue(code.contains("ImmutableTableLoggerMode.builder()"), code);
    }

    @Test
    void javaCodeBetweenInputAndOutputDatasets() {
        Process job = job();
        BigDataNode before = node(job, "tRowGenerator");
        // The names ds_input_tJava_1 and ds_output_tJava_1 in the user code are the ones the
        // helper declares from the node's unique name.
        BigDataNode java = node(job, "tJava", "CODE", "ds_output_tJava_1 = ds_input_tJava_1.limit(1);", "CLASS_CODE", "class A {}");
        DataConnection in = link("row1", before, java, schema("id", "id_Integer"));
        in.setConnectorName("FLOW");
        link("row2", java, null, schema("id", "id_Integer"));
        TJava helper = new TJava(arg(java));
        // The block binds the input to the incoming link's dataset ds_row1, declares the output,
        // inlines the user code, and then binds the outgoing link's dataset ds_row2 to the output.
        assertEquals("    org.apache.spark.sql.Dataset<org.apache.spark.sql.Row> ds_input_tJava_1 = ds_row1;\n"
                + "    org.apache.spark.sql.Dataset<org.apache.spark.sql.Row> ds_output_tJava_1;\n"
                + "    ds_output_tJava_1 = ds_input_tJava_1.limit(1);\n"
                + "   org.apache.spark.sql.Dataset<org.apache.spark.sql.Row> ds_row2 = ds_output_tJava_1;\n", helper.getCodeBlock());
        // CLASS_CODE comes back alone, indented by four spaces.
        assertEquals("    class A {}\n", helper.getClassesCodeBlock());
    }

    @Test
    void cacheClearFindsTheStructOfTheCacheInput() {
        Process job = job();
        // This node sits outside the job and only serves as the link's target. The job's own
        // tCacheOut_1 is added on the next line.
        BigDataNode cacheOut = new BigDataNode(component("tCacheOut", "SPARK"), "tCacheOut_1");
        BigDataTestModel.node(job, component("tCacheOut", "SPARK"));
        BigDataNode source = node(job, "tRowGenerator");
        DataConnection row1 = link("row1", source, cacheOut, schema("id", "id_Integer"));
        // the job's tCacheOut_1 is the designer node; give it the link
        job.getNodesOfType("tCacheOut").get(0).getIncomingConnections().add(row1);
        // OUTPUT_CACHE refers to the cache node by its unique name.
        BigDataNode clear = node(job, "tCacheClear", "OUTPUT_CACHE", "tCacheOut_1");
        BigDataCodeGeneratorArgument argument = arg(clear);
        // row1 is not an outgoing link of the clear node, so arg() did not generate its struct.
        argument.getRecordStructGenerator().generateRecordStruct(row1);
        TCacheClear helper = new TCacheClear(argument);
        // The helper finds tCacheOut_1 in the job, follows its incoming link and returns that
        // link's struct name.
        assertEquals("row1Struct", helper.recordStructName());
        // A cache name that matches no node in the job gives an empty string rather than an error.
        assertEquals("", new TCacheClear(arg(node(job, "tCacheClear", "OUTPUT_CACHE", "tCacheOut_9"))).recordStructName());
    }

    @Test
    void athenaConfigurationEncryptsItsPasswordAndInputQueries() {
        Process job = job();
        BigDataNode conf = node(job, "tAthenaConfiguration", "REGION", "\"eu-west-1\"", "USER", "\"me\"", "PASSWORD", "\"pw\"");
        ((ElementParameter) conf.getElementParameter("PASSWORD")).setFieldType(EParameterFieldType.PASSWORD);
        String code = new TAthenaConfiguration(arg(conf)).getCodeBlock();
        assertTrue(code.contains("ImmutableTAthenaConfiguration tAthenaConfiguration_1Component ="), code);
        assertTrue(code.contains(".awsRegion(\"eu-west-1\")"), code);
        assertTrue(code.contains(".password(routines.system.PasswordEncryptUtil.decryptPassword(\""), code);
        assertFalse(code.contains("decryptPassword(\"pw\")"), code);
        // No session token is set, and the emitted call is decryptPassword() with no argument.
        assertTrue(code.contains(".sessionToken(routines.system.PasswordEncryptUtil.decryptPassword())"), code);

        // CONNECTION names the configuration node, and the input takes that node's properties map
        // and types its dataset with the struct of its link.
        BigDataNode input = node(job, "tAthenaInput", "CONNECTION", "tAthenaConfiguration_1", "QUERY", "\"select 1\"");
        link("row1", input, null, schema("id", "id_Integer"));
        String query = new TAthenaInput(arg(input)).getCodeBlock();
        assertTrue(query.contains("tAthenaInput_1ComponentOptionsMap = tAthenaConfiguration_1Component.getConnectionsPropertiesMap();"), query);
        assertTrue(query.contains("org.apache.spark.sql.Dataset<row1Struct> ds_row1 = tAthenaInput_1Component.query();"), query);
    }

    @Test
    void icebergTableActionsAndStreamWriter() {
        Process job = job("SPARK_MODE", "SPARK_LOCAL");
        // ALTER_TABLE with ADD_PARTITIONS maps to the method addPartitions(). PARTITIONS is read
        // as a list of expressions, and ALTERED_PARTITIONS as pairs whose value is the old
        // partition.
        BigDataNode table = node(job, "tIcebergTable", "TABLE_ACTION", "ALTER_TABLE", "ALTER_TABLE_ACTION", "ADD_PARTITIONS",
                "TABLE", "\"db.t\"", "PARTITIONS", List.of(Map.of("PARTITION", "day(ts)")),
                "ALTERED_PARTITIONS", List.of(Map.of("PARTITION", "p", "NEW_PARTITION", "")));
        TIcebergTable helper = new TIcebergTable(arg(table));
        assertEquals("addPartitions()", helper.actionMethod());
        assertTrue(helper.alterPartitions());
        assertEquals(List.of("day(ts)"), helper.partitions());
        assertEquals("p", helper.alteredPartitions().get(0).getValue());
        // sparkProperties reads a separate tSparkConfiguration node and returns quoted keys and
        // values ready for code, here only the Iceberg session extension.
        assertEquals(Map.of("\"spark.sql.extensions\"", "\"org.apache.iceberg.spark.extensions.IcebergSparkSessionExtensions\""),
                TIcebergTable.sparkProperties(new TSparkConfiguration(arg(node(job, "tSparkConfiguration")))));

        // A FIXED_INTERVAL trigger of "5 seconds" becomes Trigger.ProcessingTime("5 seconds"), and
        // the checkpoint location is the only writer option.
        BigDataNode output = node(job, "tIcebergOutput", "SET_TRIGGER", true, "TRIGGER_TYPE", "FIXED_INTERVAL",
                "TRIGGER_PARAMETER", "\"5 seconds\"", "CHECKPOINT_LOCATION", "\"/chk\"");
        TIcebergOutput writer = new TIcebergOutput(arg(output));
        assertEquals(Map.of("\"checkpointLocation\"", "\"/chk\""), writer.options());
        assertEquals("org.apache.spark.sql.streaming.Trigger.ProcessingTime(\"5 seconds\")", writer.trigger());
    }

    @Test
    void parquetPathUnderTheStorageConfiguration() {
        Process job = job();
        BigDataTestModel.node(job, component("tS3Configuration", "SPARK"), "BUCKET_NAME", "\"sales\"");
        BigDataNode parquet = node(job, "tFileInputParquet", "DEFINE_STORAGE_CONFIGURATION", true, "STORAGE_CONFIGURATION",
                "tS3Configuration_1", "FILENAME", "\"/in/data.parquet\"");
        TFileInputParquet helper = new TFileInputParquet(arg(parquet));
        // The path is a code expression that joins the s3a scheme, the configuration's bucket and
        // the file name.
        assertEquals("\"s3a://\" + \"sales\"+\"/in/data.parquet\"", helper.getFileNamePath());
        // Validation reads the links each time it is called, so the same helper reports the
        // missing output link here and returns an empty string once row1 exists.
        assertTrue(helper.validateError().startsWith("throw new JobConfigurationError(\"tFileInputParquet_1 needs an output link"));
        link("row1", parquet, null, schema("id", "id_Integer"));
        assertEquals("", helper.validateError());
        assertEquals("\"s3a://logs\"", helper.getS3UriExtractedFromPath("\"s3a://logs/2024/x.parquet\""));
    }

    @Test
    void avroReadsItsFilesWithSchemaAndPartitions() {
        // MIN_PARTITIONS is given as a quoted literal, but it is emitted as the number inside
        // Optional.of(4).
        BigDataNode avro = node(job(), "tAvroInput", "FILENAME", "\"/in/a.avro\"", "USE_MIN_PARTITIONS", true,
                "MIN_PARTITIONS", "\"4\"");
        link("row1", avro, null, schema("id", "id_Integer"));
        String code = new TAvroInput(arg(avro)).getBlockCode();
        assertTrue(code.contains(".addFilePaths(\"/in/a.avro\")"), code);
        assertTrue(code.contains(".minPartitions(java.util.Optional.of(4))"), code);
        // no storage configuration: no prefix
        assertTrue(code.contains(".hdfsPrefix(\"\")"), code);
        assertTrue(code.contains("org.apache.spark.sql.Dataset<org.apache.spark.sql.Row> ds_row1 = tAvroInput_1.read();"), code);
    }

    @Test
    void delimitedFilesOnS3AndGoogleStorage() {
        Process job = job("SPARK_MODE", "DATABRICKS");
        BigDataTestModel.node(job, component("tGSConfiguration", "SPARK"), "BUCKET_NAME", "\"bk\"");
        // The Google Storage configuration supplies bucket bk, and the folder "/out" loses its
        // leading slash in the target.
        BigDataNode out = node(job, "tFileOutputDelimited", "DEFINE_STORAGE_CONFIGURATION", true, "STORAGE_CONFIGURATION",
                "tGSConfiguration_1", "FOLDER", "\"/out\"", "FILE_ACTION", "APPEND");
        link("row1", node(job, "tRowGenerator"), out, schema("id", "id_Integer", "d", "id_Date"));
        TFileOutputDelimited writer = new TFileOutputDelimited(arg(out));
        assertEquals("\"gs://\" + \"bk\" + \"/\" + \"out\"", writer.targetFile());
        // In this Databricks job, fileAction() reports CREATE even though FILE_ACTION is APPEND.
        assertEquals("CREATE", writer.fileAction());
        assertFalse(writer.useLegacyCode());
        // The Date column d is what makes containsDate() true.
        assertTrue(writer.containsDate());
        // The input dataset is named after the incoming link row1.
        assertEquals("ds_row1", writer.inputDataset());

        // A second S3 configuration with no bucket. S3 Select is off on the configuration but on
        // in the input.
        BigDataTestModel.node(job, component("tS3Configuration", "SPARK"), "USE_S3_SELECT", false);
        BigDataNode in = node(job, "tFileInputDelimited", "DEFINE_STORAGE_CONFIGURATION", true, "STORAGE_CONFIGURATION",
                "tS3Configuration_1", "USE_S3_SELECT", true, "FILENAME", "\"/bucket/in.csv\"");
        // no bucket on the S3 configuration: the path starts with the bucket, under S3 Select's s3 scheme
        assertEquals("\"s3a:/\"", new TFileInputDelimited(arg(in)).prefix());
    }

    @Test
    void jsonSchemaComesFromTheLinkAfterTheNextNode() {
        Process job = job();
        BigDataNode json = node(job, "tFileInputJSON");
        BigDataNode extract = node(job, "tExtractJSONFields");
        link("row1", json, extract, schema("doc", "id_String"));
        // The JSON input's schema comes from row2, the link leaving tExtractJSONFields, not from
        // row1, which carries only doc.
        link("row2", extract, null, schema("id", "id_Integer", "when", "id_Date"));
        TFileInputJSON helper = new TFileInputJSON(arg(json));
        DesignerComponent.SchemaInformation info = helper.schema();
        assertEquals(2, info.fields().size());
        // The Date column maps to java.util.Date in Java and to DataTypes.DateType in Spark.
        assertEquals("java.util.Date", info.fields().get(1).javaType());
        assertEquals("org.apache.spark.sql.types.DataTypes.DateType", info.fields().get(1).type());
        assertEquals("json", helper.format());
        // no link after the next node: an empty schema, not an error
        assertTrue(new TFileInputJSON(arg(node(job, "tFileInputJSON"))).schema().fields().isEmpty());
    }

    @Test
    void hbaseConfigurationFromItsNodeAndDistribution() {
        // The job names CUSTOM and SPARK_3_5, so the helper resolves this registered distribution,
        // which declares Kerberos support.
        DistributionFactory.register(new CustomDistribution("SPARK_3_5", "KERBEROS"));
        Process job = job("DISTRIBUTION", "CUSTOM", "SPARK_VERSION", "SPARK_3_5");
        BigDataTestModel.node(job, component("tHBaseConfiguration", "SPARK"), "ZOOKEEPER_QUORUM", "\"zk\"",
                "ZOOKEEPER_CLIENT_PORT", "\"2181\"", "USE_KRB", true, "HBASE_MASTER_PRINCIPAL", "\"hbase/_HOST\"",
                "HBASE_PARAMETERS", List.of(Map.of("PROPERTY", "\"hbase.rpc.timeout\"", "VALUE", "\"6000\"")));
        BigDataNode hbase = node(job, "tHBaseInput", "STORAGE_CONFIGURATION", "tHBaseConfiguration_1", "ROWKEY_COLUMN", "id");
        THbase helper = new THbase(arg(hbase));
        // The row key column name is returned as a quoted literal.
        assertEquals("\"id\"", helper.getRowKey());
        assertTrue(helper.supportKerberos());
        // The map uses quoted HBase property names as keys. It holds the quorum, the Kerberos
        // principal, and every HBASE_PARAMETERS entry under its own property name.
        Map<String, String> conf = new HbaseConf<THbase>().generateHbaseConfMap(helper, false);
        assertEquals("\"zk\"", conf.get("\"hbase.zookeeper.quorum\""));
        assertEquals("\"hbase/_HOST\"", conf.get("\"hbase.master.kerberos.principal\""));
        assertEquals("\"6000\"", conf.get("\"hbase.rpc.timeout\""));
        DistributionFactory.clear();
        // A helper built after the registry is cleared no longer finds the distribution and
        // reports no Kerberos support.
        assertFalse(new THbase(arg(hbase)).supportKerberos());
    }

    @Test
    void pubSubRawReaderWithItsConfiguration() {
        // tGoogleCloudConfiguration_1 is not in the job. The code refers only to its component
        // variable, so the helper runs without it.
        BigDataNode pubsub = node(job(), "tPubSubInput", "GOOGLECLOUD_CONFIGURATION", "tGoogleCloudConfiguration_1",
                "PUBSUB_SUBSCRIPTION_NAME", "\"sub\"", "MAX_MESSAGES", "50");
        link("row1", pubsub, null, schema("payload", "id_String"));
        String code = new TPubSubInput(arg(pubsub)).getGeneratedCode();
        assertTrue(code.contains("ImmutableTPubSubRawInput.builder()"), code);
        assertTrue(code.contains("tGoogleCloudConfiguration_1Component"), code);
        // MAX_MESSAGES is unquoted and is emitted as is.
        assertTrue(code.contains(".maxMessages(50)"), code);
        assertTrue(code.endsWith("ds_row1 = tPubSubInput_tPubSubInput_1.load();"), code);
    }

    @Test
    void uniqRowLowercasesOnlyTheKeysThatIgnoreCase() {
        Process job = job();
        // Both columns are keys, but only name ignores case, so only name gets addLowercase; id
        // does not.
        BigDataNode uniq = node(job, "tUniqRow", "UNIQUE_KEY", List.of(
                Map.of("SCHEMA_COLUMN", "id", "KEY_ATTRIBUTE", "true", "CASE_SENSITIVE", "true"),
                Map.of("SCHEMA_COLUMN", "name", "KEY_ATTRIBUTE", "true", "CASE_SENSITIVE", "false")));
        DataConnection row1 = link("row1", node(job, "tRowGenerator"), uniq, schema("id", "id_String", "name", "id_String"));
        BigDataCodeGeneratorArgument argument = arg(uniq);
        // The struct of the incoming row1 is generated by hand, because arg() covers only outgoing
        // links.
        argument.getRecordStructGenerator().generateRecordStruct(row1);
        String code = new TUniqueRow(argument).getGeneratedCode();
        assertTrue(code.contains(".addLowercase(\"name\")"), code);
    }
}
