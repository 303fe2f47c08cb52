/*
 * Writes Java source text into the builder `sb` inherited from CodeGeneratorBuilder, producing the
 * Spark Dataset code for one tMap. It has a bean-based flavour, where classes read and write
 * record structs with bean encoders, and a structured-streaming flavour, where every stage maps
 * `org.apache.spark.sql.Row` to Row against a StructType. The class-emitting methods (filters,
 * transformations, joins) must place their nested classes and static fields where the builder
 * chain can see them. The chain itself is written by declareTMap, then the addInput,
 * addTransformation, addJoins and addOutputFilter calls, then buildTMap, followed by the addOutput
 * calls and getOutput. Names built in both places from table names and `getUniqueId()` must agree
 * for the generated references to compile. Expressions are rewritten so that `input.column`
 * references become `arg.get(arg.fieldIndex(...))` lookups on the incoming Row.
 */
package org.talend.designer.common.tmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.designer.spark.generator.TalendToSparkDataType;

public class TMapDatasetSparkCodeUtil extends CodeGeneratorBuilder {

    /**
     * Source of every table's contents, metadata, join keys and modes, filter expressions and the
     * unique id appended to generated names.
     */
    TMapAdapter tMapAdapter;

    /**
     * Only compared with "STRUCTUREDSTREAMING" in appendInput, to set the streaming flag passed to
     * each generated TMapInput.
     */
    String componentType;

    /**
     * Writes into the same `sb` as this class, so its output lands wherever the delegating method
     * is called in the emission sequence.
     */
    private final TMapVarCodeGenerator varCode;

    /**
     * Builds the SQL join condition text; it is given `context::isAJoinExpression` to classify
     * expressions.
     */
    private final TMapJoinConditionBuilder joinConditions;

    /**
     * Supplies watermark chains, interval conditions and the timestamp column used by the
     * structured-streaming joins and inputs.
     */
    private final TMapWatermarkHelper watermarks;

    private static final String ROW_CLASS = "org.apache.spark.sql.Row";

    /**
     * Names already taken inside generated call methods: `arg` is the Row parameter, `context` the
     * field, `e` the catch variable and `out` the fallback name itself.
     */
    private static final Set<String> RESERVED_LOCALS = Set.of("arg", "context", "e", "out");

    private final TMapDatasetContext context;

    /**
     * @param context All options value and context class param
     */
    public TMapDatasetSparkCodeUtil(CodeGeneratorBuilder cb, TMapAdapter tMapAdapter, String componentType, TMapDatasetContext context) {
        // `sb` comes from the superclass, so the var generator below can only be given it after
        // this call.
        super(cb);
        this.context = context;
        this.tMapAdapter = tMapAdapter;
        this.componentType = componentType;
        varCode = new TMapVarCodeGenerator(tMapAdapter, sb);
        joinConditions = new TMapJoinConditionBuilder(tMapAdapter, context::isAJoinExpression);
        watermarks = new TMapWatermarkHelper(tMapAdapter);
    }

    /**
     * Uses the struct class name the context already knows for this output; otherwise the record
     * struct generator builds one from the output's metadata and its returned name is used.
     */
    private String resolveOutputRecordStruct(String tableOut) {
        String outClass = context.getOutputRecordStruct(tableOut);
        if (outClass != null) {
            return outClass;
        }
        return context.argument().getRecordStructGenerator().generateRecordStruct(tableOut, tMapAdapter.getOutputMetadataTable(tableOut));
    }

    /**
     * For an output that collects inner-join rejects, INNER becomes ANTI; every other mode, and
     * INNER without reject, passes through unchanged. The structured-streaming join methods call
     * getDatasetJoinMode directly and skip this adjustment.
     */
    private String getAdjustedJoinMode(String tableRight, String tableOut) {
        String joinMode = this.getDatasetJoinMode(tableRight);
        if ("INNER".equals(joinMode) && tMapAdapter.isOutputRejectInner(tableOut)) {
            return "ANTI";
        }
        return joinMode;
    }

    /**
     * Emits a static field, not a class, named `join` + left + right + output + cid; appendJoins
     * refers to it by the same name using the first linked table as the left. The constructor gets
     * the right table, output, condition and mode but not the left table.
     */
    public void addTemporaryJoinClass(String tableLeft, String tableRight, String tableOut) {
        String sqlCondition = joinConditions.makeRegularSqlJoin(tableLeft, tableRight);
        String cid = tMapAdapter.getUniqueId();

        sb.append("private static org.talend.bigdata.tmap.joins.TemporaryJoin join" + tableLeft + tableRight + tableOut + cid + " = new org.talend.bigdata.tmap.joins.TemporaryJoin(");
        sb.append("\"" + tableRight + "\",\"" + tableOut + "\",");
        sb.append(sqlCondition + ",");
        String joinMode = getAdjustedJoinMode(tableRight, tableOut);
        sb.append("\"" + joinMode + "\");\n");
    }

    /**
     * Emits a nested class extending LastJoin for the final join of a chain; its `call` turns each
     * joined Row into one output bean, filled by makeCallBody.
     */
    public void addLastJoinClass(String tableLeft, String tableRight, String tableOut) {
        String outClass = resolveOutputRecordStruct(tableOut);
        String sqlCondition = joinConditions.makeRegularSqlJoin(tableLeft, tableRight);
        String cid = tMapAdapter.getUniqueId();

        sb.append(
                "public static class LastJoinContext" + tableLeft + tableRight + tableOut + "_" + cid + " extends " + "org.talend.bigdata.tmap.joins.LastJoin<" + outClass + "> {");
        sb.append("private static final long serialVersionUID = 1L;\n");
        sb.append("private ContextProperties context;");
        addVarFieldDeclaration();

        sb.append("public LastJoinContext" + tableLeft + tableRight + tableOut + "_" + cid + "(ContextProperties context) {\n");
        sb.append("super(\"" + tableRight + "\",\"" + tableOut + "\",");
        sb.append(sqlCondition + ",");
        String joinMode = getAdjustedJoinMode(tableRight, tableOut);
        sb.append("\"" + joinMode + "\", org.apache.spark.sql.Encoders.bean(" + outClass + ".class));\n");
        sb.append("this.context = context;\n}\n");

        sb.append("@Override\n");
        // The parameter must be named `arg`, because every rewritten field reference reads
        // `arg.get(arg.fieldIndex(...))`.
        sb.append("public java.util.Iterator<" + outClass + "> call(org.apache.spark.sql.Row " + "arg) throws Exception {\n");
        String out = outputVariable(tableOut);
        sb.append(outClass + " " + out + " = new " + outClass + "();");
        makeCallBody(tableOut, out);
        sb.append("return java.util.Arrays.asList(" + out + ").iterator();\n");
        sb.append("}\n");
        sb.append("};\n");
    }

