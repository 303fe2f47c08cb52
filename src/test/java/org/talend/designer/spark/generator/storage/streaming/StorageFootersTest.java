/*
 * Builds small structured-streaming jobs, each with a tSparkConfiguration node and storage
 * configuration nodes, and checks the Spark property rows that the S3, Azure and GCS footers
 * produce from them. Before each test a fake distribution is registered, and after it the registry
 * is cleared. The databricks field, set before job() is called, switches both what the fake
 * distribution reports and the job's DISTRIBUTION parameter. Property names and values are Java
 * expressions, so string values carry their own escaped quotes.
 */
package org.talend.designer.spark.generator.storage.streaming;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.components.SparkJobModel.component;
import static org.talend.designer.bigdata.BigDataTestModel.node;
import static org.talend.designer.bigdata.BigDataTestModel.process;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.SparkJobModel;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.spark.resources.footerfiles.s3configuration.S3ConfigurationFooter;
import org.talend.hadoop.distribution.DistributionFactory;
import org.talend.hadoop.distribution.component.StructuredStreamComponent;

/** The footers of a structured-streaming job: the Spark properties of its S3, Azure and GCS configurations. */
class StorageFootersTest {

    /**
     * A fresh directory for each test, passed to the generator argument built in footerArgument.
     */
    @TempDir
    Path structs;

    /**
     * JUnit creates a new test instance for each test method, so this is false unless the test
     * itself sets it.
     */
    private boolean databricks;

    @BeforeEach
    void distributions() {
        // The anonymous distribution reads databricks each time it is asked, not when it is
        // registered, so a test that sets the field after this method still gets the Databricks
        // answers.
        DistributionFactory.register(new StructuredStreamComponent() {
            public String getDistribution() { return databricks ? "DATABRICKS" : "SPARK"; }
            public String getVersion() { return "SPARK_3_5"; }
            public boolean isDatabricksDistribution() { return databricks; }
            public boolean doSupportS3V4() { return true; }
        });
    }

    @AfterEach
    void reset() {
        // Clears the registry so registrations from earlier tests do not pile up.
        DistributionFactory.clear();
    }

    private Process job() {
        Process job = process("stream");
        // The configuration node's distribution and version match what the fake distribution
        // reports.
        node(job, component("tSparkConfiguration", "STRUCTUREDSTREAM"), "DISTRIBUTION", databricks ? "DATABRICKS" : "SPARK",
                "SPARK_VERSION", "SPARK_3_5", "SPARK_MODE", "YARN_CLUSTER");
        return job;
    }

    private BigDataCodeGeneratorArgument footerArgument(Process job) {
        return SparkJobModel.argument(new Vector<>(List.of(job)), structs);
    }

    /**
     * Each row holds a PROPERTY and a VALUE entry. Insertion order is kept, and a repeated
     * property keeps its last value.
     */
    private static Map<String, String> asMap(List<Map<String, String>> rows) {
        Map<String, String> map = new java.util.LinkedHashMap<>();
        rows.forEach(row -> map.put(row.get("PROPERTY"), row.get("VALUE")));
        return map;
    }

    @Test
    void s3KeysEndpointAndCredentialsProvider() {
        Process job = job();
        // Explicit keys with inherited credentials off and a region set. The quoted values are
        // Java string expressions, as the footer expects.
        node(job, component("tS3Configuration", "STRUCTUREDSTREAM"), "BUCKET_NAME", "\"sales\"", "ACCESS_KEY", "\"AKIA1\"",
                "SECRET_KEY", "\"secret\"", "INHERIT_CREDENTIALS", false, "SET_REGION", true, "REGION", "\"eu-west-1\"");
        S3ConfigurationFooter footer = new S3ConfigurationFooter(footerArgument(job));
        List<Map<String, String>> rows = new ArrayList<>();
        footer.initConfigurations(rows, false);

        Map<String, String> properties = asMap(rows);
        assertEquals("\"org.apache.hadoop.fs.s3a.S3AFileSystem\"", properties.get("\"spark.hadoop.fs.s3a.impl\""));
        assertEquals("\"AKIA1\"", properties.get("\"spark.hadoop.fs.s3a.access.key\""));
        assertEquals("\"secret\"", properties.get("\"spark.hadoop.fs.s3a.secret.key\""));
        // The endpoint key is an expression that splices in the bucket expression:
        // "spark.hadoop.fs.s3a.bucket." + "sales" + ".endpoint".
        assertEquals("\"eu-west-1\"", properties.get("\"spark.hadoop.fs.s3a.bucket.\" + \"sales\" +\".endpoint\""));
        assertEquals("\"s3a://sales\"", properties.get("\"spark.yarn.access.hadoopFileSystems\""));
        // The credentials provider is not among the rows; it goes to getSparkConfiguration as
        // plain, unquoted strings.
        assertEquals(Map.of("spark.hadoop.fs.s3a.bucket.\" + \"sales\" +\".aws.credentials.provider",
                "org.apache.hadoop.fs.s3a.SimpleAWSCredentialsProvider"), footer.getSparkConfiguration());
        assertTrue(footer.getLogMessages().isEmpty());
    }

