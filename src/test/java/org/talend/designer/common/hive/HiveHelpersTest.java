/*
 * Checks the Hive helpers used in Spark job generation: query rewriting, UDF registration and
 * system properties in THiveInputCommon, and the Spark properties that THiveConfiguration adds for
 * each Spark mode. Each test first registers a distribution component in DistributionFactory, then
 * builds a job holding tSparkConfiguration and tHiveConfiguration nodes and wraps the node under
 * test. The registration is cleared after each test so it cannot leak into the next one. All
 * parameter values are Java expression text, so expected values keep their quotes.
 */
package org.talend.designer.common.hive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.talend.designer.components.SparkJobModel.component;
import static org.talend.designer.components.SparkJobModel.argument;
import static org.talend.designer.components.SparkJobModel.node;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.core.model.process.BigDataNode;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.components.tsparkconfiguration.TSparkConfiguration;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.hadoop.distribution.DistributionFactory;
import org.talend.hadoop.distribution.component.SparkBatchComponent;

class HiveHelpersTest {

    @TempDir
    Path structs;

    @AfterEach
    void reset() {
        DistributionFactory.clear();
    }

    /**
     * Builds a job with a Spark 3.5 configuration for the given distribution and mode, plus a
     * tHiveConfiguration node taking the remaining name and value pairs.
     */
    private static Process job(String distribution, String mode, Object... more) {
        Process job = BigDataTestModel.process("job");
        BigDataTestModel.node(job, component("tSparkConfiguration", "SPARK"), "DISTRIBUTION", distribution, "SPARK_VERSION",
                "SPARK_3_5", "SPARK_MODE", mode);
        BigDataTestModel.node(job, component("tHiveConfiguration", "SPARK"), more);
        return job;
    }

    @Test
    void hiveInputQuerySystemPropertiesAndUdfs() {
        // A CDH Spark 3.5 component that reports Kerberos support, which the USE_KRB setting below
        // relies on.
        DistributionFactory.register(new SparkBatchComponent() {
            public String getDistribution() { return "CDH"; }
            public String getVersion() { return "SPARK_3_5"; }
            public boolean doSupportKerberos() { return true; }
        });
        Process job = job("CDH", "YARN_CLIENT", "HOST", "\"meta\"", "PORT", "\"9083\"", "USE_KRB", true, "HIVE_PRINCIPAL", "\"hive/_HOST\"");
        BigDataTestModel.node(job, component("tHDFSConfiguration", "SPARK"), "FS_DEFAULT_NAME", "\"hdfs://nn:8020\"");
        // The query holds a CRLF, and one UDF row gives the alias up for class a.Up.
        BigDataNode input = node(job, "tHiveInput", "HIVE_STORAGE_CONFIGURATION", "tHiveConfiguration_1",
                "HDFS_STORAGE_CONFIGURATION", "tHDFSConfiguration_1", "SQL_QUERY", "\"select trim(name)\r\nfrom t\"",
                "TEMP_UDF_FUNCTIONS", List.of(Map.of("TEMPORARY_FUNCTION_ALIAS", "\"up\"", "UDF_FQCN", "\"a.Up\"")));
        THiveInputCommon hive = new THiveInputCommon(argument(input, structs));

        // The CRLF becomes a space and trim(name) gets the alias name, so "select
        // trim(name)\r\nfrom t" becomes "select trim(name) as name from t".
        assertEquals("\"select trim(name) as name from t\"", hive.sqlQuery());
        // UDF rows become a map from alias expression to class expression.
        assertEquals(Map.of("\"up\"", "\"a.Up\""), hive.tempUdfFunctions());
        Map<String, String> props = hive.systemProperties();
        assertEquals("\"thrift://\"+\"meta\"+\":\"+\"9083\"+\"/\"", props.get("hive.metastore.uris"));
        assertEquals("\"hive/_HOST\"", props.get("hive.metastore.kerberos.principal"));
        // fs.defaultFS comes from the tHDFSConfiguration node named in HDFS_STORAGE_CONFIGURATION.
        assertEquals("\"hdfs://nn:8020\"", props.get("fs.defaultFS"));
        assertFalse(hive.mappingWithIndex());
    }

    @Test
    void metastorePropertiesPerSparkMode() {
        // A plain SPARK distribution component that does not override Kerberos support.
        DistributionFactory.register(new SparkBatchComponent() {
            public String getDistribution() { return "SPARK"; }
            public String getVersion() { return "SPARK_3_5"; }
        });
        Process job = job("SPARK", "STANDALONE");
        BigDataNode hiveConf = node(job, "tHiveConfiguration", "HOST", "\"meta\"", "PORT", "\"9083\"");
        THiveConfiguration configuration = new THiveConfiguration(argument(hiveConf, structs), hiveConf);
        TSparkConfiguration spark = new TSparkConfiguration(argument(node(job, "tSparkConfiguration"), structs));

        // standalone: the metastore key takes the spark.hadoop. prefix
        Map<String, String> props = configuration.sparkProperties(spark);
        // Keys are quoted expressions too, and this concatenation puts spaces around each plus
        // sign.
        assertEquals("\"hive\"", props.get("\"spark.sql.catalogImplementation\""));
        assertEquals("\"thrift://\" + \"meta\" + \":\" + \"9083\" + \"/\"", props.get("\"spark.hadoop.hive.metastore.uris\""));

        Process databricks = job("SPARK", "DATABRICKS");
        TSparkConfiguration onDatabricks = new TSparkConfiguration(argument(node(databricks, "tSparkConfiguration"), structs));
        // In Databricks mode only the catalog implementation is set, with no metastore URI.
        assertEquals(Map.of("\"spark.sql.catalogImplementation\"", "\"hive\""), configuration.sparkProperties(onDatabricks));
    }
}
