/*
 * Builds, as text, the Java source that sets up a structured-streaming log-row logger from the
 * component's parameters. getLoggerMode is the public entry point. It emits the schema field
 * description list, then an optional column-to-length map, then a loggerMode_ variable declaration
 * whose right-hand side comes from the basic, table or vertical builder helper chosen by the mode
 * flags. Each helper fills <%=...%> placeholders with String.replace and appends optional builder
 * calls, so parameter values land verbatim in the generated code. The private accessors read
 * parameters through booleanParameter and parameter, with false or empty defaults.
 */
package org.talend.designer.components.streaming.misc.tlogrow;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public class TLogRow implements DesignerComponent.WithOneInput, DesignerComponent.BigDataComponent,
        DesignerComponent.WithSchema {

    /**
     * Prefix of the generated fixed-length map variable, with name() appended. The map declaration
     * and the basic-mode fixedLengthValuesMap call both build FIXED_LENGTH_MAP + name(), so they
     * refer to the same variable.
     */
    public static final String FIXED_LENGTH_MAP = "fixedLengthMap";

    public static final String TYPE = "<%=type%>";

    /**
     * Builder call, with its indentation and newline, appended to whichever mode block is built
     * when the local time zone date format parameter is true.
     */
    public static final String USE_TIMESTAMP = "        .useLocalTimeZone(true)\n";

    /**
     * Placeholder that each mode block replaces with schemaListName().
     */
    public static final String SCHEMA_LIST_NAME = "<%=schemaListName%>";

    public static final String COMPONENT_NAME = "<%=componentName%>";

    private final BigDataCodeGeneratorArgument argument;

    public TLogRow(final BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return this.argument;
    }

    private boolean basicMode() {
        return booleanParameter("__BASIC_MODE__", false);
    }

    private boolean tablePrintMode() {
        return booleanParameter("__TABLE_PRINT__", false);
    }

    private boolean verticalMode() {
        return booleanParameter("__VERTICAL__", false);
    }

    private boolean printVerticaModelUniqueOption() {
        return booleanParameter("__PRINT_UNIQUE__", false);
    }

    private boolean printVerticalModeLabelOption() {
        return booleanParameter("__PRINT_LABEL__", false);
    }

    private boolean printVerticalModeUniqueLabelOption() {
        return booleanParameter("__PRINT_UNIQUE_LABEL__", false);
    }

    /**
     * The returned text is spliced unquoted into .fieldSeparator(...), so it must already be a
     * Java expression such as a quoted string literal.
     */
    private String fieldSeparator() {
        return parameter("__FIELDSEPARATOR__", "");
    }

    private boolean printHeader() {
        return booleanParameter("__PRINT_HEADER__", false);
    }

    private boolean printUniqueName() {
        return booleanParameter("__PRINT_UNIQUE_NAME__", false);
    }

    private boolean printColumnsNames() {
        return booleanParameter("__PRINT_COLNAMES__", false);
    }

    private boolean useFixedLength() {
        return booleanParameter("__USE_FIXED_LENGTH__", false);
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> lengthMaps() {
        // An absent table gives an empty list and so an empty map. A row is dropped when its
        // LENGTH is the two-character literal "" or its SCHEMA_COLUMN is blank. For example, rows
        // {name, 10} and {age, ""} give {name=10}. A SCHEMA_COLUMN repeated among the kept rows
        // makes Collectors.toMap throw IllegalStateException.
        List<HashMap<String, String>> lengthsList = parameter("__LENGTHS__", Collections.emptyList());

        // each map contains two entries with keys "SCHEMA_COLUMN" and "LENGTH"
        return lengthsList.stream().filter(mapping -> !"\"\"".equals(mapping.get("LENGTH"))
                && StringUtils.isNotBlank(mapping.get("SCHEMA_COLUMN")))
                .collect(Collectors.toMap(keyValue -> keyValue.get("SCHEMA_COLUMN"), keyValue -> keyValue.get("LENGTH")));
    }

    private boolean useLocalTimeZoneFormat() {
        return parameter("LOCAL_TIMEZONE_DATE_FORMAT", false);
    }

    /**
     * @return the code logger mode: basic, table, vertical
     */
    public String getLoggerMode() {

        // The leading newline separates the block from preceding generated code. The schema
        // description list is emitted first, ahead of the builders that reference
        // schemaListName().
        String loggerModeCode = "\n" + this.getOutputSchemaFieldsDescriptionList();

        // The map is declared before the logger assignment because the basic-mode builder passes
        // it to fixedLengthValuesMap.
        if (this.useFixedLength()) {
            // MAP <columnName, length>
            loggerModeCode = loggerModeCode + ("\njava.util.Map<String, Integer> <%=mapName%> = new java.util.HashMap<>();\n")
                    .replace("<%=mapName%>", FIXED_LENGTH_MAP + name());
            // Each entry becomes one tab-indented put line, with the LENGTH text written unquoted
            // as the Integer argument. For example, column name with length 10 yields
            // fixedLengthMap + name() followed by .put("name",10);. An empty map joins to an empty
            // string, so only the declaration is emitted.
            String mapPutEntries = this.lengthMaps().entrySet().stream().map(entry -> "\t\t" + FIXED_LENGTH_MAP + name()
                    + ".put(\"" + entry.getKey() + "\"," + entry.getValue() + ");").collect(
                    Collectors.joining("\n"));
            loggerModeCode = loggerModeCode + "\n" + mapPutEntries;
        }

        // The declaration ends with '=' and a newline. The statement is completed only by the mode
        // block text appended below, and each of those blocks ends in .build();.
        loggerModeCode = loggerModeCode
                + ("\norg.talend.bigdata.structuredstreaming.misc.tlogrow.mode.WithLoggerMode <%=loggerName%> =\n").replace(
                "<%=loggerName%>",
                "loggerMode_" + this.name());

        // The three modes are tested independently, in basic, table, vertical order, and each true
        // flag appends its own builder expression after the '='.
        if (this.basicMode()) {
            loggerModeCode = loggerModeCode + getBasicModeCodeStringBlock();
        }

        if (this.tablePrintMode()) {
            loggerModeCode = loggerModeCode + getTablePrintModeCodeBlock();
        }

        if (this.verticalMode()) {
            loggerModeCode = loggerModeCode + getVerticalModeCodeBlock();
        }

        return loggerModeCode;
    }

    private String getBasicModeCodeStringBlock() {
        String basicModeCodeString =
                ("     org.talend.bigdata.structuredstreaming.misc.tlogrow.mode.ImmutableBasicLoggerMode.builder()\n"
                        + "        .addAllSchemaFieldDescriptions(<%=schemaListName%>)\n"
                        + "        .fieldSeparator(<%=fieldSeparator%>)\n")
                        .replace(SCHEMA_LIST_NAME, this.schemaListName())
                        .replace("<%=fieldSeparator%>", this.fieldSeparator());

        // Optional settings are appended in a fixed order after fieldSeparator, each as its own
        // chained call, and a false flag emits nothing.
        if (this.printHeader()) {
            basicModeCodeString = basicModeCodeString + "        .printHeader(true)\n";
        }

        if (this.printUniqueName()) {
            // Uses componentName(), the TLogRow_-prefixed name, quoted as a string literal in the
            // generated call.
            basicModeCodeString = basicModeCodeString + ("        .printComponentUniqueName(true)\n"
                    + "        .componentName(\"<&=componentName%>\")\n").replace("<&=componentName%>", this.componentName());
        }

        if (this.printColumnsNames()) {
            basicModeCodeString = basicModeCodeString + "        .printSchemaColumnName(true)\n";
        }

        if (this.useLocalTimeZoneFormat()) {
            basicModeCodeString += USE_TIMESTAMP;
        }

        // Points at the map that getLoggerMode declares under the same FIXED_LENGTH_MAP + name()
        // name. Both sites test useFixedLength, so the variable is declared whenever this call is
        // emitted.
        if (this.useFixedLength()) {
            basicModeCodeString += ("        .useFixedLengthForValues(true)\n" + "        .fixedLengthValuesMap(<%=mapName%>)\n")
                    .replace("<%=mapName%>", FIXED_LENGTH_MAP + name());

        }

        // Closes the builder chain and with it the loggerMode_ assignment statement.
        basicModeCodeString += "    .build();\n";


        return basicModeCodeString;
    }

    private String getTablePrintModeCodeBlock() {
        // Table mode always sets componentName from componentName() and has no header, separator
        // or fixed-length options.
        String tablePrintModeCode = ("    org.talend.bigdata.structuredstreaming.misc.tlogrow.mode.ImmutableTableLoggerMode.builder()\n"
                + "        .addAllSchemaFieldDescriptions(<%=schemaListName%>)\n" + "        .componentName(\"<%=componentName%>\")\n")
                .replace(TYPE, this.inputVariable().type()).replace(SCHEMA_LIST_NAME, this.schemaListName())
                .replace(COMPONENT_NAME, this.componentName());

        if (this.useLocalTimeZoneFormat()) {
            tablePrintModeCode += USE_TIMESTAMP;
        }

        tablePrintModeCode += ".build();\n";

        return tablePrintModeCode;
    }

    private String getVerticalModeCodeBlock() {
        String verticalModeCodeBlock =
                ("    org.talend.bigdata.structuredstreaming.misc.tlogrow.mode.ImmutableVerticalTableLoggerMode.builder()\n"
                        + "        .addAllSchemaFieldDescriptions(<%=schemaListName%>)\n")
                        .replace(SCHEMA_LIST_NAME, this.schemaListName());

        // Vertical mode uses componentId(), not componentName(), for the component name. Each
        // enabled title option appends its own verticalTitlePrintOption call: BOTH with label and
        // name, LABEL with the label only, UNIQUE_NAME with the name only.
        if (this.printVerticalModeLabelOption()) {
            verticalModeCodeBlock +=
                    ("        .verticalTitlePrintOption(org.talend.bigdata.structuredstreaming.misc.tlogrow.mode"
                            + ".VerticalTableLoggerMode.VerticalTitlePrintOptions.BOTH)\n"
                            + "        .componentLabel(\"<%=componentLabel%>\")\n"
                            + "        .componentName(\"<%=componentName%>\")\n")
                            .replace("<%=componentLabel%>", this.componentLabel())
                            .replace(COMPONENT_NAME, this.componentId());
        }

        if (this.printVerticalModeUniqueLabelOption()) {
            verticalModeCodeBlock +=
                    ("        .verticalTitlePrintOption(org.talend.bigdata.structuredstreaming.misc.tlogrow.mode"
                            + ".VerticalTableLoggerMode.VerticalTitlePrintOptions.LABEL)\n"
                            + "        .componentLabel(\"<%=componentLabel%>\")\n")
                            .replace("<%=componentLabel%>", this.componentLabel());
        }

        if (this.printVerticaModelUniqueOption()) {
            verticalModeCodeBlock +=
                    ("        .verticalTitlePrintOption(org.talend.bigdata.structuredstreaming.misc.tlogrow.mode.VerticalTableLoggerMode.VerticalTitlePrintOptions.UNIQUE_NAME)\n"
                            + "        .componentName(\"<%=componentName%>\")\n")
                            .replace(COMPONENT_NAME, this.componentId());
        }

        if (this.useLocalTimeZoneFormat()) {
            verticalModeCodeBlock += USE_TIMESTAMP;
        }

        verticalModeCodeBlock += ".build();\n";

        return verticalModeCodeBlock;
    }

    /**
     * Prefixes name() with TLogRow_. The basic and table modes pass this as the component name.
     */
    public String componentName() {
        return "TLogRow_" + this.name();
    }
}
