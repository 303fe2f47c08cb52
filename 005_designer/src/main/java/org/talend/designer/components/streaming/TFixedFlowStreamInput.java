/*
 * Turns a fixed-flow streaming node's settings into Java source fragments for generated Spark
 * code. getRowValuesDefinitions takes the node's schema and picks one of four value modes: a
 * single row, a table, inline text or a context variable. Each mode yields one list of value
 * expressions per row, and convertToRows wraps each list in RowFactory.create inside
 * java.util.Arrays.asList. Blank values are replaced by getValue with the column default or a
 * literal suited to the column's type. The other accessors read partition, start-timestamp and
 * batch-advance settings, and options() builds the reader option map from them.
 */
package org.talend.designer.components.streaming;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

/**
 * Spark Streaming TFixedFlowStreamInput Components:
 * <ul>
 * <li> {@link #getRowValuesDefinitions()} </li>
 * <li> {@link #options()} </li>
 * </ul>
 */
public class TFixedFlowStreamInput implements DesignerComponent.BigDataComponent, DesignerComponent.WithSchema,
        DesignerComponent.WithWatermarking {

    private final BigDataCodeGeneratorArgument argument;

    public TFixedFlowStreamInput(BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    /**
     * A value that is not an integer, such as "abc", gives 1 after a stack trace is printed, so
     * code generation goes on.
     */
    public int getNumberOfRows() {
        String num = parameter("__NB_ROWS__", "1");
        try {
            return Integer.parseInt(num);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1;
        }
    }

    public String getRowValuesDefinitions() {
        IMetadataTable metaTable = getMetadataTable();
        List<List<String>> valuesList = null;
        // The mode flags are tested in this order, so if more than one is set the first match
        // wins.
        if (parameter("__USE_SINGLEMODE__", false)) {
            // single
            valuesList = initCodeValuesSingleMode(metaTable);
        } else if (parameter("__USE_INTABLE__", false)) {
            // table
            valuesList = initCodeValuesInTable(metaTable);
        } else if (parameter("__USE_INLINECONTENT__", false)) {
            // inline content
            valuesList = initCodeValuesInlineContent(metaTable);
        } else if (parameter("__USE_CONTEXT__", false)) {
            // context
            valuesList = initCodeValuesContext(metaTable);
        }
        String definitions = convertToRows(valuesList);

        return definitions;
    }

    /**
     * Values are inserted as they are, so each must already be a Java expression; e.g.
     * [["1","\"a\""],["2","\"b\""]] gives java.util.Arrays.asList( then RowFactory.create(1,"a"),
     * and RowFactory.create(2,"b") on separate lines, then ).
     */
    private String convertToRows(List<List<String>> dataRows) {
        StringBuffer code = new StringBuffer("java.util.Arrays.asList(\n");
        code.append(dataRows.stream().map((datas) -> {
            return "org.apache.spark.sql.RowFactory.create(" + String.join(",", datas) + ")";
        }).collect(Collectors.joining(",\n")));
        code.append("\n)");
        return code.toString();
    }

    /**
     * The schema comes from the first outgoing FLOW connection; the method returns null when the
     * node has none.
     */
    private IMetadataTable getMetadataTable() {
        INode node = (INode) argument.getArgument();
        List<? extends IConnection> connections = node.getOutgoingConnections("FLOW");
        if (connections.size() > 0) {
            return connections.get(0).getMetadataTable();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<List<String>> initCodeValuesContext(IMetadataTable metaTable) {
        String contextVar = parameter("__CONTEXT_VARIABLE__", "");
        // The parameter names a context variable, and that variable's value is the delimited text
        // that gets split.
        String content = argument.getParameterValue(contextVar);

        return initCodeValuesWithStringContent(metaTable, content);
    }

    @SuppressWarnings("unchecked")
    private List<List<String>> initCodeValuesInlineContent(IMetadataTable metaTable) {
        String content = parameter("__INLINECONTENT__", "");

        return initCodeValuesWithStringContent(metaTable, content);
    }

    /**
     * Rows are split on the row separator, then each row is split on the field separator, and
     * every field string becomes one value expression as it stands.
     */
    private List<List<String>> initCodeValuesWithStringContent(IMetadataTable metaTable, String content) {
        String lineSeparator = parameter("__ROWSEPARATOR__", "\r\n");
        String fieldSeparator = parameter("__FIELDSEPARATOR__", "");

        // A separator may be entered as a quoted Java literal, so the enclosing quotes are removed
        // and escapes are decoded; e.g. "\n" typed with its quotes becomes a real newline.
        if (lineSeparator.startsWith("\"") && lineSeparator.endsWith("\"")) {
            lineSeparator = lineSeparator.substring(1, lineSeparator.length() - 1);
        }
        lineSeparator = StringEscapeUtils.unescapeJava(lineSeparator);

        if (fieldSeparator.startsWith("\"") && fieldSeparator.endsWith("\"")) {
            fieldSeparator = fieldSeparator.substring(1, fieldSeparator.length() - 1);
        }
        fieldSeparator = StringEscapeUtils.unescapeJava(fieldSeparator);

        List<List<String>> result = new ArrayList<>();

        // String.split treats both separators as regular expressions.
        String[] lines = content.split(lineSeparator);
        for (String line : lines) {
            String[] fields = line.split(fieldSeparator);
            // The array is copied into an ArrayList so each row is its own resizable list.
            List<String> lineList = new ArrayList<>(Arrays.asList(fields));
            result.add(lineList);
        }

        return result;
    }

    private List<List<String>> initCodeValuesSingleMode(IMetadataTable metaTable) {
        // Each entry pairs a SCHEMA_COLUMN with a VALUE, and the single row keeps the entries'
        // order rather than the schema's column order.
        List<Map<String, String>> tables = parameter("__VALUES__", Collections.EMPTY_LIST);
        List<String> values = tables.stream().map((map) -> {
            String value = map.get("VALUE");
            String colName = map.get("SCHEMA_COLUMN");
            IMetadataColumn col = metaTable.getColumn(colName);

            String val = getValue(col, value);

            return val;
        }).collect(Collectors.toList());

        return Collections.singletonList(values);
    }

    /**
     * Builds one row per table entry, looking up each value by column label in schema column
     * order; a label with no entry comes back null and gets a default from getValue.
     */
    private List<List<String>> initCodeValuesInTable(IMetadataTable metaTable) {
        List<IMetadataColumn> columns = metaTable.getListColumns();
        List<Map<String, String>> tables = parameter("__INTABLE__", Collections.EMPTY_LIST);

        return tables.stream().map((map) -> {
            return columns.stream().map((col) -> {
                String value = map.get(col.getLabel());
                return getValue(col, value);
            }).collect(Collectors.toList());
        }).collect(Collectors.toList());
    }

    /**
     * Non-empty values are returned unchanged. A blank value gives the column's default if it has
     * one, otherwise a typed literal for primitives (e.g. int gives "0", long gives "0l", char
     * gives "' '") and "null" for object types. An unknown type throws IllegalArgumentException.
     */
    private String getValue(IMetadataColumn column, String value) {
        if ((value == null) || value.length() == 0) {
            String typeToGenerate = JavaTypesManager.getTypeToGenerate(column.getTalendType(), column.isNullable());
            String defaultValue = "null";
            if (column.getDefault() != null && column.getDefault().length() > 0) {
                defaultValue = column.getDefault();
            } else {
                if (typeToGenerate == null) {
                    throw new IllegalArgumentException();
                }
                if (JavaTypesManager.isJavaPrimitiveType(typeToGenerate)) {
                    if ("char".equals(typeToGenerate)) {
                        defaultValue = "' '";
                    } else if ("boolean".equals(typeToGenerate)) {
                        defaultValue = "false";
                    } else if ("byte".equals(typeToGenerate)) {
                        defaultValue = "(byte)0";
                    } else if ("double".equals(typeToGenerate)) {
                        defaultValue = "0.0d";
                    } else if ("float".equals(typeToGenerate)) {
                        defaultValue = "0.0f";
                    } else if ("long".equals(typeToGenerate)) {
                        defaultValue = "0l";
                    } else if ("int".equals(typeToGenerate)) {
                        defaultValue = "0";
                    } else if ("short".equals(typeToGenerate)) {
                        defaultValue = "(short) 0";
                    }
                }
            }
            return defaultValue;
        }
        return value;
    }

    public boolean setNumPartitions() {
        return booleanParameter("__SET_NUM_PARTITIONS__", false);
    }

    /**
     * A value that does not start with a quote or "context." is wrapped in quotes, e.g. 4 becomes
     * "4", while context.parts stays a context expression; startTimestamp and
     * advanceMillisPerBatch follow the same rule.
     */
    public String numPartitions() {
        String numPartitions = parameter("__NUM_PARTITIONS__", "\"2\"");
        return !numPartitions.startsWith("\"") && !numPartitions.startsWith("context.") ? String.format("\"%1$s\"", numPartitions)
                : numPartitions;
    }

    public boolean setStartTimestamp() {
        return booleanParameter("__SET_START_TIMESTAMP__", false);
    }

    public String startTimestamp() {
        String startTimestamp = parameter("__START_TIMESTAMP__", "0");
        return !startTimestamp.startsWith("\"") && !startTimestamp.startsWith("context.")
                ? String.format("\"%1$s\"", startTimestamp)
                : startTimestamp;
    }

    public boolean setAdvanceMillisPerBatch() {
        return booleanParameter("__SET_ADVANCED_MILLIS_PER_BATCH__", false);
    }

    public String advanceMillisPerBatch() {
        String advanceMillisPerBatch = parameter("__ADVANCED_MILLIS_PER_BATCH__", "1000");
        return !advanceMillisPerBatch.startsWith("\"") && !advanceMillisPerBatch.startsWith("context.")
                ? String.format("\"%1$s\"", advanceMillisPerBatch)
                : advanceMillisPerBatch;
    }

    /**
     * Keys and values are Java string literals for generated code; rowsPerBatch is fixed at "1",
     * and numPartitions is added only when its flag is set.
     */
    public Map<String, String> options() {
        Map<String, String> options = new HashMap<>();
        options.put("\"rowsPerBatch\"", "\"1\"");
        if (setNumPartitions()) {
            options.put("\"numPartitions\"", numPartitions());
        }
        return options;
    }
}
