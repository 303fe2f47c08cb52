/*
 * Turns a fixed-flow component's settings into Java source text for a list of Spark rows.
 * getRowValuesDefinitions picks one of four input modes, and each mode builds a list of rows whose
 * cells are already Java expressions. convertToRows then wraps those rows in RowFactory.create
 * calls inside Arrays.asList. The two table modes fill empty cells from column defaults through
 * getValue. The inline and context modes unescape raw text and split it in parseStringContent,
 * which turns each plain field into a string literal. The schema comes from the first outgoing
 * FLOW connection of the node held in the code-generation argument.
 */
package org.talend.designer.components.streaming.misc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public abstract class AbstractFixedFlowInput implements DesignerComponent.BigDataComponent {
    /**
     * Thrown by parseStringContent when a schema has more than one column but no field separator
     * to split them, and the check is enabled.
     */
    protected static final String EMPTY_FIELD_SEPARATOR_ERROR = "Field separator must not be empty for a multi-column schema.";

    /**
     * Wraps the designer node; getMetadataTable casts its payload to INode.
     */
    private final BigDataCodeGeneratorArgument argument;

    protected AbstractFixedFlowInput(BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    /**
     * The setting is parsed as an int, and any unparsable text falls back to 1 after the stack
     * trace is printed, so "abc" yields 1.
     */
    public int getNumberOfRows() {
        String num = parameter("__NB_ROWS__", "1");
        try {
            return Integer.parseInt(num);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The mode flags are checked in a fixed order: single, in-table, inline, then context. The
     * first flag that is true wins, even if several are set.
     */
    public String getRowValuesDefinitions() {
        IMetadataTable metaTable = getMetadataTable();
        List<List<String>> valuesList = null;

        if (parameter("__USE_SINGLEMODE__", false)) {
            valuesList = initCodeValuesSingleMode(metaTable);
        } else if (parameter("__USE_INTABLE__", false)) {
            valuesList = initCodeValuesInTable(metaTable);
        } else if (parameter("__USE_INLINECONTENT__", false)) {
            valuesList = initCodeValuesInlineContent(metaTable);
        } else if (parameter("__USE_CONTEXT__", false)) {
            valuesList = initCodeValuesContext(metaTable);
        }

        return convertToRows(valuesList);
    }

    public boolean isStringContent() {
        return parameter("__USE_INLINECONTENT__", false) || parameter("__USE_CONTEXT__", false);
    }

    /**
     * Each cell is pasted verbatim, so the rows [["\"x\"", "1"]] become java.util.Arrays.asList(
     * newline RowFactory.create("x",1) newline ).
     */
    private String convertToRows(List<List<String>> dataRows) {

        final StringBuffer code = new StringBuffer("java.util.Arrays.asList(\n");
        code.append(dataRows.stream()
                .map(datas -> "org.apache.spark.sql.RowFactory.create(" + String.join(",", datas) + ")")
                .collect(Collectors.joining(",\n")));
        code.append("\n)");

        return code.toString();
    }

    /**
     * Only the first outgoing FLOW connection is used, and null is returned when the node has
     * none.
     */
    protected IMetadataTable getMetadataTable() {
        final INode node = (INode) this.argument.getArgument();
        final List<? extends IConnection> connections = node.getOutgoingConnections("FLOW");
        if (connections.size() > 0) {
            return connections.get(0).getMetadataTable();
        }
        return null;
    }

    protected int schemaColumnCount(){
        IMetadataTable metaTable = getMetadataTable();
        return metaTable == null ? 0 : metaTable.getListColumns().size();
    }

    /**
     * Leading whitespace is ignored, so "  context.sep" counts as a context reference.
     */
    protected static boolean isContextRef(String expression) {
        return expression != null && expression.trim().startsWith("context.");
    }

    /**
     * The variable name and both separators are resolved through argument.getParameterValue rather
     * than used as typed. The empty-separator check is skipped when the raw field-separator
     * setting is a context reference.
     */
    private List<List<String>> initCodeValuesContext(IMetadataTable metaTable) {
        String contextVar = parameter("__CONTEXT_VARIABLE__", "");
        String lineSeparator = argument.getParameterValue(parameter("__CONTEXTROWSEPARATOR__", "\r\n"));
        final String fieldSeparatorParameter = parameter("__CONTEXTFIELDSEPARATOR__", "");
        String fieldSeparator = argument.getParameterValue(fieldSeparatorParameter);
        String content = argument.getParameterValue(contextVar);
        return initCodeValuesWithStringContent(metaTable, content, lineSeparator, fieldSeparator, !isContextRef(fieldSeparatorParameter));
    }

    /**
     * Here the settings are taken as raw text, and only a separator that itself starts with
     * "context." skips the empty-separator check.
     */
    private List<List<String>> initCodeValuesInlineContent(IMetadataTable metaTable) {
        String content = parameter("__INLINECONTENT__", "");
        String lineSeparator = parameter("__ROWSEPARATOR__", "\r\n");
        String fieldSeparator = parameter("__FIELDSEPARATOR__", "");
        return initCodeValuesWithStringContent(metaTable, content, lineSeparator, fieldSeparator, !isContextRef(fieldSeparator));
    }

    private List<List<String>> initCodeValuesWithStringContent(IMetadataTable metaTable, String content, String lineSeparator,
            String fieldSeparator) {
        return initCodeValuesWithStringContent(metaTable, content, lineSeparator, fieldSeparator, true);
    }

    /**
     * Each of the three strings loses one enclosing pair of double quotes and is then
     * Java-unescaped, so the setting "\t" (with quotes) becomes a real tab character.
     */
    private List<List<String>> initCodeValuesWithStringContent(IMetadataTable metaTable, String content, String lineSeparator,
            String fieldSeparator, boolean staticallyValidateEmptyFieldSeparator) {
        if (lineSeparator.startsWith("\"") && lineSeparator.endsWith("\"")) {
            lineSeparator = lineSeparator.substring(1, lineSeparator.length() - 1);
        }
        lineSeparator = StringEscapeUtils.unescapeJava(lineSeparator);

        if (fieldSeparator.startsWith("\"") && fieldSeparator.endsWith("\"")) {
            fieldSeparator = fieldSeparator.substring(1, fieldSeparator.length() - 1);
        }
        fieldSeparator = StringEscapeUtils.unescapeJava(fieldSeparator);

        if (content.startsWith("\"") && content.endsWith("\"")) {
            content = content.substring(1, content.length() - 1);
        }
        content = StringEscapeUtils.unescapeJava(content);



        final int schemaColumnCount = metaTable==null ? 0 : metaTable.getListColumns().size();
        return parseStringContent(content, lineSeparator, fieldSeparator, schemaColumnCount, staticallyValidateEmptyFieldSeparator);
    }

    /**
     * This overload always enforces the empty-separator check.
     */
    static List<List<String>> parseStringContent(String content, String lineSeparator, String fieldSeparator,
            final int schemaColumnCount) {
        return parseStringContent(content, lineSeparator, fieldSeparator, schemaColumnCount, true);
    }

    static List<List<String>> parseStringContent(String content, String lineSeparator, String fieldSeparator,
            final int schemaColumnCount, boolean staticallyValidateEmptyFieldSeparator) {
        // The check runs only for two or more columns; a one-column schema never splits a line
        // into fields.
        if(staticallyValidateEmptyFieldSeparator && schemaColumnCount > 1 && fieldSeparator.isEmpty()){
            throw new IllegalArgumentException(EMPTY_FIELD_SEPARATOR_ERROR);
        }

        List<List<String>> result = new ArrayList<>();

        // An empty line separator keeps the whole content as one line. Otherwise the content is
        // split on the literal separator, and split drops trailing empty lines.
        String[] lines = lineSeparator.isEmpty() ? new String[]{ content } : content.split(Pattern.quote(lineSeparator));
        for (String line : lines) {
            // The -1 limit keeps trailing empty fields, so "a;" with separator ";" yields "a" and
            // "".
            String[] fields = schemaColumnCount == 1 ? new String[]{line} : line.split(Pattern.quote(fieldSeparator), -1);

            for (int i = 0; i < fields.length; ++i) {
                // A field that starts or ends with a double quote is left as written, so the user
                // can enter an expression. Any other field is escaped and quoted: a;b gives "a"
                // and "b" as literals.
                if (!fields[i].startsWith("\"") && !fields[i].endsWith("\"")) {
                    fields[i] = "\"" + StringEscapeUtils.escapeJava(fields[i]) + "\"";
                }
            }

            List<String> lineList = new ArrayList<>(Arrays.asList(fields));
            result.add(lineList);

        }
        return result;
    }

    private List<List<String>> initCodeValuesSingleMode(IMetadataTable metaTable) {
        // The result is always exactly one row, with cells in the order of the __VALUES__ entries.
        // Each entry's SCHEMA_COLUMN picks the column whose default applies, and metaTable must be
        // non-null.
        List<Map<String, String>> tables = parameter("__VALUES__", Collections.EMPTY_LIST);
        List<String> values = tables.stream()
                .map(map -> {
                    String value = map.get("VALUE");
                    String colName = map.get("SCHEMA_COLUMN");
                    IMetadataColumn col = metaTable.getColumn(colName);
                    return getValue(col, value);
                })
                .collect(Collectors.toList());
        return Collections.singletonList(values);
    }

    /**
     * Each map becomes one row, and its cells follow schema column order, looked up by column
     * label. A missing label goes to getValue as null.
     */
    private List<List<String>> initCodeValuesInTable(IMetadataTable metaTable) {
        List<IMetadataColumn> columns = metaTable.getListColumns();
        List<Map<String, String>> tables = parameter("__INTABLE__", Collections.EMPTY_LIST);

        return tables.stream()
                .map(map -> columns
                        .stream()
                        .map(col -> {
                            String value = map.get(col.getLabel());
                            return getValue(col, value);

                        })
                        .collect(Collectors.toList()))
                        .collect(Collectors.toList());


    }

    /**
     * A non-empty value is returned unchanged as source text. Otherwise the column's own default
     * is used, then a typed zero literal for primitive types, and "null" for every other type. For
     * example, an empty cell in a column generated as long becomes "0l".
     */
    private String getValue(IMetadataColumn column, String value) {
        // nominal value
        if (value != null && value.length() != 0)
            return value;

        // default column value
        String typeToGenerate = JavaTypesManager.getTypeToGenerate(column.getTalendType(), column.isNullable());
        String defaultValue = "null";
        if (column.getDefault() != null && column.getDefault().length() > 0) {
            defaultValue = column.getDefault();
        } else {
            // An unknown Talend type throws here, but only when the cell and the column default
            // are both empty.
            if (typeToGenerate == null)
                throw new IllegalArgumentException();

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

}
