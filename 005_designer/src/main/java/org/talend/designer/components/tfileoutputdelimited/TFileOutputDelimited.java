/*
 * Supplies the values that code generation reads for a delimited-file output in big-data jobs.
 * Write options come from node parameters. The header line is built from the schema columns. The
 * input dataset name and field checks come from the first incoming connection through a
 * TSqlRowUtil on the same node. The storage back end resolves the target path. Storage type,
 * storage configuration and Spark mode together decide whether legacy code is used.
 */
package org.talend.designer.components.tfileoutputdelimited;

import java.util.List;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.process.IBigDataNode;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.common.tsqlrow.TSqlRowUtil;
import org.talend.designer.components.DesignerComponent;
import org.talend.designer.components.resources.external.hadoop.conf.UriPrefixBuilder;
import org.talend.designer.components.storage.GoogleStorage;

/**
 * {@link GoogleStorage} requires special handling in case of Databricks, see {@link #useLegacyCode()}.
 */
public class TFileOutputDelimited
        extends UriPrefixBuilder
        implements DesignerComponent.BigDataComponent, DesignerComponent.WithStorage, DesignerComponent.WithOneInput,
        DesignerComponent.WithSchema {

    private final BigDataCodeGeneratorArgument argument;
    private final TSqlRowUtil tSqlRowUtil;
    /**
     * The node is cast once. It is shared by tSqlRowUtil and by useParallelization.
     */
    private IBigDataNode bigDataNode;

    public TFileOutputDelimited(BigDataCodeGeneratorArgument argument) {
        super(argument);
        this.argument = argument;
        this.bigDataNode = (IBigDataNode) argument.getArgument();
        tSqlRowUtil = new TSqlRowUtil(bigDataNode);
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    // Legacy code is used unless a tGSConfiguration Google storage is used on Databricks
    public boolean useLegacyCode() {
        // The result is false only when all four checks pass: Google storage, a defined storage
        // configuration, a configuration name starting with tGSConfiguration, and DATABRICKS mode.
        // For example, Google storage on YARN still returns true.
        return !(storage() instanceof GoogleStorage) ||
                !parameter("__DEFINE_STORAGE_CONFIGURATION__", false) ||
                !parameter("__STORAGE_CONFIGURATION__", "").startsWith("tGSConfiguration") ||
                !"DATABRICKS".contentEquals(codeGeneratorArgument().getSparkConfigurationStringParameterValue("SPARK_MODE"));
    }

    public String targetFile() {
        // The folder default here is a quoted empty literal (""), unlike folder(), which defaults
        // to an empty string.
        return storage().getTargetFilePath(parameter("__FOLDER__", "\"\""));
    }

    public String fileAction() {
        String fileActionParameter = parameter("__FILE_ACTION__", "");
        // Any value other than OVERWRITE, including the empty default, is treated as CREATE.
        switch (fileActionParameter) {
        case "OVERWRITE":
            return "OVERWRITE";

        case "CREATE":
        default:
            return "CREATE";
        }
    }

    public String writerFunctionClass() {
        // For example, a node named tFileOutputDelimited_1 gives
        // tFileOutputDelimited_1StructOutputFormat.class.
        return ((INode) argument.getArgument()).getUniqueName() + "StructOutputFormat.class";
    }

    public String getMainClassProject() {
        return ((INode) codeGeneratorArgument().getArgument()).getProcess().getName() + ".class";
    }

    public IConnection getIncomingConnection() {
        // Requires at least one incoming connection. On an empty list, List.get(0) throws
        // IndexOutOfBoundsException, and inputDataset, containsByteArray and containsDate all
        // depend on this call.
        return tSqlRowUtil.getIncomingConnections().get(0);
    }

    @Override
    public String inputDataset() {
        // For example, an incoming connection named row1 gives ds_row1.
        return "ds_" + getIncomingConnection().getName();
    }

    public boolean containsByteArray() {
        return tSqlRowUtil.containsByteArrayFields(getIncomingConnection());
    }

    public boolean containsDate() {
        return tSqlRowUtil.containsDateFields(getIncomingConnection());
    }

    public String folder() {
        return parameter("__FOLDER__", "");
    }

    public String getS3UriExtractedFromPath() {
        return getS3UriExtractedFromPath(folder());
    }

    public String rowSeparator() {
        return parameter("__ROWSEPARATOR__", "");
    }

    public String fieldSeparator() {
        return parameter("__FIELDSEPARATOR__", "");
    }

    public boolean includeHeader() {
        return parameter("__INCLUDEHEADER__", false);
    }

    /**
     * Joins the schema column labels with the field separator, with no separator after the last
     * column.
     */
    public String header() {
        StringBuilder builderHeader = new StringBuilder();
        int columnNumber = 1;

        List<? extends IMetadataColumn> columns = getMetadata().getListColumns();

        for (IMetadataColumn column : columns) {
            // With CSV options, each label is wrapped in backslash-escaped quote marks.
            if (useCSVOptions()) {
                builderHeader.append("\\\"");
                builderHeader.append(column.getLabel());
                builderHeader.append("\\\"");
            } else {
                builderHeader.append(column.getLabel());
            }

            // The separator is stored with surrounding quotes, so its first and last characters
            // are stripped; it must be at least two characters long. For example, the separator
            // ";" (quotes included) and columns a and b give a;b, or \"a\";\"b\" with CSV options.
            builderHeader.append((columnNumber != columns.size())
                    ? fieldSeparator().substring(1, fieldSeparator().length() - 1) : "");

            columnNumber++;
        }

        return builderHeader.toString();
    }

    public boolean compress() {
        return parameter("__COMPRESS__", false);
    }

    public String compression() {
        return parameter("__COMPRESSION__", "");
    }

    public boolean mergeResultToSingleFile() {
        return parameter("__MERGE_RESULT__", false);
    }

    public boolean removeSourceDirectory() {
        return parameter("__REMOVE_FILE__", false);
    }

    public boolean overwriteTargetFile() {
        return parameter("__REPLACE_FILE__", false);
    }

    public String mergeFilePath() {
        return parameter("__MERGE_PATH__", "");
    }

    public boolean useAdvanceSeparator() {
        return parameter("__ADVANCED_SEPARATOR__", false);
    }

    public String thousandsSeparator() {
        return parameter("__THOUSANDS_SEPARATOR__", "");
    }

    public String decimalSeparator() {
        return parameter("__DECIMAL_SEPARATOR__", "");
    }

    public boolean useCSVOptions() {
        return parameter("__CSV_OPTION__", false);
    }

    public boolean usOSSeparator() {
        return parameter("__OS_LINE_SEPARATOR_AS_ROW_SEPARATOR__", false);
    }

    public String csvRowSeparator() {
        return parameter("__CSVROWSEPARATOR__", "");
    }

    public String escapeChar() {
        return parameter("__ESCAPE_CHAR__", "");
    }

    public String textEnclosure() {
        return parameter("__TEXT_ENCLOSURE__", "");
    }

    @Override
    public boolean useLocalTimeZone() {
        return parameter("__LOCAL_TIMEZONE_DATE_FORMAT__", false);
    }

    public boolean isCustomEncoding() {
        return parameter("__CUSTOM_ENCODING__", false);
    }

    public String encoding() {
        return parameter("__ENCODING__", "");
    }

    @Override
    public boolean useParallelization() {
        // Parallelization needs both the parent's setting and a node that generates dataset code.
        return super.useParallelization() && bigDataNode.shouldGenerateDatasetCode();
    }
}
