/*
 * Provides the settings that code generation reads for a Parquet file input. Each setting is read
 * from a node parameter. The Hadoop URI prefix handling comes from the parent UriPrefixBuilder.
 * Job validation goes through a TSqlRowUtil built on the same node.
 */
package org.talend.designer.components.tfileinputparquet;

import org.talend.core.model.process.IBigDataNode;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.common.tsqlrow.TSqlRowUtil;
import org.talend.designer.components.DesignerComponent;
import org.talend.designer.components.resources.external.hadoop.conf.UriPrefixBuilder;

public class TFileInputParquet extends UriPrefixBuilder implements DesignerComponent.WithOneOutput {

    private final BigDataCodeGeneratorArgument argument;
    private final TSqlRowUtil tSqlRowUtil;

    public TFileInputParquet(BigDataCodeGeneratorArgument argument) {
        super(argument);
        this.argument = argument;
        this.tSqlRowUtil = new TSqlRowUtil((IBigDataNode) argument.getArgument());
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    public boolean readDatesInLocalTimeZone() {
        return parameter("__READ_DATES_IN_LOCAL_TIMEZONE__", false);
    }

    public String fileName() {
        return parameter("__FILENAME__", "");
    }

    public boolean mergeSchema() {
        return parameter("__MERGE_SCHEMA__", false);
    }

    /**
     * Returns a generated throw statement that carries the message from
     * tSqlRowUtil.validate(false, true). When validation returns null, it returns an empty string.
     */
    public String validateError() {
        String errMssage = tSqlRowUtil.validate(false, true);
        if (errMssage != null) {
            return "throw new JobConfigurationError(\"" + errMssage + "\");";
        }
        return "";
    }

    public String getS3UriExtractedFromPath() {
        return getS3UriExtractedFromPath(fileName());
    }

    /**
     * Without a non-empty Hadoop prefix and a defined storage configuration, the raw filename is
     * returned. Otherwise the prefix, a "+" and the filename with one leading slash removed are
     * joined. For example, "/data/in.parquet" contributes "data/in.parquet".
     */
    public String getFileNamePath() {
        if (!isNotEmptyHadoopPrefixWithDefineStorageConfiguration()) {
            return parameter("__FILENAME__", "");
        }
        String filename = parameter("__FILENAME__", "");
        return getUriPrefixHadoopConf() + "+" + (filename.startsWith("/") ? filename.substring(1) : filename);
    }

}
