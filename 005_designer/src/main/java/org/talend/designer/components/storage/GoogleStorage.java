package org.talend.designer.components.storage;

import org.talend.core.model.process.INode;
import org.talend.designer.spark.generator.storage.GSSparkStorage;

/** A Google Cloud Storage bucket of a tGSConfiguration node. */
public class GoogleStorage implements Storage {

    private final GSSparkStorage storage;

    public GoogleStorage(INode node) {
        this.storage = new GSSparkStorage(node);
    }

    @Override
    public String uriPrefix() {
        // No fallback applies: the URI is used as it comes, and an empty literal is read by
        // getTargetFilePath as no prefix.
        return storage.getURI();
    }
}
