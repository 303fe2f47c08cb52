package org.talend.designer.components.storage;

import org.talend.core.model.process.INode;
import org.talend.designer.spark.generator.storage.AzureFSSparkStorage;
import org.talend.designer.spark.generator.storage.HDFSSparkStorage;
import org.talend.designer.spark.generator.storage.ISparkStorage;
import org.talend.designer.spark.generator.storage.S3SparkStorage;

/**
 * The storage a file component writes to, from the storage configuration node it names: where its
 * target path is, as a Java expression.
 */
public interface Storage {

    /** The URI prefix of the storage, "" (as a literal) when there is none. */
    String uriPrefix();

    /** The target folder under the storage's URI; a folder that has its own scheme stays as it is. */
    default String getTargetFilePath(String folder) {
        String prefix = uriPrefix();
        if (folder.contains(":/") || "\"\"".equals(prefix)) {
            return folder;
        }
        // The leading slash inside the literal is dropped because the join adds one: prefix P and
        // "\"/data\"" give P + "/" + "data".
        String path = folder.startsWith("\"/") ? "\"" + folder.substring(2) : folder;
        return prefix + " + \"/\" + " + path;
    }

    final class Instance {

        private Instance() {
        }

        /** The storage of a configuration node; with no node, the job's default file system. */
        public static Storage fromNode(INode node) {
            if (node == null) {
                return new FileSystem(null);
            }
            // Matched by component name; any other configuration node is read as HDFS.
            switch (node.getComponent().getName()) {
            case "tS3Configuration":
                return new S3(node);
            case "tGSConfiguration":
                return new GoogleStorage(node);
            case "tAzureFSConfiguration":
                return new FileSystem(new AzureFSSparkStorage(node));
            default:
                return new FileSystem(new HDFSSparkStorage(node));
            }
        }
    }

    /** An S3 bucket; without a bucket name the target folder starts with the bucket. */
    final class S3 implements Storage {

        private final S3SparkStorage storage;

        public S3(INode node) {
            this.storage = new S3SparkStorage(node);
        }

        @Override
        public String uriPrefix() {
            return storage.isBucketNameSpecified() ? storage.getURI() : "\"s3a:/\"";
        }
    }

    /** A Hadoop file system (HDFS, Azure), or the job's default one. */
    final class FileSystem implements Storage {

        private final ISparkStorage storage;

        public FileSystem(ISparkStorage storage) {
            this.storage = storage;
        }

        @Override
        public String uriPrefix() {
            // A null storage gives the empty literal, so target paths stay as they are given.
            return storage == null ? "\"\"" : storage.getURI();
        }
    }
}
