/*
 * Supplies the settings that big-data code generation reads for a Parquet file output: target
 * folder, compression, file action, merge and partition options, each read from a component
 * parameter with a default. The constructor wraps the node in a TSqlRowUtil, which serves two
 * purposes: validation, where validateError turns a problem into a generated throw statement, and
 * the input dataset name. Partition columns come back as a ready-to-paste list of quoted names.
 * The S3 URI is derived from the folder through the inherited builder.
 */
package org.talend.designer.components.tfileoutputparquet;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.talend.core.model.process.IBigDataNode;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.common.tsqlrow.TSqlRowUtil;
import org.talend.designer.components.DesignerComponent;
import org.talend.designer.components.resources.external.hadoop.conf.UriPrefixBuilder;

public class TFileOutputParquet extends UriPrefixBuilder
        implements DesignerComponent.BigDataComponent, DesignerComponent.WithStorage, DesignerComponent.WithOneInput,
        DesignerComponent.WithSchema, DesignerComponent.DatasetModeAware {

    private final BigDataCodeGeneratorArgument argument;

    private final TSqlRowUtil tSqlRowUtil;

    public TFileOutputParquet(BigDataCodeGeneratorArgument argument) {
        super(argument);
        this.argument = argument;
        // The argument's payload is cast to IBigDataNode here, so a node of another type fails
        // with ClassCastException at construction rather than at a later call.
        this.tSqlRowUtil = new TSqlRowUtil((IBigDataNode) argument.getArgument());
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    public String folder() {
        return parameter("__FILENAME__", "");
    }

    public String compression() {
        return parameter("__COMPRESSION__", "UNCOMPRESSED");
    }

    public String fileAction() {
        return parameter("__FILE_ACTION__", "CREATE");
    }

    public boolean mergeResultToSingleFile() {
        return parameter("__MERGE_RESULT__", false);
    }

    public boolean removeSourceDirectory() {
        return parameter("__REMOVE_SOURCE__", false);
    }

    public boolean overwriteTargetFile() {
        return parameter("__REPLACE_FILE__", false);
    }

    public String mergeFilePath() {
        return parameter("__MERGE_PATH__", "");
    }

    public boolean isDefineColumPartitions() {
        return parameter("__DEFINE_PARTITIONS__", false);
    }

    public boolean sortColumnsAlphabetically() {
        return parameter("__SORT_COLUMNS_ALPHABETICALLY__", false);
    }

    public String columnsUsedToPartition() {
        final List<Map<String, String>> partitionList = parameter("__PARTITION_BY__", Collections.emptyList());
        // Each PARTITION_BY row's COLUMN value is wrapped in double quotes and joined with commas,
        // so rows year and month give "year","month"; an empty table gives an empty string.
        return partitionList.stream().map(p -> String.format("\"%1$s\"", p.get("COLUMN"))).collect(Collectors.joining(","));
    }

    public String getS3UriExtractedFromPath() {
        return getS3UriExtractedFromPath(folder());
    }

    public String validateError() {
        final String error = tSqlRowUtil.validate(true, false);
        // A non-null error becomes a throw statement with the message inside a Java string
        // literal, for the generated job; with no error the result is an empty string, so nothing
        // is emitted.
        return error != null ? "throw new JobConfigurationError(\"" + error + "\");" : "";
    }

    @Override
    public String inputDataset() {
        return DesignerComponent.WithOneInput.inputDataset(tSqlRowUtil);
    }

    public boolean doNotConvertDatesToUTC() {
        return parameter("__DO_NOT_CONVERT_DATES_TO_UTC__", false);
    }
}