    /**
     * Avoid naming the output variable like a local name already used in the generated method
     */
    private static String outputVariable(String tableOut) {
        // With a table named "arg", the generated local would clash with the Row parameter, so
        // "out" is used instead. A name such as "out1" is kept as it is.
        return RESERVED_LOCALS.contains(tableOut) ? "out" : tableOut;
    }

    /**
     * Maps each `input.column` key to its Row access text, for every input the context links to
     * this table. The cast type comes from the metadata table looked up under the input's name.
     * Example: linked input row1 with column id, as a join result, maps "row1.id" to `(` + cast +
     * `arg.get(arg.fieldIndex("row1_id")))`.
     */
    private Map<String, String> makeFieldsReplacements(String tableOut, boolean isAJoinResult, boolean needCastType) {
        List<String> relatedInputs = this.context.getLinkedInput(tableOut);
        Map<String, String> fieldsAndReplacements = new HashMap<>();

        for (String relatedInput : relatedInputs) {
            for (String[] values : tMapAdapter.getTableContents(relatedInput)) {
                String castType = getCastType(tMapAdapter.getOutputMetadataTable(relatedInput).getColumn(values[0]));
                fieldsAndReplacements.put(relatedInput + "." + values[0], fieldReplacement(relatedInput, values[0], castType, isAJoinResult, needCastType));
            }
        }
        return fieldsAndReplacements;
    }

    /**
     * Join results carry columns from several inputs, so they are addressed by the prefixed name
     * `input_field`, the same form makeAllColumnsSelection selects. Other rows use the bare field
     * name, with or without the cast. With isAJoinResult true the cast is applied whatever
     * needCastType says.
     */
    private String fieldReplacement(String relatedInput, String field, String castType, boolean isAJoinResult, boolean needCastType) {
        if (isAJoinResult) {
            return "(" + castType + "arg.get(arg.fieldIndex(\"" + relatedInput + "_" + field + "\")))";
        } else if (needCastType) {
            return "(" + castType + "(arg.get(arg.fieldIndex(\"" + field + "\"))))";
        } else {
            return "(arg.get(arg.fieldIndex(\"" + field + "\")))";
        }
    }

    /**
     * Var declarations are emitted before the assignments so mapping expressions can use vars.
     * Entries whose expression is null are skipped, so those fields keep the bean's default
     * values. Each assigned value goes through handleCastType with the output column's own cast
     * type.
     */
    private void makeCallBody(String tableOut, String out) {
        Map<String, String> fieldsAndReplacements = makeFieldsReplacements(tableOut, true, false);
        Set<String> sortedKeys = TMapExpressionRewriter.getSortedKeys(fieldsAndReplacements);
        declareVarFieldsOnJoin(fieldsAndReplacements);

        boolean isInnerReject = tMapAdapter.isOutputRejectInner(tableOut);

        if (isInnerReject) {
            // When the output collects inner-join rejects, every assignment runs inside a try. An
            // exception stops the remaining assignments, is swallowed, and the partly filled bean
            // is still returned by the caller's return statement.
            sb.append("try {");
        }

        for (String[] row : tMapAdapter.getTableContents(tableOut)) {
            if (row[1] != null) {
                String leftSide = out + "." + row[0] + " = ";
                String rightSide = TMapExpressionRewriter.replaceFieldReferences(row[1], fieldsAndReplacements, sortedKeys);

                String finalCastType = getCastType(tMapAdapter.getOutputMetadataTable(tableOut).getColumn(row[0]));
                rightSide = TMapCastHelper.handleCastType(finalCastType, rightSide);

                sb.append(leftSide + rightSide);
            }
        }

        if (isInnerReject) {
            sb.append("} catch (Exception e) {");
            sb.append("}");
        }
    }

    /**
     * Builds the boolean returned by a joined-output filter class. For an output that collects
     * filter rejects, the result is `!(any other filter) && (own filter)`. Example: out1 filters
     * "A" and the reject output out2 filters "B", so out2 returns `!(A') && (B')`, where A' and B'
     * are the rewritten forms.
     */
    private void makeOutputFilterCallBody(String tableOut) {
        Map<String, String> fieldsAndReplacements = makeFieldsReplacements(tableOut, true, false);
        Set<String> sortedKeys = TMapExpressionRewriter.getSortedKeys(fieldsAndReplacements);
        String condition = toJoinedFilterCondition(tMapAdapter.getFilterExpression(tableOut), tableOut, fieldsAndReplacements, sortedKeys);

        if (tMapAdapter.isOutputRejectFilters(tableOut)) {
            String rejectCondition = buildRejectCondition(tableOut, fieldsAndReplacements, sortedKeys);
            if (!rejectCondition.isEmpty()) {
                condition = "!(" + rejectCondition + ") && (" + condition + ")";
            }
        }

        // Only the text is computed above; the var declarations are still written into `sb` before
        // the return statement, where the condition can use them.
        declareVarFieldsOnJoin(fieldsAndReplacements);
        sb.append("return " + condition + ";\n");
    }

