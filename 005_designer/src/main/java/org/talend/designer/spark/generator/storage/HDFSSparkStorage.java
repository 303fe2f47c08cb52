package org.talend.designer.spark.generator.storage;

import org.talend.core.model.process.INode;

/** A tHDFSConfiguration node: the name node URI, through Knox or not. */
public class HDFSSparkStorage extends AbstractSparkStorage {

    public HDFSSparkStorage(INode node) {
        super(node);
    }

    @Override
    public String getURI() {
        // The name node URI is returned as entered; no scheme is added.
        return parameter("__FS_DEFAULT_NAME__", "\"\"");
    }

    public boolean isUsingKnox() {
        return parameter("__USE_KNOX__", false);
    }
}
