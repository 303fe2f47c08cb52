/*
 * Runs the Spark node-problem rules the way the host does. Each rule is taken from the host's
 * studio.host.nodeProblem extensions and asked needsCheck on a node. Only if that answers true is
 * it asked check, and the ERROR problems left in the shared Problems list are then read back as
 * messages. Most tests build a job in memory with a tSparkConfiguration node whose parameters
 * decide which rule fires, while two open a saved ProcessType in the map-reduce editor. Problems
 * is static shared state, so it is cleared before each run and after each test.
 */
package org.talend.designer.spark.problems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.components.SparkJobModel.component;
import static org.talend.designer.bigdata.BigDataTestModel.node;
import static org.talend.designer.bigdata.BigDataTestModel.process;

import java.util.List;

import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.Problem;
import org.talend.core.service.IMRProcessService;
import org.talend.designer.components.SparkJobModel;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodeProblem;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.core.ui.views.problems.Problems;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.mapreduce.MapReduceTestModel;

import studio.host.Studio;

/** The seven rules, as the host runs them: created from plugin.xml, asked needsCheck then check on a node. */
class SparkProblemsTest {

    @AfterEach
    void reset() {
        // Problems is global, so errors left behind by one test would show up in the next test's
        // list.
        Problems.clearAll();
    }

    /**
     * Picks the first loaded extension that is an instance of the class; orElseThrow fails the
     * test if the host did not load that rule.
     */
    private static NodeProblem rule(Class<?> type) {
        return (NodeProblem) Studio.start().getExtensions("studio.host.nodeProblem").stream().filter(type::isInstance)
                .findFirst().orElseThrow();
    }

    /** The messages the rule gives the node when the host runs it. */
    private static List<String> run(Class<?> type, Node node) {
        // Clearing first means the returned list holds only this rule's errors for this node, not
        // those of an earlier run in the same test.
        Problems.clearAll();
        NodeProblem rule = rule(type);
        // check is skipped when needsCheck is false, so a rule that does not apply to the node
        // yields an empty list.
        if (rule.needsCheck(node)) {
            rule.check(node);
        }
        // Only ERROR problems count, and the messages keep the order in which the rule added them.
        return Problems.getProblemList().stream().filter(p -> p.getStatus() == Problem.ProblemStatus.ERROR)
                .map(Problem::getDescription).toList();
    }

    /**
     * Builds a job holding only a tSparkConfiguration node set from name/value pairs, e.g.
     * job("SPARK_MODE", "DBR_SERVERLESS"). The node under test is then added to the same job so
     * the rule can read that configuration.
     */
    private static Process job(Object... sparkConfiguration) {
        Process job = process("job");
        node(job, component("tSparkConfiguration", "SPARK"), sparkConfiguration);
        return job;
    }

    @Test
    void aSavedJobOpensWithAllItsNodesAndCheckingItRunsThePluginsRules() throws Exception {
        Studio.start();
        ProcessType saved = TalendFileFactory.eINSTANCE.createProcessType();
        // Saved with SPARK_4_0 and DBR_SERVERLESS, so both the Spark 4 rule and the serverless
        // rules apply to the four nodes added after it.
        saved.getNode().add(MapReduceTestModel.node("tSparkConfiguration", "tSparkConfiguration_1", "SPARK_VERSION", "SPARK_4_0",
                "SPARK_MODE", "DBR_SERVERLESS"));
        saved.getNode().add(MapReduceTestModel.node("tRedshiftInput", "tRedshiftInput_1"));
        saved.getNode().add(MapReduceTestModel.node("tFileInputDelimited", "tFileInputDelimited_1"));
        saved.getNode().add(MapReduceTestModel.node("tSnowflakeInput", "tSnowflakeInput_1"));
        saved.getNode().add(MapReduceTestModel.node("tS3Configuration", "tS3Configuration_1"));
        IEditorPart editor = GlobalServiceRegister.getDefault().getService(IMRProcessService.class)
                .openMapReduceEditor(MapReduceTestModel.item("checked", "Spark", saved));
        // Opening the editor must keep every saved node, in the saved order.
        assertEquals(List.of("tSparkConfiguration_1", "tRedshiftInput_1", "tFileInputDelimited_1", "tSnowflakeInput_1",
                "tS3Configuration_1"),
                JobletTestSupport.nodesShown(editor.getSite().getShell()));

        ((Process) ((AbstractMultiPageTalendEditor) editor).getProcess()).checkNodeProblems();
        // Spark 4 refuses the Redshift and Snowflake inputs, serverless Databricks the file input and the S3 storage
        assertEquals(List.of("tFileInputDelimited_1: This component uses the RDD API or the SparkContext, which Databricks "
                + "serverless does not support.", "tRedshiftInput_1: This component is not supported with Spark 4.",
                "tS3Configuration_1: On Databricks serverless the storage is configured on the cluster, not with this component.",
                "tSnowflakeInput_1: This component is not supported with Spark 4."),
                Problems.getProblemList().stream()
                .map(p -> ((Node) p.getElement()).getUniqueName() + ": " + p.getDescription()).sorted().toList());
    }