    /**
     * Output-column references are inlined first, because the inlined expressions contain input
     * references such as row1.a that the second step then turns into Row lookups.
     */
    private String toJoinedFilterCondition(String filterExpression, String outputName, Map<String, String> fieldsAndReplacements, Set<String> sortedKeys) {
        String condition = adaptConditionForOutput(filterExpression, outputName);
        return TMapExpressionRewriter.replaceFieldReferences(condition, fieldsAndReplacements, sortedKeys, true);
    }

    /**
     * Collects the non-blank filters of every other output that does not itself collect filter
     * rejects, joined with " || ". With no such filters it returns "", and the caller then keeps
     * the plain condition.
     */
    private String buildRejectCondition(String tableOut, Map<String, String> fieldsAndReplacements, Set<String> sortedKeys) {
        List<String> filters = new ArrayList<>();
        for (String outputName : tMapAdapter.getOutputNames()) {
            String filterExpr = tMapAdapter.getFilterExpression(outputName);
            if (filterExpr != null && !filterExpr.trim().isEmpty() && !outputName.equals(tableOut)
                    && !tMapAdapter.isOutputRejectFilters(outputName)) {
                filters.add(toJoinedFilterCondition(filterExpr, outputName, fieldsAndReplacements, sortedKeys));
            }
        }
        return String.join(" || ", filters);
    }

    /**
     * Inlines each reference to name.column with that column's expression. For example,
     * "out1.total > 5", where total maps to "row1.a + row1.b", becomes "(row1.a + row1.b) > 5".
     * A plain reference such as "row1.a" is inlined as it is. Columns with no expression are left
     * as they are.
     */
    private String adaptConditionForOutput(String condition, String name) {
        String result = condition;
        for (String[] content : tMapAdapter.getTableContents(name)) {
            if (content[1] != null && condition.contains(name + "." + content[0])) {
                // Bare names and dotted paths are inserted as they are; anything else is wrapped
                // in parentheses so operator precedence in the surrounding condition is kept.
                String expression = content[1].matches("[\\w$.]+") ? content[1] : "(" + content[1] + ")";
                // The lookarounds stop "out1.total" from matching inside "out1.totalTax" or
                // "xout1.total". Pattern.quote makes the dot literal, and quoteReplacement keeps
                // `$` and `\` in the expression from being read as group references.
                result = result.replaceAll("(?<![\\w$])" + Pattern.quote(name + "." + content[0]) + "(?![\\w$])",
                        Matcher.quoteReplacement(expression));
            }
        }
        return result;
    }

    /**
     * Emits a static FirstJoin field with the same `join` + left + right + output + cid name as a
     * temporary join. Unlike TemporaryJoin, its constructor also gets the left table.
     */
    public void addFirstJoinClass(String tableLeft, String tableRight, String tableOut) {
        String sqlCondition = joinConditions.makeRegularSqlJoin(tableLeft, tableRight);
        String cid = tMapAdapter.getUniqueId();

        sb.append("private static org.talend.bigdata.tmap.joins.FirstJoin join" + tableLeft + tableRight + tableOut + cid + " = new org.talend.bigdata.tmap.joins.FirstJoin(");
        sb.append("\"" + tableLeft + "\",\"" + tableRight + "\",\"" + tableOut + "\",");
        sb.append(sqlCondition + ",");
        String joinMode = getAdjustedJoinMode(tableRight, tableOut);
        sb.append("\"" + joinMode + "\");\n");
    }

    /**
     * Emits the nested class used when exactly two tables are joined (see appendJoins); its `call`
     * builds the output bean like the last join's.
     */
    public void addSingleJoinClass(String tableLeft, String tableRight, String tableOut) {
        String outClass = resolveOutputRecordStruct(tableOut);
        String sqlCondition = joinConditions.makeRegularSqlJoin(tableLeft, tableRight);
        String cid = tMapAdapter.getUniqueId();

        sb.append(
                "public static class SingleJoinContext" + tableLeft + tableRight + tableOut + "_" + cid + " extends org.talend.bigdata.tmap.joins.SingleJoin<" + outClass + "> {");
        sb.append("private static final long serialVersionUID = 1L;\n");
        sb.append("private ContextProperties context;\n");
        addVarFieldDeclaration();

        sb.append("public SingleJoinContext" + tableLeft + tableRight + tableOut + "_" + cid + " (ContextProperties context) {\n");
        sb.append("super(\"" + tableLeft + "\",\"" + tableRight + "\",\"" + tableOut + "\",");
        sb.append(sqlCondition + ",");
        String joinMode = getAdjustedJoinMode(tableRight, tableOut);
        sb.append("\"" + joinMode + "\", org.apache.spark.sql.Encoders.bean(" + outClass + ".class)); \n");
        sb.append("this.context = context;\n}\n");

        sb.append("@Override\n");
        sb.append(
                "public java.util.Iterator<" + outClass + "> call(org.apache.spark.sql.Row arg) throws Exception {\n");
        String out = outputVariable(tableOut);
        sb.append(outClass + " " + out + " = new " + outClass + "();");
        makeCallBody(tableOut, out);
        sb.append("return java.util.Arrays.asList(" + out + ").iterator();\n");
        sb.append("}\n");
        sb.append("};\n");
    }

    /**
     * The timestamp flag is passed only when timestamps are enabled and the process is not
     * structured streaming.
     */
    private String getCastType(IMetadataColumn column) {
        return TMapCastHelper.getCastType(column, this.context.useTimestamp() && !this.context.structuredStreamingProcess());
    }

    /**
     * These delegates write into `sb` at the current position, so the moment each one is called
     * decides where its code appears in the generated class.
     */
    public void addVarStruct() {
        varCode.addVarStruct();
    }

    public void addVarFieldDeclaration() {
        varCode.addVarFieldDeclaration();
    }

    public void declareVarFieldsOnSimpleMapping() {
        varCode.declareVarFieldsOnSimpleMapping();
    }

    public void declareVarFieldsOnInputFilter(String table, String condition) {
        varCode.declareVarFieldsOnInputFilter(table, condition);
    }

    public void declareVarFieldsOnJoin(Map<String, String> fieldsAndReplacements) {
        varCode.declareVarFieldsOnJoin(fieldsAndReplacements);
    }

