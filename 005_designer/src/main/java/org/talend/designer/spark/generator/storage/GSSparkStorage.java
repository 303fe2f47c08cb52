package org.talend.designer.spark.generator.storage;

import org.talend.core.model.process.INode;

/** A tGSConfiguration node: files under gs://bucket. */
public class GSSparkStorage extends AbstractSparkStorage {

    public GSSparkStorage(INode node) {
        super(node);
    }

    @Override
    public String getURI() {
        // The "\"\"" default keeps the generated concatenation compilable when no bucket is set.
        return "\"gs://\" + " + parameter("__BUCKET_NAME__", "\"\"");
    }
}