    @Test
    void dateSubstitutionMustAgreeAcrossComponents() throws Exception {
        Studio.start();
        ProcessType saved = TalendFileFactory.eINSTANCE.createProcessType();
        saved.getNode().add(MapReduceTestModel.node("tSqlRow", "tSqlRow_1"));
        // The parameter is appended after the node's existing one, which is why index 1 gets the
        // CHECK field type on the next line.
        saved.getNode().get(0).getElementParameter().add(MapReduceTestModel.param("DATE_TO_TIMESTAMP_DF_TYPE_SUBSTITUTION", "true"));
        saved.getNode().get(0).getElementParameter().get(1).setField("CHECK");
        saved.getNode().add(MapReduceTestModel.node("tHiveOutput", "tHiveOutput_1"));
        // The first graphical node is the tSqlRow, the first node saved.
        Node sqlRow = (Node) ((AbstractMultiPageTalendEditor) GlobalServiceRegister.getDefault().getService(IMRProcessService.class)
                .openMapReduceEditor(MapReduceTestModel.item("dates", "Spark", saved))).getProcess().getGraphicalNodes().get(0);
        // the Hive output keeps the declared default, unticked
        assertTrue(run(DataframeDateTypeSubstitutionCompatibilityProblem.class, sqlRow).get(0).contains("Timestamp"));
        // With the substitution unticked, the tSqlRow agrees with the unticked Hive output, so the
        // rule reports nothing.
        sqlRow.getElementParameter("DATE_TO_TIMESTAMP_DF_TYPE_SUBSTITUTION").setValue(false);
        assertEquals(List.of(), run(DataframeDateTypeSubstitutionCompatibilityProblem.class, sqlRow));
    }

    @Test
    void rddComponentsAreRefusedOnServerlessOnly() {
        // Three cases: tFileInputDelimited in DBR_SERVERLESS gives one error, tIcebergInput in the
        // same mode gives none, and the file input in YARN_CLUSTER gives none.
        Node file = node(job("SPARK_MODE", "DBR_SERVERLESS"), component("tFileInputDelimited", "SPARK"));
        assertEquals(1, run(DBRServerlessRDDSparkContextProblem.class, file).size());
        Node safe = node(job("SPARK_MODE", "DBR_SERVERLESS"), component("tIcebergInput", "SPARK"));
        assertEquals(List.of(), run(DBRServerlessRDDSparkContextProblem.class, safe));
        Node classic = node(job("SPARK_MODE", "YARN_CLUSTER"), component("tFileInputDelimited", "SPARK"));
        assertEquals(List.of(), run(DBRServerlessRDDSparkContextProblem.class, classic));
    }