    /**
     * The `call` parameter is named after the table, so the filter expression, inserted verbatim,
     * can read `table.column` straight from the bean. The class name `Filter` + table + `_` + cid
     * must match the one built by addFilteredInput.
     */
    public void addInputFilterClass(String table, String className) {
        String condition = tMapAdapter.getFilterExpression(table);
        String cid = tMapAdapter.getUniqueId();

        sb.append(
                "public static class Filter" + table + "_" + cid + " implements " + "org.apache.spark.api.java.function.FilterFunction<" + className + ">, java.io.Serializable {\n");
        sb.append("private static final long serialVersionUID = 1L;\n");
        sb.append("private ContextProperties context;\n");
        sb.append("public Filter" + table + "_" + cid + "(ContextProperties context) {\n");
        sb.append("this.context = context;\n");
        sb.append("}");
        addVarFieldDeclaration();
        sb.append("@Override\n");
        sb.append("public boolean call(" + className + " " + table + ") {\n");
        declareVarFieldsOnInputFilter(table, condition);
        sb.append("return " + condition + ";\n");
        sb.append("}\n");
        sb.append("}\n");
    }

    /**
     * The record parameter is named after the input table while the condition is the output's
     * filter, so the expression reads input fields directly. The class name matches the filter
     * references in addOutput and addOutputFilter.
     */
    public void addOutputFilterClass(String tableIn, String tableOut, String className) {
        String condition = tMapAdapter.getFilterExpression(tableOut);
        String cid = tMapAdapter.getUniqueId();
        sb.append(
                "public static class Filter" + tableOut + "_" + cid + " implements " + "org.apache.spark.api.java.function.FilterFunction<" + className + ">, java.io.Serializable {\n");
        sb.append("private static final long serialVersionUID = 1L;\n");
        sb.append("private ContextProperties context;\n");
        sb.append("public Filter" + tableOut + "_" + cid + "(ContextProperties context) {\n");
        sb.append("this.context = context;\n");
        sb.append("}");
        addVarFieldDeclaration();
        sb.append("@Override\n");
        sb.append("public boolean call(" + className + " " + tableIn + ") {\n");
        declareVarFieldsOnSimpleMapping();
        sb.append("return " + condition + ";\n");
        sb.append("}\n");
        sb.append("}\n");
    }

    /**
     * A Row-based filter for an output fed by a join; makeOutputFilterCallBody writes the whole
     * body, including the return statement.
     */
    public void addJoinedOutputFilterClass(String tableIn, String tableOut, String className) {
        String cid = tMapAdapter.getUniqueId();
        sb.append("public static class Filter" + tableOut + "_" + cid + " implements "
                + "org.apache.spark.api.java.function.FilterFunction<org.apache.spark.sql.Row>, java.io.Serializable {\n");
        sb.append("private static final long serialVersionUID = 1L;\n");
        sb.append("private ContextProperties context;\n");
        sb.append("public Filter" + tableOut + "_" + cid + "(ContextProperties context) {\n");
        sb.append("this.context = context;\n");
        sb.append("}");
        addVarFieldDeclaration();
        sb.append("@Override\n");
        sb.append("public boolean call(org.apache.spark.sql.Row arg) {\n");
        makeOutputFilterCallBody(tableOut);
        sb.append("}\n");
        sb.append("}\n");
    }

    public void addInputFilterClassStructuredStreaming(String table) {
        String condition = tMapAdapter.getFilterExpression(table);
        String cid = tMapAdapter.getUniqueId();

        // Not a join result, so fields are looked up by bare column name, with the cast applied
        // because needCastType is true.
        Map<String, String> fieldsAndReplacements = makeFieldsReplacements(table, false, true);
        Set<String> sortedKeys = TMapExpressionRewriter.getSortedKeys(fieldsAndReplacements);

        condition = TMapExpressionRewriter.replaceFieldReferences(condition, fieldsAndReplacements, sortedKeys, false);

        sb.append("public static class Filter" + table + "_" + cid + " implements "
                + "org.apache.spark.api.java.function.FilterFunction<org.apache.spark.sql.Row>, java.io.Serializable {\n");
        sb.append("private static final long serialVersionUID = 1L;\n");
        sb.append("private ContextProperties context;\n");
        sb.append("public Filter" + table + "_" + cid + "(ContextProperties context) {\n");
        sb.append("this.context = context;\n");
        sb.append("}");
        addVarFieldDeclaration();
        sb.append("@Override\n");
        sb.append("public boolean call(org.apache.spark.sql.Row " + "arg) {\n");
        sb.append("return " + condition + ";\n");
        sb.append("}\n");
        sb.append("}\n");
    }

    /**
     * Emits a local StructType named output + "StructType", with one field per connection column,
     * in metadata order. addStructuredStreamingTransformation and addStructuredStreamingJoins
     * refer to this variable, so it must be emitted first in the same scope. The timestamp flag
     * here does not depend on streaming mode, unlike getCastType.
     */
    public void addStructtype(String tableOut) {
        sb.append("org.apache.spark.sql.types.StructType " + tableOut + "StructType = new org.apache.spark.sql.types.StructType()");
        for (IMetadataColumn col : tMapAdapter.getConnection(tableOut).getMetadataTable().getListColumns()) {
            sb.append(".add(\"" + col.getLabel() + "\", " + TalendToSparkDataType.parseByTypeId(col.getTalendType())
                    .getSparkDataTypeName(col.getPattern(), this.context.useTimestamp(), col.getLength(), col.getPrecision()) + ")");
        }
        sb.append(";");
    }

