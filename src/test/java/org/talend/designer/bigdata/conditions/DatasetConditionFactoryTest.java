/*
 * Checks which conditions DatasetConditionFactory returns for a component and what those
 * conditions accept. Each test builds a process with BigDataTestModel, usually through sparkJob so
 * that it holds a tSparkConfiguration node with a SPARK_VERSION. It then asks the factory for the
 * job, subjob or component condition of a component and calls isValid on a process or a node.
 * Together the cases fix the version threshold of each component, the reject-link rule for tMap,
 * and the never-valid conditions returned for a non-SPARK component or for an unlisted one such as
 * tJava.
 */
package org.talend.designer.bigdata.conditions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.bigdata.BigDataTestModel.component;
import static org.talend.designer.bigdata.BigDataTestModel.node;
import static org.talend.designer.bigdata.BigDataTestModel.process;

import org.junit.jupiter.api.Test;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.EConnectionType;
import org.talend.designer.bigdata.conditions.component.NeverValidComponentCondition;
import org.talend.designer.bigdata.conditions.job.NeverValidJobCondition;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

class DatasetConditionFactoryTest {

    private final DatasetConditionFactory factory = new DatasetConditionFactory();

    /**
     * Builds a process named after the version whose only node is a tSparkConfiguration with
     * SPARK_VERSION set to the argument; passing null is how the tests model a job whose version
     * cannot be read.
     */
    private static Process sparkJob(String sparkVersion) {
        Process job = process("job_" + sparkVersion);
        node(job, component("tSparkConfiguration", "SPARK"), "SPARK_VERSION", sparkVersion);
        return job;
    }

    @Test
    void spark2JobQualifiesAndSpark16JobDoesNot() {
        IComponent sortRow = component("tSortRow", "SPARK");
        assertTrue(factory.getJobCondition(sortRow).isValid(sparkJob("SPARK_2_0")));
        assertFalse(factory.getJobCondition(sortRow).isValid(sparkJob("SPARK_1_6")));
        // The subjob and component conditions of tSortRow accept a null argument, so for this
        // component only the job condition depends on the Spark version.
        assertTrue(factory.getSubJobCondition(sortRow).isValid(null));
        assertTrue(factory.getComponentCondition(sortRow).isValid(null));
        // a component of another framework never uses Datasets, nor one nobody migrated
        assertInstanceOf(NeverValidJobCondition.class, factory.getJobCondition(component("tSortRow", "DI")));
        assertInstanceOf(NeverValidComponentCondition.class, factory.getComponentCondition(component("tJava", "SPARK")));
    }

    @Test
    void tMapNeedsSpark24AndNoRejectLink() {
        IComponent tMap = component("tMap", "SPARK");
        Process job = sparkJob("SPARK_2_4");
        Node map = node(job, tMap);
        assertTrue(factory.getComponentCondition(tMap).isValid(map));

        // Constructing the Connection with the REJECT type between the map node and a new tLogRow
        // node is enough to attach the link, since the next assertion already sees it without any
        // further call.
        new Connection(map, node(job, component("tLogRow", "SPARK")), EConnectionType.REJECT, "REJECT", null, "reject",
                "reject", false);
        assertFalse(factory.getComponentCondition(tMap).isValid(map));
        // The same tMap without any reject link still fails on a SPARK_2_3 job, so SPARK_2_4 is
        // the lowest version it accepts.
        assertFalse(factory.getComponentCondition(tMap).isValid(node(sparkJob("SPARK_2_3"), tMap)));
    }

    @Test
    void tAggregateRowNeedsSparkAbove20() {
        IComponent aggregate = component("tAggregateRow", "SPARK");
        assertTrue(factory.getComponentCondition(aggregate).isValid(node(sparkJob("SPARK_2_1"), aggregate)));
        // SPARK_2_1 passes and SPARK_2_0 fails, so the threshold lies strictly above 2.0.
        assertFalse(factory.getComponentCondition(aggregate).isValid(node(sparkJob("SPARK_2_0"), aggregate)));
        // a job without a readable version is not valid
        assertFalse(factory.getComponentCondition(aggregate).isValid(node(sparkJob(null), aggregate)));
    }

    @Test
    void aJobWithoutSparkConfigurationDoesNotQualify() {
        Process job = process("job_without_configuration");
        assertFalse(factory.getJobCondition(component("tSortRow", "SPARK")).isValid(job));
        // Without a configuration node every listed component condition rejects its node; the name
        // is passed as the assertion message so that a failure shows which component it was.
        for (String name : new String[] { "tAggregateRow", "tMap", "tUnite" }) {
            IComponent component = component(name, "SPARK");
            assertFalse(factory.getComponentCondition(component).isValid(node(job, component)), name);
        }
    }
}