    @Test
    void s3AssumeRoleOnDatabricksWritesRolePropertiesAndLogs() {
        databricks = true;
        Process job = job();
        // Credentials are inherited and a role is assumed, with an STS region given.
        node(job, component("tS3Configuration", "STRUCTUREDSTREAM"), "BUCKET_NAME", "\"sales\"", "ACCESS_KEY", "\"AKIA1\"",
                "INHERIT_CREDENTIALS", true, "ASSUME_ROLE", true, "ROLE_ARN", "\"arn:aws:iam::1:role/r\"",
                "ROLE_SESSION_NAME", "\"s\"", "SET_STS_REGION", true, "STS_REGION", "\"eu-west-1\"");
        S3ConfigurationFooter footer = new S3ConfigurationFooter(footerArgument(job));
        List<Map<String, String>> rows = new ArrayList<>();
        footer.initConfigurations(rows, true);

        Map<String, String> properties = asMap(rows);
        // Databricks: no file system classes; one bucket: the role is set for all buckets
        assertFalse(properties.containsKey("\"spark.hadoop.fs.s3a.impl\""));
        assertEquals("\"arn:aws:iam::1:role/r\"", properties.get("\"spark.hadoop.fs.s3a.assumed.role.arn\""));
        // The STS endpoint value is built as an expression around the region: "sts." + "eu-west-1"
        // + ".amazonaws.com".
        assertEquals("\"sts.\" + \"eu-west-1\" + \".amazonaws.com\"", properties.get("\"spark.hadoop.fs.s3a.assumed.role.sts.endpoint\""));
        assertEquals(2, footer.getLogMessages().size());
        // The first of the two log messages starts with the access key, its quotes escaped for
        // embedding in generated code.
        assertTrue(footer.getLogMessages().get(0).startsWith("STS params: s3AccessKey=\\\"AKIA1\\\""), footer.getLogMessages().get(0));
        assertTrue(footer.getSparkConfiguration().isEmpty());
    }

    @Test
    void azureBlobAndGen2Properties() {
        Process job = job();
        node(job, component("tAzureFSConfiguration", "STRUCTUREDSTREAM"), "AZURE_FS", "BLOB", "BLOB_ACCOUNT_NAME", "\"acct\"",
                "ACCOUNT_KEY", "\"key\"");
        Map<String, String> properties = new AzureFSConfigurationFooter(footerArgument(job)).initConfigurations();
        assertEquals("\"org.apache.hadoop.fs.azure.NativeAzureFileSystem\"", properties.get("\"spark.hadoop.fs.wasbs.impl\""));
        // The account key property's name is built from the account name expression "acct".
        assertEquals("\"key\"", properties.get("\"spark.hadoop.fs.azure.account.key.\" + \"acct\" + \".blob.core.windows.net\""));
        assertTrue(properties.get("\"spark.hadoop.fs.azure.user.agent.prefix\"").startsWith("routines.system.Constant.getUserAgent(\""));

        // two configurations are only allowed when all are Gen2
        node(job, component("tAzureFSConfiguration", "STRUCTUREDSTREAM"), "AZURE_FS", "DATALAKEGEN2");
        // A second configuration of type DATALAKEGEN2 next to the BLOB one makes
        // initConfigurations throw.
        assertThrows(RuntimeException.class, () -> new AzureFSConfigurationFooter(footerArgument(job)).initConfigurations());
    }

    @Test
    void gcsPropertiesWithJsonOrP12Credentials() {
        Process job = job();
        node(job, component("tGSConfiguration", "STRUCTUREDSTREAM"), "BUCKET_NAME", "\"b\"", "GOOGLE_PROJECT_ID", "\"p\"",
                "SET_P12_CREDENTIALS_FILE", false, "PATH_TO_GOOGLE_CREDENTIALS", "\"/k.json\"");
        // With P12 off, a JSON key file path is given, and the assertions below show that no
        // service account email property is produced.
        Map<String, String> properties = new TGSConfigurationFooter(footerArgument(job)).initConfigurations();
        assertEquals("\"com.google.cloud.hadoop.fs.gcs.GoogleHadoopFileSystem\"", properties.get("\"spark.hadoop.fs.gs.impl\""));
        assertEquals("\"b\"", properties.get("\"spark.hadoop.fs.gs.system.bucket\""));
        assertEquals("\"/k.json\"", properties.get("\"spark.hadoop.google.cloud.auth.service.account.json.keyfile\""));
        assertNull(properties.get("\"spark.hadoop.google.cloud.auth.service.account.email\""));
    }
}