    public void addSimpleTransformationClass(String tableIn, String tableOut) {
        String cid = tMapAdapter.getUniqueId();
        // The input class comes from the context with no generation fallback, unlike the output
        // class.
        String inClass = context.getOutputRecordStruct(tableIn);
        String outClass = resolveOutputRecordStruct(tableOut);
        sb.append("public static class TransformationContext" + tableIn + "To" + tableOut + "_" + cid
                + " extends org.talend.bigdata.tmap.Transformation<" + inClass + "," + outClass + "> {\n");
        sb.append("private static final long serialVersionUID = 1L;\n");
        sb.append("private ContextProperties context;\n");
        addVarFieldDeclaration();
        sb.append("public TransformationContext" + tableIn + "To" + tableOut + "_" + cid + "(ContextProperties context) {\n");

        sb.append("super(\"" + tableIn + "\",\"" + tableOut + "\", org.apache.spark.sql.Encoders" + ".bean(" + outClass + ".class));\n");
        sb.append("this.context = context;\n");
        sb.append("}\n");

        sb.append("@Override\n");
        // The parameter takes the input table's name, so mapping expressions such as row1.col read
        // bean fields without any rewriting.
        sb.append("public java.util.Iterator<" + outClass + "> call(" + inClass + " " + tableIn + ") {\n");

        String out = outputVariable(tableOut);
        sb.append(outClass + " " + out + " = new " + outClass + "();\n");
        declareVarFieldsOnSimpleMapping();

        for (String[] row : tMapAdapter.getTableContents(tableOut)) {
            // Rows that are null, shorter than two entries or have no expression are skipped,
            // leaving those bean fields at their defaults.
            if (row != null && row.length >= 2 && row[1] != null) {
                String leftSide = out + "." + row[0] + " = ";
                String castType = getCastType(tMapAdapter.getOutputMetadataTable(tableOut).getColumn(row[0]));
                String rightSide = TMapCastHelper.handleCastType(castType, row[1]);

                sb.append(leftSide + rightSide);
            }
        }
        sb.append("return java.util.Arrays.asList(" + out + ").iterator();\n");
        sb.append("}\n");
        sb.append("};\n");
    }

    /**
     * The schema and encoder are constructor arguments; addStructuredStreamingTransformation
     * supplies the output's StructType variable and an encoder taken from an empty DataFrame built
     * with it. makeCallBodyStructuredStreaming writes the whole call body.
     */
    public void addSimpleTransformationClassStructuredStreaming(String tableIn, String tableOut) {
        String cid = tMapAdapter.getUniqueId();

        sb.append("public static class TransformationContext" + tableIn + "To" + tableOut + "_" + cid
                + " extends org.talend.bigdata.tmap.Transformation<" + ROW_CLASS + "," + ROW_CLASS + "> {\n");
        sb.append("private static final long serialVersionUID = 1L;\n");
        sb.append("private ContextProperties context;\n");
        sb.append("private org.apache.spark.sql.types.StructType outputSchema;\n");
        addVarFieldDeclaration();
        sb.append("public TransformationContext" + tableIn + "To" + tableOut + "_" + cid
                + "(ContextProperties context, "
                + "org.apache.spark.sql.types.StructType " + "outputSchema, org.apache.spark.sql.Encoder " + "encoder) {\n");

        sb.append("super(\"" + tableIn + "\",\"" + tableOut + "\", encoder);\n");
        sb.append("this.context = context;\n");
        sb.append("this.outputSchema = outputSchema;\n");
        sb.append("}\n");

        sb.append("@Override\n");
        sb.append("public java.util.Iterator<" + ROW_CLASS + "> call(org.apache.spark.sql.Row arg) {\n");

        makeCallBodyStructuredStreaming(tableOut, false);

        sb.append("}\n");
        sb.append("};\n");

    }

    /**
     * Builds the body of a streaming map: the output filter runs first, and a row that fails it
     * yields an empty iterator, so filtering happens inside the map. Otherwise it returns one
     * GenericRowWithSchema whose values follow the output table's entry order. That order must
     * match the schema's column order, because values are placed by position.
     */
    private void makeCallBodyStructuredStreaming(String tableOut, boolean isAJoinResult) {
        Map<String, String> fieldsAndReplacements = makeFieldsReplacements(tableOut, isAJoinResult, true);
        Set<String> sortedKeys = TMapExpressionRewriter.getSortedKeys(fieldsAndReplacements);

        String filterExpression = tMapAdapter.getFilterExpression(tableOut);

        // Vars are declared before the filter is checked, so a filter expression can use vars.
        declareVarFieldsOnJoin(fieldsAndReplacements);
        if (filterExpression != null) {
            // Output-column references are inlined before input references are rewritten, for the
            // same reason as in toJoinedFilterCondition.
            filterExpression = adaptConditionForOutput(filterExpression, tableOut);
            filterExpression = TMapExpressionRewriter.replaceFieldReferences(filterExpression, fieldsAndReplacements, sortedKeys, false);
            sb.append("if (!(" + filterExpression + ")) {\n");
            sb.append("return java.util.Collections.emptyIterator();\n");
            sb.append("}\n");
        }

        sb.append("return java.util.Arrays.<" + ROW_CLASS
                + ">asList(new org.apache.spark.sql.catalyst.expressions.GenericRowWithSchema(new Object[]{");

        String[][] tableContents = tMapAdapter.getTableContents(tableOut);
        if (tableContents == null || tableContents.length == 0) {
            return;
        }

        for (int i = 0; i < tableContents.length; i++) {
            String[] row = tableContents[i];
            // The closing brace of the array is written with the last entry. An entry whose
            // expression is null is written as null, so values stay aligned with the schema.
            boolean isLastElement = i == tableContents.length - 1;
            String rightSide = row[1] == null ? "null"
                    : TMapExpressionRewriter.replaceFieldReferences(row[1], fieldsAndReplacements, sortedKeys);
            if (isLastElement) {
                sb.append(rightSide + "}");
            } else {
                sb.append(rightSide + ", ");
            }
        }
        sb.append(", outputSchema)).iterator();");
    }

