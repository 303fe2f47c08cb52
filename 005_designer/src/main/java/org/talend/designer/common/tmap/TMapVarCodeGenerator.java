package org.talend.designer.common.tmap;

import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.designer.spark.generator.TalendToSparkDataType;

/**
 * Emits the Java source for a tMap's VAR tables into a shared StringBuilder: a struct class per
 * VAR table, an instance field for it, and field assignments for each mapping context.
 */
class TMapVarCodeGenerator {

    private final TMapAdapter tMapAdapter;

    private final StringBuilder sb;

    TMapVarCodeGenerator(final TMapAdapter tMapAdapter, final StringBuilder sb) {
        this.tMapAdapter = tMapAdapter;
        this.sb = sb;
    }

    void addVarStruct() {
        for (String name : tMapAdapter.getVarNames()) {
            final String[][] contents = tMapAdapter.getTableContents(name);
            // An empty VAR table is skipped and gets no struct class; addVarFieldDeclaration and the
            // other loops skip the same tables, so the output stays consistent.
            if (isEmpty(contents)) {
                continue;
            }
            // The class name includes the adapter's unique id, so two tMaps in one generated job
            // never declare the same struct name.
            sb.append("static class " + structClassName(name) + " implements java.io.Serializable {");
            sb.append("private static final long serialVersionUID = 1L;");
            for (String[] content : contents) {
                final IMetadataColumn col = tMapAdapter.getOutputMetadataTable(name).getColumn(content[0]);
                // content[0] is the column name and is used as the field name, so it must match a
                // column of the VAR output metadata table.
                sb.append(varFieldJavaType(col) + " " + content[0] + ";");
            }
            sb.append("}");
        }
    }

    /**
     * Resolves the Java type for a VAR output column from its Talend type id and the matching
     * {@link TalendToSparkDataType}.
     *
     * <p>
     * Types mapped to Spark {@code STRING} other than {@code id_String} keep their Talend Java type:
     * {@code routines.system.Document} for {@code id_Document}, {@code routines.system.Dynamic} for
     * {@code id_Dynamic}, otherwise the type from {@link JavaTypesManager}. When that type cannot be resolved, and
     * for all other types, the Java type of the Spark data type is used.
     * </p>
     */
    private static String varFieldJavaType(final IMetadataColumn col) {
        final String typeId = col.getType();
        final TalendToSparkDataType sparkType = TalendToSparkDataType.parseByTypeId(typeId);
        // id_String is excluded because the Spark STRING Java type already fits it; other
        // STRING-mapped ids would lose their own Java type.
        if (sparkType == TalendToSparkDataType.STRING && !"id_String".equals(typeId)) {
            if ("id_Document".equals(typeId)) return "routines.system.Document";
            if ("id_Dynamic".equals(typeId)) return "routines.system.Dynamic";
            try {
                return JavaTypesManager.getTypeToGenerate(typeId, col.isNullable());
            } catch (IllegalArgumentException e) {
                return sparkType.getJavaType();
            }
        }
        return sparkType.getJavaType();
    }

    void addVarFieldDeclaration() {
        for (String name : tMapAdapter.getVarNames()) {
            if (isEmpty(tMapAdapter.getTableContents(name))) {
                continue;
            }
            final String className = structClassName(name);
            sb.append(className + " " + name + "= new " + className + "();");
        }
    }

    /**
     * Assigns every VAR field in a plain mapping; a null expression becomes the default value for
     * the column's Java type and nullability.
     */
    void declareVarFieldsOnSimpleMapping() {
        for (String name : tMapAdapter.getVarNames()) {
            final String[][] contents = tMapAdapter.getTableContents(name);
            if (isEmpty(contents)) {
                continue;
            }
            for (String[] content : contents) {
                final String varExpression = varExpressionOrDefault(content);
                appendAssignment(name, content, varExpression);
            }
        }
    }

    /**
     * A null contents array is skipped here, as empty VAR tables are skipped by the other
     * generators.
     */
    void declareVarFieldsOnInputFilter(final String table, final String condition) {
        for (String name : tMapAdapter.getVarNames()) {
            final String[][] contents = tMapAdapter.getTableContents(name);
            if (contents == null) {
                continue;
            }
            // VAR tables whose name does not appear as "<name>." in the filter condition get no
            // assignments.
            if (!referencesTable(condition, name)) {
                continue;
            }
            for (String[] content : contents) {
                // Only expressions that read nothing but the filtered table are emitted; a null
                // expression is always emitted and assigns the default.
                if (content[1] == null || isExpressionInScope(content[1], table)) {
                    final String varExpression = varExpressionOrDefault(content);
                    appendAssignment(name, content, varExpression);
                }
            }
        }
    }

    /**
     * Field references in each VAR expression are rewritten through the join's replacement map;
     * sortedKeys is computed once and reused for every expression.
     */
    void declareVarFieldsOnJoin(final Map<String, String> fieldsAndReplacements) {
        final Set<String> sortedKeys = TMapExpressionRewriter.getSortedKeys(fieldsAndReplacements);
        for (String name : tMapAdapter.getVarNames()) {
            final String[][] contents = tMapAdapter.getTableContents(name);
            if (isEmpty(contents)) {
                continue;
            }
            for (String[] content : contents) {
                final String varExpression = TMapExpressionRewriter
                        .replaceFieldReferences(varExpressionOrDefault(content), fieldsAndReplacements, sortedKeys);
                appendAssignment(name, content, varExpression);
            }
        }
    }

    private void appendAssignment(String varTable, String content[], String varExpression) {
        sb.append(varTable + "." + content[0] + "= " + varExpression + ";");
    }

    private String varExpressionOrDefault(final String[] content) {
        if (content[1] != null) {
            return content[1];
        }
        return JavaTypesManager.getDefaultValueFromJavaIdType(tMapAdapter.getVarJavaType(content), tMapAdapter.isVarNullable(content));
    }

    private String structClassName(final String varTable) {
        return varTable + "__" + tMapAdapter.getUniqueId() + "__Struct";
    }

    /**
     * Returns true when every input of the expression is a column of the given table. If the
     * adapter gives no input list, the expression counts as in scope.
     */
    private boolean isExpressionInScope(final String expression, final String table) {
        final Iterable<String> inputs = tMapAdapter.getExpressionInputs(expression);
        if (inputs == null) {
            return true;
        }
        for (String input : inputs) {
            // An input such as "row1.amount" has its table part "row1" compared against the table.
            final String inputTable = input.split("\\.")[0];
            if (!table.equals(inputTable)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Word-boundary check: {@code true} when {@code expression} contains {@code <table>.} at a position that is
     * not part of a longer identifier (i.e. not preceded by {@code [A-Za-z0-9_.]}).
     */
    private static boolean referencesTable(final String expression, final String table) {
        // Example: with table "row1", "row1.x" and "a+row1.x" match, while "xrow1.x" and
        // "t.row1.x" do not.
        return expression != null && Pattern.compile("(^|[^\\w.])" + Pattern.quote(table) + "\\.").matcher(expression).find();
    }

    private static boolean isEmpty(final String[][] contents) {
        return contents == null || contents.length == 0;
    }
}
