package org.talend.designer.spark.generator.storage;

import org.talend.core.model.process.INode;

/** A DataTaps configuration node: files under dtap://datatap. */
public class DataTapsSparkStorage extends AbstractSparkStorage {

    public DataTapsSparkStorage(INode node) {
        super(node);
    }

    @Override
    public String getURI() {
        // The "\"\"" default keeps the generated concatenation compilable when no datatap is set.
        return "\"dtap://\" + " + parameter("__DATATAP__", "\"\"");
    }
}
