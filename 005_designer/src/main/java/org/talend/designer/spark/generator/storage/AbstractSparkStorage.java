package org.talend.designer.spark.generator.storage;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.talend.core.model.process.INode;
import org.talend.designer.JobDesigner;

/** A storage read from its configuration node; its extra Spark properties are the node's advanced properties. */
abstract class AbstractSparkStorage implements ISparkStorage {

    protected final INode node;

    AbstractSparkStorage(INode node) {
        this.node = node;
    }

    /**
     * defaultValue also fixes T, so the type returned follows the default given.
     */
    protected <T> T parameter(String code, T defaultValue) {
        return JobDesigner.parameter(node, code, defaultValue);
    }

    @Override
    public List<Map<String, String>> getSparkProperties() {
        // A node without advanced properties falls back to the empty list, so it adds no Spark
        // properties.
        return JobDesigner.tableParameter(node, "__ADVANCED_PROPERTIES__", Collections.emptyList());
    }
}