    /**
     * The SQL condition is extended with the watermark interval condition from both tables. The
     * join mode is passed unadjusted, so INNER is not turned into ANTI here.
     */
    public void addSingleJoinClassStructuredStreaming(String tableLeft, String tableRight, String tableOut) {
        String sqlCondition = joinConditions.makeRegularSqlJoin(tableLeft, tableRight);
        sqlCondition = watermarks.addIntervalCondition(sqlCondition, tableLeft, tableRight);

        String cid = tMapAdapter.getUniqueId();
        sb.append(
                "public static class SingleJoinContext" + tableLeft + tableRight + tableOut + "_" + cid + " extends org.talend.bigdata.tmap.joins.SingleJoin<" + ROW_CLASS + "> {");
        sb.append("private static final long serialVersionUID = 1L;\n");
        sb.append("private ContextProperties context;\n");
        sb.append("private org.apache.spark.sql.types.StructType " + "outputSchema;\n");
        addVarFieldDeclaration();

        sb.append("public SingleJoinContext" + tableLeft + tableRight + tableOut + "_" + cid + " (ContextProperties context, "
                + "org.apache.spark.sql.types.StructType outputSchema, org.apache.spark.sql.Encoder " + "encoder) {\n");
        sb.append("super(\"" + tableLeft + "\",\"" + tableRight + "\",\"" + tableOut + "\",");
        sb.append(sqlCondition + ",");
        sb.append("\"" + this.getDatasetJoinMode(tableRight) + "\", encoder); \n");
        sb.append("this.context = context;\n");
        sb.append("this.outputSchema = outputSchema;\n}\n");
        sb.append("@Override\n");
        sb.append("public java.util.Iterator<" + ROW_CLASS + "> "
                + "call(org.apache.spark.sql.Row arg) {\n");
        makeCallBodyStructuredStreaming(tableOut, true);
        sb.append("}\n");
        sb.append("};\n");
    }

    /**
     * Emits a static FirstJoin field with streaming enabled and an explicit column list. The cast
     * covers the whole call chain, so the field receives the result of setColumnsToSelect typed as
     * FirstJoin.
     */
    public void addFirstJoinClassStructuredStreaming(String tableLeft, String tableRight, String tableOut) {
        String cid = tMapAdapter.getUniqueId();
        String joinName = String.format("join%s%s%s%s", tableLeft, tableRight, tableOut, cid);
        String sqlCondition = joinConditions.makeRegularSqlJoin(tableLeft, tableRight);
        sqlCondition = watermarks.addIntervalCondition(sqlCondition, tableLeft, tableRight);
        String joinMode = getDatasetJoinMode(tableRight);

        sb.append(String.format("private static org.talend.bigdata.tmap.joins.FirstJoin %s = " + "(org.talend.bigdata.tmap.joins.FirstJoin) "
                + "new org.talend.bigdata.tmap.joins.FirstJoin(\n", joinName));
        sb.append(String.format("\"%s\", \"%s\", \"%s\", %s, \"%s\")\n", tableLeft, tableRight, tableOut, sqlCondition, joinMode));
        sb.append(".setStructuredStreaming()\n");

        String javaListContents = makeAllColumnsSelection(tableLeft, tableRight);

        // The Java list of column names is converted to a Scala Seq inside the generated code,
        // which is the form setColumnsToSelect receives.
        String columnsToSelect = String.format("scala.collection.JavaConverters.asScalaBuffer" + "(java.util.Arrays.asList(%s)).toList().toSeq()", javaListContents);
        sb.append(String.format(".setColumnsToSelect(%s);\n", columnsToSelect));
    }

    /**
     * Returns quoted `table_column` names, right table first, then left. Example: left row1 {id}
     * and right row2 {id, v} give `"row2_id", "row2_v", "row1_id"`. The left table's timestamp
     * column is appended after these. The prefixed form matches the names fieldReplacement reads
     * from joined Rows.
     */
    private String makeAllColumnsSelection(String tableLeft, String tableRight) {
        Stream<String> leftColsStream = tMapAdapter.getConnection(tableLeft).getMetadataTable().getListColumns().stream()
                .map(col -> String.format("\"%s_%s\"", tableLeft, col.getColumnName()));

        Stream<String> rightColsStream = tMapAdapter.getConnection(tableRight).getMetadataTable().getListColumns().stream()
                .map(col -> String.format("\"%s_%s\"", tableRight, col.getColumnName()));

        List<String> allColumns = Stream.concat(rightColsStream, leftColsStream).collect(Collectors.toList());

        String timestampColumn = watermarks.findTimestampColumn(tableLeft);
        addTimestampColumnSelection(allColumns, timestampColumn);

        return String.join(", ", allColumns);
    }

    /**
     * Leaves the list unchanged for a null column or one already present; the value is compared
     * and added as-is, so it is only deduplicated when it has the same quoted form.
     */
    private void addTimestampColumnSelection(List<String> columns, String timestampColumn) {
        if (timestampColumn == null || columns.contains(timestampColumn)) {
            return;
        }
        columns.add(timestampColumn);
    }

    /**
     * Same chain as the streaming first join but builds a TemporaryJoin. Unlike the non-streaming
     * temporary join, its constructor here also receives the left table.
     */
    public void addTemporaryJoinClassStructuredStreaming(String tableLeft, String tableRight, String tableOut) {
        String cid = tMapAdapter.getUniqueId();
        String joinName = String.format("join%s%s%s%s", tableLeft, tableRight, tableOut, cid);
        String sqlCondition = joinConditions.makeRegularSqlJoin(tableLeft, tableRight);
        sqlCondition = watermarks.addIntervalCondition(sqlCondition, tableLeft, tableRight);

        String joinMode = getDatasetJoinMode(tableRight);

        sb.append(String.format("private static org.talend.bigdata.tmap.joins.TemporaryJoin %s = " + "(org.talend.bigdata.tmap.joins.TemporaryJoin) "
                + "new org.talend.bigdata.tmap.joins.TemporaryJoin(\n", joinName));
        sb.append(String.format("\"%s\", \"%s\", \"%s\", %s, \"%s\")\n", tableLeft, tableRight, tableOut, sqlCondition, joinMode));

        sb.append(".setStructuredStreaming()\n");

        String javaListContents = makeAllColumnsSelection(tableLeft, tableRight);
        String columnsToSelect = String.format("scala.collection.JavaConverters.asScalaBuffer" + "(java.util.Arrays.asList(%s)).toList().toSeq()", javaListContents);
        sb.append(String.format(".setColumnsToSelect(%s);\n", columnsToSelect));
    }