    @Test
    void storageConfigurationsAreRefusedOnServerless() {
        // tS3Configuration is refused in DBR_SERVERLESS, and the same component in YARN_CLIENT is
        // accepted.
        Node s3 = node(job("SPARK_MODE", "DBR_SERVERLESS"), component("tS3Configuration", "SPARK"));
        assertTrue(run(DBRServerlessStorageProblem.class, s3).get(0).contains("Databricks"));
        Node onYarn = node(job("SPARK_MODE", "YARN_CLIENT"), component("tS3Configuration", "SPARK"));
        assertEquals(List.of(), run(DBRServerlessStorageProblem.class, onYarn));
    }

    @Test
    void spark4RefusesTheListedComponents() {
        // The exact message is checked here; with SPARK_3_5 the same component is accepted.
        Node redshift = node(job("SPARK_VERSION", "SPARK_4_0"), component("tRedshiftInput", "SPARK"));
        assertEquals(List.of("This component is not supported with Spark 4."), run(Spark4ComponentCompatibilityProblem.class, redshift));
        Node on35 = node(job("SPARK_VERSION", "SPARK_3_5"), component("tRedshiftInput", "SPARK"));
        assertEquals(List.of(), run(Spark4ComponentCompatibilityProblem.class, on35));
    }

    @Test
    void altusAndQuboleRefuseTheirComponentsOutOfLocalMode() {
        // With SPARK_LOCAL_MODE true, the distribution's restrictions do not apply.
        Node delta = node(job("SPARK_LOCAL_MODE", false, "DISTRIBUTION", "CLOUDERA_ALTUS"), component("tDeltaLakeOutput", "SPARK"));
        assertEquals(1, run(SparkAltusProblem.class, delta).size());
        Node local = node(job("SPARK_LOCAL_MODE", true, "DISTRIBUTION", "CLOUDERA_ALTUS"), component("tDeltaLakeOutput", "SPARK"));
        assertEquals(List.of(), run(SparkAltusProblem.class, local));

        Node kudu = node(job("SPARK_LOCAL_MODE", false, "DISTRIBUTION", "QUBOLE"), component("tKuduOutput", "SPARK"));
        assertEquals(1, run(SparkQuboleProblem.class, kudu).size());
        // streaming has a shorter list: no Kudu there
        Node streamingKudu = node(job("SPARK_LOCAL_MODE", false, "DISTRIBUTION", "QUBOLE"),
                component("tKuduOutput", "SPARKSTREAMING"));
        // The same tKuduOutput under SPARKSTREAMING is not refused, so the rule's list depends on
        // the component family.
        assertEquals(List.of(), run(SparkQuboleProblem.class, streamingKudu));
    }

    @Test
    void fixedFlowStreamNeedsAFieldSeparatorForSeveralColumns() {
        Process job = process("stream");
        // Inline content is on, and the separator is a pair of quotes with nothing between them.
        Node fixed = node(job, component("tFixedFlowStreamInput", "STRUCTUREDSTREAM"), "USE_INLINECONTENT", true,
                "FIELDSEPARATOR", "\"\"");
        IMetadataTable twoColumns = SparkJobModel.schema("id", "id_Integer", "name", "id_String");
        fixed.getMetadataList().add(twoColumns);
        // Two columns with that separator give the field-separator error.
        assertTrue(run(TFixedFlowStreamInputProblem.class, fixed).get(0).contains("field separator"));
        // With only one column left, the same separator is accepted.
        twoColumns.getListColumns().remove(1);
        assertEquals(List.of(), run(TFixedFlowStreamInputProblem.class, fixed));
        // Setting the raw value without any quotes gives a different message, one starting with
        // "The parameter".
        fixed.getElementParameter("FIELDSEPARATOR").setValue("");
        assertTrue(run(TFixedFlowStreamInputProblem.class, fixed).get(0).startsWith("The parameter"));
        // needsCheck is false for tFixedFlowInput in the same job, so the rule applies only to
        // tFixedFlowStreamInput.
        assertFalse(rule(TFixedFlowStreamInputProblem.class).needsCheck(node(job, component("tFixedFlowInput", "STRUCTUREDSTREAM"))));
    }
}
