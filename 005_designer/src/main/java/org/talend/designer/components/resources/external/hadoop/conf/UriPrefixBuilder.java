package org.talend.designer.components.resources.external.hadoop.conf;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talend.core.model.process.INode;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;
import org.talend.designer.spark.generator.storage.SparkStorageUtils;

/**
 * The base of file components whose path is put under the URI of the storage configuration they
 * name.
 */
public abstract class UriPrefixBuilder implements DesignerComponent.BigDataComponent {

    private static final Pattern S3_URI = Pattern.compile("^\"?(s3[an]?://[^/\"]+)");

    private final BigDataCodeGeneratorArgument uriArgument;

    protected UriPrefixBuilder(BigDataCodeGeneratorArgument argument) {
        this.uriArgument = argument;
    }

    /** The URI prefix of the storage configuration the component names. */
    public String getUriPrefixHadoopConf() {
        // The argument must be a node, or this throws ClassCastException.
        return SparkStorageUtils.getURIPrefix((INode) uriArgument.getArgument());
    }

    /** Whether the component defines a storage configuration that gives a URI prefix. */
    public boolean isNotEmptyHadoopPrefixWithDefineStorageConfiguration() {
        // The prefix is a Java literal; the two-character literal "" means there is none.
        return parameter("__DEFINE_STORAGE_CONFIGURATION__", false) && !"\"\"".equals(getUriPrefixHadoopConf());
    }

    /** The bucket URI of an S3 path ("s3a://bucket" of "s3a://bucket/dir/file"), "" when the path is not on S3. */
    public String getS3UriExtractedFromPath(String path) {
        Matcher matcher = S3_URI.matcher(path == null ? "" : path.trim());
        // The match is quoted again as a literal; no match gives the empty literal.
        return matcher.find() ? "\"" + matcher.group(1) + "\"" : "\"\"";
    }
}