    /**
     * Streaming counterpart of addLastJoinClass, using Row output with a schema and encoder. As in
     * the bean version, the constructor gets the right table and output but not the left table.
     */
    public void addLastJoinClassStructuredStreaming(String tableLeft, String tableRight, String tableOut) {
        String sqlCondition = joinConditions.makeRegularSqlJoin(tableLeft, tableRight);
        sqlCondition = watermarks.addIntervalCondition(sqlCondition, tableLeft, tableRight);

        String cid = tMapAdapter.getUniqueId();

        sb.append(
                "public static class LastJoinContext" + tableLeft + tableRight + tableOut + "_" + cid + " extends " + "org.talend.bigdata.tmap.joins.LastJoin<" + ROW_CLASS + "> {");
        sb.append("private static final long serialVersionUID = 1L;\n");
        sb.append("private ContextProperties context;\n");
        sb.append("private org.apache.spark.sql.types.StructType " + "outputSchema;\n");

        addVarFieldDeclaration();

        sb.append("public LastJoinContext" + tableLeft + tableRight + tableOut + "_" + cid + "(ContextProperties context, "
                + "org.apache.spark.sql.types.StructType outputSchema, org.apache.spark.sql.Encoder " + "encoder) {\n");
        sb.append("super(\"" + tableRight + "\",\"" + tableOut + "\",");
        sb.append(sqlCondition + ",");
        sb.append("\"" + this.getDatasetJoinMode(tableRight) + "\", encoder);\n");
        sb.append("this.context = context;\n");
        sb.append("this.outputSchema = outputSchema;\n}\n");

        sb.append("@Override\n");
        sb.append("public java.util.Iterator<" + ROW_CLASS + "> "
                + "call(org.apache.spark.sql.Row arg) {\n");

        makeCallBodyStructuredStreaming(tableOut, true);
        sb.append("}\n");
        sb.append("};\n");
    }

    public void declareTMap() {
        // Opens the builder expression without a semicolon; the addInput, addTransformation,
        // addJoin and addOutputFilter calls chain onto it until buildTMap closes it. The variable
        // tMapDs is what addOutput and getOutput use.
        sb.append("org.talend.bigdata.tmap.TMapDataset tMapDs = new org.talend.bigdata.tmap.TMapDataset.Builder()");
    }

    public void addFilteredInput(String className, String table) {
        String cid = tMapAdapter.getUniqueId();
        // The trailing ", " is needed because appendInput places this argument directly before the
        // streaming flag. The class name matches addInputFilterClass and its streaming variant.
        this.appendInput(className, table, "new Filter" + table + "_" + cid + "(context), ");
    }

    public void addInput(String className, String table) {
        this.appendInput(className, table, "");
    }

    /**
     * Appends one TMapInput built from the table name, dataset variable `ds_` + connection name,
     * unique-match flag, join key array, optional filter and streaming flag. The main input is
     * never unique-match and has null keys. Example: lookup row2 in UNIQUE_MATCH mode with key id
     * gives `"row2", ds_row2, true, new org.apache.spark.sql.Column[]{ds_row2.col("id")}, false`.
     * The watermark chain is appended to the TMapInput before the closing parenthesis of addInput.
     */
    private void appendInput(String className, String table, String filterArgument) {
        String inputDsName = "ds_" + tMapAdapter.getConnection(table).getName();
        boolean isMain = table.equals(tMapAdapter.getInputMainName());
        boolean isUniqueMatch = !isMain && "UNIQUE_MATCH".equals(tMapAdapter.getInputMatchingMode(table));
        String joinKeys = isMain ? "null" : mkJoinKeyString(tMapAdapter.getJoinKeys(table), inputDsName);
        boolean isStructuredStreaming = "STRUCTUREDSTREAMING".equals(componentType);

        sb.append(".addInput(new org.talend.bigdata.tmap.TMapInput<" + className + ">(\n");
        sb.append("\"" + table + "\", " + inputDsName + ", " + isUniqueMatch + ", " + joinKeys + ", " + filterArgument
                + isStructuredStreaming + ")\n");
        sb.append(watermarks.buildWatermarkChain(table));
        sb.append(")\n");
    }

