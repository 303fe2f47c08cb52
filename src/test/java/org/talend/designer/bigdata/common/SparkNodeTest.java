/*
 * Checks when a SparkNode generates Dataset code. The job's tSparkConfiguration node carries
 * SPARK_VERSION and USE_DATASET_API, loadDatasetConditions is called once the node is attached to
 * the job, and processDatasetConditions then sets code generation and the required output type.
 */
package org.talend.designer.bigdata.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.talend.designer.bigdata.BigDataTestModel.component;
import static org.talend.designer.bigdata.BigDataTestModel.node;
import static org.talend.designer.bigdata.BigDataTestModel.process;

import org.junit.jupiter.api.Test;
import org.talend.designer.core.ui.editor.process.Process;

class SparkNodeTest {

    private static SparkNode sparkNode(Object useDatasetApi, String sparkVersion) {
        Process job = process("job");
        node(job, component("tSparkConfiguration", "SPARK"), "SPARK_VERSION",
                sparkVersion, "USE_DATASET_API", useDatasetApi);
        SparkNode node = new SparkNode(component("tSortRow", "SPARK"), "tSortRow_1");
        node.setProcess(job);
        node.loadDatasetConditions();
        return node;
    }

    @Test
    void usesDatasetWhenTheJobAsksAndTheConditionsHold() {
        SparkNode node = sparkNode(true, "SPARK_3_0");
        assertTrue(node.useDataset());
        // The required output type only becomes DATASET after this call.
        node.processDatasetConditions();
        assertTrue(node.shouldGenerateDatasetCode());
        assertEquals("DATASET", node.getRequiredOutputType());
        assertEquals("DATASET", BigDataDataProcessUtil.getWorkingType(node));
    }

    @Test
    void noDatasetWithoutTheJobSettingOrOnSpark16() {
        assertFalse(sparkNode(false, "SPARK_3_0").useDataset());
        // The string "true" is not enough; only the Boolean value true turns Dataset on.
        assertFalse(sparkNode("true", "SPARK_3_0").useDataset());
        // SPARK_1_6 turns Dataset off even when the job asks for it.
        SparkNode old = sparkNode(true, "SPARK_1_6");
        assertFalse(old.useDataset());
        old.processDatasetConditions();
        assertFalse(old.shouldGenerateDatasetCode());
        // A StructuredStreamNode uses Dataset with no job or configuration node at all.
        assertTrue(new StructuredStreamNode().useDataset());
    }
}
