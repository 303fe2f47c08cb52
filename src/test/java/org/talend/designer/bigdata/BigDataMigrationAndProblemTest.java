/*
 * Tests one HDFS migration task and one deprecation check, each found by class among the
 * extensions the started Studio host returns, plus the warnings a loaded standard job raises.
 * Migration tests build EMF job items from name and value pairs, run the task, then check the
 * result code, the parameters it added and whether the item reached the repository's saved items.
 * Problem tests wrap a bare component name and type in a designer Node and read what the check
 * puts in the shared Problems list.
 */
package org.talend.designer.bigdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.migration.AbstractJobMigrationTask;
import org.talend.core.model.process.Problem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.bigdata.repository.migration.RemoveDistributionFromHDFSComponentsMigrationTask;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.ui.editor.ProcessEditorInput;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodeProblem;
import org.talend.designer.core.ui.views.problems.Problems;
import org.talend.migration.IMigrationTask.ExecutionResult;

import studio.host.Studio;

class BigDataMigrationAndProblemTest {

    @AfterEach
    void reset() {
        // aFailedSaveFailsTheItem switches the repository factory to read-only, so without this
        // reset every later save would fail too.
        ProxyRepositoryFactory.getInstance().setReadOnly(false);
        // Problems is a shared list that tests read by index, so leftover entries from one test
        // would break the next.
        Problems.clearAll();
    }

    /**
     * Takes the first registered task of that class; get() throws NoSuchElementException if none
     * is registered, which fails the test instead of passing silently.
     */
    private static AbstractJobMigrationTask migrationTask() {
        return (AbstractJobMigrationTask) Studio.start().getExtensions("studio.host.migrationTask").stream()
                .filter(t -> t instanceof RemoveDistributionFromHDFSComponentsMigrationTask).findFirst().get();
    }

    /**
     * nameValues alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException
     * on the last name; node("tHDFSInput", "DISTRIBUTION", "AMAZON_EMR") gives one parameter
     * DISTRIBUTION set to AMAZON_EMR.
     */
    static NodeType node(String component, String... nameValues) {
        NodeType node = TalendFileFactory.eINSTANCE.createNodeType();
        node.setComponentName(component);
        for (int i = 0; i < nameValues.length; i += 2) {
            ElementParameterType param = TalendFileFactory.eINSTANCE.createElementParameterType();
            param.setName(nameValues[i]);
            param.setValue(nameValues[i + 1]);
            node.getElementParameter().add(param);
        }
        return node;
    }

    static ProcessItem job(NodeType... nodes) {
        ProcessType process = TalendFileFactory.eINSTANCE.createProcessType();
        for (NodeType node : nodes) {
            process.getNode().add(node);
        }
        ProcessItem item = PropertiesFactory.eINSTANCE.createProcessItem();
        item.setProperty(PropertiesFactory.eINSTANCE.createProperty());
        item.setProcess(process);
        return item;
    }

    /**
     * Returns the first parameter with that name and throws if none exists, so reading
     * HADOOP_VERSION also proves the task added it.
     */
    private static String value(NodeType node, String name) {
        return node.getElementParameter().stream().filter(p -> name.equals(p.getName())).findFirst().get().getValue();
    }

    @Test
    void hdfsNodesGainHadoopVersionFromTheirDistribution() {
        NodeType emr = node("tHDFSInput", "DISTRIBUTION", "AMAZON_EMR", "DB_VERSION", "EMR_5_29_0");
        // Both HDFS nodes share DB_VERSION and differ only in DISTRIBUTION, so the different
        // expected Hadoop versions depend on the distribution alone; tLogRow is not an HDFS node
        // and is carried along.
        NodeType other = node("tHDFSPut", "DISTRIBUTION", "CLOUDERA", "DB_VERSION", "EMR_5_29_0");
        ProcessItem item = job(emr, other, node("tLogRow"));

        // The last listed name (tHDFSRowCount) is absent: the changes to the earlier ones still count.
        assertEquals(ExecutionResult.SUCCESS_NO_ALERT, migrationTask().execute(item));
        assertEquals("HADOOP2", value(emr, "HADOOP_VERSION"));
        assertEquals("HADOOP3", value(other, "HADOOP_VERSION"));
        // The new parameter is expected as the third entry, after DISTRIBUTION and DB_VERSION,
        // with the CLOSED_LIST field.
        assertEquals("CLOSED_LIST", emr.getElementParameter().get(2).getField());
        // A successful run is expected to save the item through the repository factory.
        assertTrue(ProxyRepositoryFactory.getInstance().getSavedItems().contains(item));
    }

    @Test
    void jobsWithoutHdfsNodesOrProcessAreLeftAlone() {
        assertEquals(ExecutionResult.NOTHING_TO_DO, migrationTask().execute(job(node("tLogRow"))));
        // An item that has no process at all also gives NOTHING_TO_DO rather than an error.
        assertEquals(ExecutionResult.NOTHING_TO_DO, migrationTask().execute(PropertiesFactory.eINSTANCE.createProcessItem()));
    }

    @Test
    void aFailedSaveFailsTheItem() {
        ProxyRepositoryFactory.getInstance().setReadOnly(true);
        // The node has no parameters, yet the task still treats it as work and reaches the save,
        // which read-only mode makes fail.
        assertEquals(ExecutionResult.FAILURE, migrationTask().execute(job(node("tHDFSInput"))));
    }

    private static Node designerNode(String name, String type) {
        // Only the name and type are answered, which is all needsCheck needs to accept or reject a
        // node here.
        return new Node(new IComponent() {

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getType() {
                return type;
            }
        });
    }

    @Test
    void deprecatedDiComponentsGetAWarning() {
        NodeProblem check = (NodeProblem) Studio.start().getExtensions("studio.host.nodeProblem").stream()
                .filter(p -> p instanceof org.talend.designer.bigdata.problems.ComponentDeprecationWarningProblem).findFirst().get();
        Node sqoop = designerNode("tSqoopImport", "DI");

        // Accepted because it is tSqoopImport with type DI; check then adds the warning that
        // points back at this exact node.
        assertTrue(check.needsCheck(sqoop));
        check.check(sqoop);
        Problem problem = Problems.getProblemList().get(0);
        assertEquals(Problem.ProblemStatus.WARNING, problem.getStatus());
        assertEquals(sqoop, problem.getElement());
        assertFalse(problem.getDescription().startsWith("!"));

        // The same name in a SPARK job, or a non-deprecated name in a DI job, is not checked.
        assertFalse(check.needsCheck(designerNode("tSqoopImport", "SPARK")));
        assertFalse(check.needsCheck(designerNode("tHDFSInput", "DI")));
    }

    @Test
    void aSavedStandardJobWarnsOnItsDeprecatedNodes() {
        Studio.start();
        // Loading the item into a designer process and running its node checks is expected to warn
        // once for each of the two deprecated nodes.
        new ProcessEditorInput(job(node("tSqoopImport"), node("tHCatalogInput")), true).getLoadedProcess().checkNodeProblems();
        // Sorting makes the comparison independent of the order the nodes are checked in.
        assertEquals(List.of("WARNING tHCatalogInput", "WARNING tSqoopImport"), Problems.getProblemList().stream()
                .map(p -> p.getStatus() + " " + ((Node) p.getElement()).getComponent().getName()).sorted().toList());
    }
}
