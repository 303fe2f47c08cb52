package org.talend.designer.spark.generator.storage;

import java.util.List;
import java.util.Map;

/**
 * A storage configuration node of a Spark job (S3, Azure, GCS, HDFS...): the URI its files are under
 * and the Spark properties it adds, both as Java expressions for generated code.
 */
public interface ISparkStorage {

    /** The storage's URI prefix, e.g. {@code "s3a://" + "bucket"}. */
    String getURI();

    /** The PROPERTY/VALUE rows the storage adds to the Spark configuration. */
    List<Map<String, String>> getSparkProperties();
}
