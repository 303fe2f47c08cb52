/*
 * Supplies the Parquet streaming input component's generator argument and its source path,
 * inheriting Hadoop URI prefix handling from UriPrefixBuilder.
 */
package org.talend.designer.components.streaming.parquet;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;
import org.talend.designer.components.resources.external.hadoop.conf.UriPrefixBuilder;

public class TFileStreamInputParquet extends UriPrefixBuilder implements DesignerComponent.WithWatermarking {

    private final BigDataCodeGeneratorArgument argument;

    public TFileStreamInputParquet(BigDataCodeGeneratorArgument argument) {
        super(argument);
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    /**
     * Follows the same path rule as the Parquet output component: it returns the raw FILENAME
     * parameter unless a Hadoop prefix with storage configuration applies. In that case it returns
     * the prefix, +, and the path with one leading slash removed.
     */
    public String fileName() {
        if (!isNotEmptyHadoopPrefixWithDefineStorageConfiguration()) {
            return parameter("__FILENAME__", "");
        }

        String filename = parameter("__FILENAME__", "");
        return getUriPrefixHadoopConf() + "+" + (filename.startsWith("/") ? filename.substring(1) : filename);
    }

}
