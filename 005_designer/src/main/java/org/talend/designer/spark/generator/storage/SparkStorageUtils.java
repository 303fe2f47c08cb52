package org.talend.designer.spark.generator.storage;

import org.talend.core.model.process.INode;
import org.talend.designer.JobDesigner;

/** Finds the storage configuration node a component names and the URI prefix of its files. */
public final class SparkStorageUtils {

    private SparkStorageUtils() {
    }

    /** The storage of the configuration node named in the component's STORAGE_CONFIGURATION, or null. */
    public static ISparkStorage getStorageConfiguration(INode node) {
        // A node outside a process cannot name a storage node.
        if (node == null || node.getProcess() == null) {
            return null;
        }
        // STORAGE_CONFIGURATION holds the unique name of the configuration node.
        INode storageNode = node.getProcess().getNodeByUniqueName(JobDesigner.parameter(node, "__STORAGE_CONFIGURATION__", ""));
        if (storageNode == null) {
            return null;
        }
        // Any other component type has no storage here and gives null.
        switch (storageNode.getComponent().getName()) {
        case "tS3Configuration":
            return new S3SparkStorage(storageNode);
        case "tAzureFSConfiguration":
            return new AzureFSSparkStorage(storageNode);
        case "tGSConfiguration":
            return new GSSparkStorage(storageNode);
        case "tHDFSConfiguration":
            return new HDFSSparkStorage(storageNode);
        case "tDataTapsConfiguration":
            return new DataTapsSparkStorage(storageNode);
        default:
            return null;
        }
    }

    /** The URI prefix of the component's storage, "" (as a literal) when it has none. */
    public static String getURIPrefix(INode node) {
        ISparkStorage storage = getStorageConfiguration(node);
        // "\"\"" is an empty Java literal, so callers can still concatenate it into generated
        // code.
        return storage == null ? "\"\"" : getURIPrefix(storage);
    }

    public static String getURIPrefix(ISparkStorage storage) {
        return storage.getURI();
    }

    /**
     * The s3a prefix of a path that starts with its bucket: "s3a:/" before "/bucket/dir", "s3a://"
     * before "bucket/dir".
     */
    public static String getURIPrefixFromTargetFolder(String folder) {
        String path = folder == null ? "" : folder.replace("\"", "").trim();
        return path.startsWith("/") ? "\"s3a:/\"" : "\"s3a://\"";
    }
}
