/*
 * Builds standard-job nodes with parameters, wraps each in a CodeGeneratorArgument the way
 * generation templates do, and checks the Java snippets and values that the HDFS and Iceberg
 * helpers return. THdfs.getInstance picks a subclass from the node's own SCHEME or, with
 * USE_EXISTING_CONNECTION, from the connection node it names, which the test adds to the same
 * process first. The expected snippets embed the generated unique names such as tHDFSPut_1.
 */
package org.talend.designer.bigdata.di.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.components.SparkJobModel.component;
import static org.talend.designer.bigdata.BigDataTestModel.node;
import static org.talend.designer.bigdata.BigDataTestModel.process;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.talend.designer.bigdata.di.components.hdfs.THdfs;
import org.talend.designer.bigdata.di.components.hdfs.THdfsWithKnoxLauncher;
import org.talend.designer.bigdata.di.components.hdfs.ThdfsWithHadoopFs;
import org.talend.designer.bigdata.di.components.iceberg.TIcebergCatalog;
import org.talend.designer.bigdata.di.components.iceberg.TIcebergInput;
import org.talend.designer.codegen.config.CodeGeneratorArgument;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

/** The HDFS and Iceberg helpers of standard jobs, called as their templates call them. */
class DIComponentsTest {

    @Test
    void hdfsUsesHadoopOrTheKnoxLauncherOfItsConnection() {
        Process job = process("job");
        // SCHEME HDFS selects the Hadoop FileSystem helper, and REMOTEDIR keeps its quotes inside
        // the generated Path expression.
        Node put = node(job, component("tHDFSPut", "DI"), "SCHEME", "HDFS", "REMOTEDIR", "\"/data\"", "FILE_ACTION", "OVERWRITE");
        THdfs hadoop = THdfs.getInstance(new CodeGeneratorArgument(put));
        assertTrue(hadoop instanceof ThdfsWithHadoopFs);
        assertEquals("mkdirs(new org.apache.hadoop.fs.Path(\"/data\"))", hadoop.mkdirCodeSnippet());
        // In Hadoop's copyFromLocalFile(delSrc, overwrite, src, dst) the first false keeps the
        // local file and the true comes from FILE_ACTION OVERWRITE.
        assertEquals("copyFromLocalFile(false, true, new org.apache.hadoop.fs.Path(localFilePath_tHDFSPut_1), "
                + "new org.apache.hadoop.fs.Path(hdfsFilePath_tHDFSPut_1))", hadoop.copyFromLocalFileCodeSnippet());

        // Parameter values need not be strings: flags such as USE_KNOX are given as booleans.
        node(job, component("tHDFSConnection", "DI"), "SCHEME", "WebHDFS", "USE_KNOX", true, "KNOX_USER", "\"u\"",
                "KNOX_GATEWAY_URL", "\"https://gw\"");
        Node get = node(job, component("tHDFSGet", "DI"), "USE_EXISTING_CONNECTION", true, "CONNECTION", "tHDFSConnection_1",
                "FILE_ACTION", "APPEND", "MD5", true);
        THdfs knox = THdfs.getInstance(new CodeGeneratorArgument(get));
        assertTrue(knox instanceof THdfsWithKnoxLauncher);
        // The user and gateway URL come from the connection node, not from tHDFSGet, and the
        // password is referred to by a variable name of the generated code.
        assertEquals("new org.talend.bigdata.launcher.fs.KnoxWebHDFS(\"u\", knox_password, \"https://gw\")", knox.instantiationCodeSnippet());
        assertEquals("fs_tHDFSGet_1.copyToLocal(path_tHDFSGet_1.toString(), localFilePath_tHDFSGet_1, false, false)",
                knox.copyToLocalCodeSnippet());
        // MD5 is true on tHDFSGet, yet the Knox helper reports false.
        assertFalse(knox.getMd5());
    }

    @Test
    void icebergInputReadsItsCatalogAndSnapshot() {
        Process job = process("job");
        Node catalog = node(job, component("tIcebergConnection", "DI"), "TYPE", "HIVE", "NAME", "\"cat\"",
                "CLIENT_POOL_SIZE", "x", "CATALOG_PROPERTIES", List.of(Map.of("PROPERTY", "\"uri\"", "VALUE", "\"thrift://m\"")));
        TIcebergCatalog connection = new TIcebergCatalog(new CodeGeneratorArgument(catalog));
        assertTrue(connection.isHive());
        // With the unparsable pool size the helper yields 2.
        assertEquals(2, connection.clientPoolSize());
        assertEquals(Map.of("\"uri\"", "\"thrift://m\""), connection.catalogProperties());

        Node input = node(job, component("tIcebergInput", "DI"), "CONNECTION", "tIcebergConnection_1", "SNAPSHOT_ID", "123",
                "SQL_QUERY", "\"select *\nfrom t\"");
        TIcebergInput reader = new TIcebergInput(new CodeGeneratorArgument(input));
        assertEquals("\"cat\"", reader.name());
        // The snapshot id gets the long literal suffix L.
        assertEquals("123L", reader.snapshotId());
        // The newline inside the quoted query becomes a single space.
        assertEquals("\"select * from t\"", reader.sqlQuery());
        assertEquals("tIcebergInput_1", reader.getCid());
        // The value is changed after the helper was built and the next call sees it, so snapshotId
        // reads the parameter at call time; an empty id gives an empty string rather than a lone
        // L.
        input.getElementParameter("SNAPSHOT_ID").setValue("");
        assertEquals("", reader.snapshotId());
    }
}