    private static String mkJoinKeyString(String[] keys, String inputDsName) {
        // Null or no keys yield the literal text "null", the same value the main input gets.
        if (keys == null || keys.length == 0) {
            return "null";
        }

        StringBuilder sb = new StringBuilder("new org.apache.spark.sql.Column[]{");
        for (int i = 0; i < keys.length; i++) {
            sb.append(inputDsName + ".col(\"").append(keys[i]).append("\")");
            if (i < keys.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("}");
        return sb.toString();
    }

    public void addTransformation(String tableIn, String tableOut) {
        String cid = tMapAdapter.getUniqueId();
        sb.append(".addTransformation(new TransformationContext" + tableIn + "To" + tableOut + "_" + cid + "(context))\n");
    }

    public void addStructuredStreamingTransformation(String tableIn, String tableOut) {
        String cid = tMapAdapter.getUniqueId();
        // Needs a SparkSession variable `ss` and the output's StructType variable in the generated
        // scope; the encoder is taken from an empty DataFrame built with that schema.
        sb.append(".addTransformation(new TransformationContext" + tableIn + "To" + tableOut + "_" + cid + "(context, " + tableOut
                + "StructType, " + "ss.createDataFrame(java.util.Collections.emptyList(), " + tableOut + "StructType).encoder()))\n");
    }

    public void addJoins(String tableOut, List<String> linkedTable) {
        this.appendJoins(tableOut, linkedTable, "context");
    }

    public void addStructuredStreamingJoins(String tableOut, List<String> linkedTable) {
        // The streaming join classes take the schema and encoder as extra constructor arguments,
        // so these are added after context.
        String contextArguments = "context, " + tableOut + "StructType, "
                + "ss.createDataFrame(java.util.Collections.emptyList(), " + tableOut + "StructType).encoder()";
        this.appendJoins(tableOut, linkedTable, contextArguments);
    }

    private void appendJoins(String tableOut, List<String> linkedTable, String contextArguments) {
        // Two linked tables use the single-join class named after both of them.
        if (linkedTable.size() == 2) {
            sb.append(".addJoin(new SingleJoinContext" + linkedTable.get(0) + linkedTable.get(1) + tableOut + "_"
                    + tMapAdapter.getUniqueId() + "(" + contextArguments + "))\n");
            return;
        }

        String cid = tMapAdapter.getUniqueId();
        String firstTable = linkedTable.get(0);
        int lastIndex = linkedTable.size() - 1;

        // With more tables, each middle table i adds the static field `join` + first + table i +
        // output + cid. The last table adds the LastJoinContext class. Example:
        // [row1,row2,row3,row4] into out1 gives join row1row2out1, join row1row3out1 and
        // LastJoinContextrow1row4out1_cid. One table gives LastJoinContextrow1row1out1_cid, and an
        // empty list makes get(0) throw IndexOutOfBoundsException.
        for (int i = 1; i < lastIndex; i++) {
            sb.append(".addJoin(join" + firstTable + linkedTable.get(i) + tableOut + cid + ")\n");
        }

        sb.append(".addJoin(new LastJoinContext" + firstTable + linkedTable.get(lastIndex) + tableOut + "_" + cid + "(" + contextArguments + "))\n");
    }

    public void buildTMap() {
        // Ends the chain opened by declareTMap; every addOutput call must come after this.
        sb.append(".build();\n");
    }

    /**
     * Marks the output with OUTPUT_REJECT when it collects filter rejects; no filter or inner-join
     * reject flag is added here.
     */
    public void addSimpleOutput(String outputTable, String inputTable) {
        String outClass = resolveOutputRecordStruct(outputTable);
        sb.append("tMapDs.addOutput(new org.talend.bigdata.tmap.TMapOutput<" + outClass + ">(\n");
        sb.append("\"" + outputTable + "\", \"" + inputTable + "\"");

        if (tMapAdapter.isOutputRejectFilters(outputTable)) {
            sb.append(", org.talend.bigdata.tmap.TMapOutput.OutputType.OUTPUT_REJECT");
        }

        sb.append("));\n");
    }

    /**
     * Adds reject flags for filter and inner-join rejects. The output's filter is passed in the
     * constructor for exactly one input, and through setJoinOutputFilter for several inputs. With
     * an empty input list no filter is attached even when an expression exists. Example: out1 with
     * a filter fed by ["row1","row2"] gets `.setJoinOutputFilter(new Filterout1_cid(context))`.
     */
    public void addOutput(String outputTable, List<String> inputTables) {
        String cid = tMapAdapter.getUniqueId();
        String outClass = resolveOutputRecordStruct(outputTable);
        String inputTablesArg = inputTables.stream().map(s -> "\"" + s + "\"").collect(Collectors.joining(", "));
        sb.append("tMapDs.addOutput(new org.talend.bigdata.tmap.TMapOutput<" + outClass + ">(\n");
        sb.append("\"" + outputTable + "\", java.util.Arrays.asList(" + inputTablesArg + ")");

        if (tMapAdapter.isOutputRejectFilters(outputTable)) {
            sb.append(", org.talend.bigdata.tmap.TMapOutput.OutputType.OUTPUT_REJECT");
        }

        if (tMapAdapter.isOutputRejectInner(outputTable)) {
            sb.append(", org.talend.bigdata.tmap.TMapOutput.OutputType.INNER_JOIN_REJECT");
        }

        if (tMapAdapter.getFilterExpression(outputTable) != null && inputTables.size() == 1) {
            sb.append(", new Filter" + outputTable + "_" + cid + "(context)");
        }

        sb.append(")");

        if (tMapAdapter.getFilterExpression(outputTable) != null && inputTables.size() > 1) {
            sb.append(".setJoinOutputFilter(new Filter" + outputTable + "_" + cid + "(context))");
        }
        sb.append(");\n");
    }

    /**
     * A chain call, so it must be emitted between declareTMap and buildTMap; the filter class name
     * matches addOutputFilterClass.
     */
    public void addOutputFilter(String tableIn, String tableOut) {
        String cid = tMapAdapter.getUniqueId();
        sb.append(".addOutputFilter(\"" + tableIn + "\",new Filter" + tableOut + "_" + cid + "(context),\"" + tableOut + "\")\n");
    }

    /**
     * Streaming outputs carry no reject flags or filters; their filtering is done inside the map
     * by makeCallBodyStructuredStreaming.
     */
    public void addStructuredStreamingSimpleOutput(String outputTable, String inputTable) {
        sb.append("tMapDs.addOutput(new org.talend.bigdata.tmap.TMapOutput<" + ROW_CLASS + ">(\n");
        sb.append("\"" + outputTable + "\", \"" + inputTable + "\"));\n");
    }

    public void addStructuredStreamingOutput(String outputTable, List<String> inputTables) {
        String inputTablesArg = inputTables.stream().map(s -> "\"" + s + "\"").collect(Collectors.joining(", "));
        sb.append("tMapDs.addOutput(new org.talend.bigdata.tmap.TMapOutput<" + ROW_CLASS + ">(\n");
        sb.append("\"" + outputTable + "\", java.util.Arrays.asList(" + inputTablesArg + ")));\n");
    }

    public void getOutput(String outputTable) {
        // Assigns without declaring, so the generated code must already declare `ds_` + output.
        sb.append("ds_" + outputTable + " = tMapDs.getOutput(\"" + outputTable + "\").getOutputDS();\n");
    }

    /**
     * Returns the adapter's mode unchanged; getAdjustedJoinMode is the variant that turns INNER
     * into ANTI for inner-reject outputs.
     */
    private String getDatasetJoinMode(String table) {
        return tMapAdapter.getJoinMode(table);
    }

}
