/*
 * Builds a single-line Java string literal holding a SELECT ... FROM ... WHERE query for one
 * output table of the SAP map component. Data flows from the internal mapper model: output column
 * expressions become the select list, input tables and their join flags become the FROM and ON
 * parts, non-join input filters and output where entries become WHERE, and output "other" clauses
 * are appended last. The other clauses go at the end of WHERE when a WHERE exists, and at the end
 * of FROM otherwise. Context variables are spliced in by closing the literal and concatenating
 * them, and handleQuery then closes the literal again.
 */
package org.talend.designer.sapelt.language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IProcess;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.sapelt.SAPMapComponent;
import org.talend.designer.sapelt.expressionutils.DataMapExpressionParser;
import org.talend.designer.sapelt.language.operator.SapOperator;
import org.talend.designer.sapelt.language.operator.SapOperatorManager;
import org.talend.designer.sapelt.model.JoinType;
import org.talend.designer.sapelt.model.table.InputDataTable;
import org.talend.designer.sapelt.model.table.OutputDataTable;
import org.talend.designer.sapelt.model.tableentry.AdditionalClauseEntry;
import org.talend.designer.sapelt.model.tableentry.DataTableEntry;
import org.talend.designer.sapelt.model.tableentry.InputColumnTableEntry;
import org.talend.designer.sapelt.model.tableentry.TableEntryLocation;

/**
 * This class is for generating SQL script. Function:<br>
 * 1. build the whole SQL;
 */
public class ScriptGenerationManager {

    /**
     * Source of the mapper model, the language with its operator manager, and the process whose
     * default context supplies variable names.
     */
    private SAPMapComponent component;

    private static final String SELECT = "SELECT";
    private static final String FROM = "FROM";
    private static final String WHERE = "WHERE";
    private static final String AND = "AND";
    private static final String ON_CONDITION = "ON";
    private static final String SPACE = " ";
    /**
     * A newline followed by five spaces, used to indent each part of the formatted query.
     */
    private static final String NEW_LINE = "\n     ";
    private static final String DEFAULT_TAB_SPACE_STRING = "";
    /**
     * Only read by handleQuery, where an empty value lets a trailing "+ \"" be cut off.
     */
    private String tabSpaceString = DEFAULT_TAB_SPACE_STRING;
    private static final String PREFIX_FIELD_NAME = SapLanguageConstants.PREFIX_FIELD_NAME;

    /**
     * Built from the mapper language; it turns an output column expression into the table/column
     * locations it refers to.
     */
    private DataMapExpressionParser parser;

    /**
     * Side output of getSelectStatement: one slot per output column, holding the alias or null;
     * getAlias copies it into its cache.
     */
    private String[] currentAliasArray;

    public ScriptGenerationManager(SAPMapComponent component) {
        this.component = component;
        parser = new DataMapExpressionParser(component.getMapperMain().getMapperManager().getLanguage());
    }


    /**
     * Build and retrieves whole SQL for given output table.
     *
     * @param outputTableName
     * @return
     */
    public String buildSql(String outputTableName) {
        // The whole query is built in formatted mode (format = true), so joins and AND connectors
        // get line breaks.
        String result = "";
        String selectStatement = SELECT + NEW_LINE + getSelectStatement(outputTableName) + NEW_LINE;
        String fromStatment = FROM + SPACE + getFromStatment(outputTableName, true) + NEW_LINE;
        String whereClause = getWhereClause(outputTableName, true);
        // An empty or blank WHERE part is dropped completely, so no bare WHERE keyword is emitted.
        if (!whereClause.trim().isEmpty()) {
            whereClause = WHERE + SPACE + whereClause;
        }
        // The opening quote starts a Java string literal; handleQuery closes it based on how the
        // text ends.
        result = "\"" + selectStatement + fromStatment + whereClause;
        result = handleQuery(result);
        return result;
    }

    /**
     * Caches the alias array per output table name; entries are never refreshed, so the aliases
     * stay fixed for the life of this manager even if the model changes.
     */
    private Map<String, String[]> outputTableName2Alias = new HashMap<>();

    public String getAlias(String outputTableName, int index) {
        // On the first request, rebuilds the select list only to capture its alias array; an
        // unknown table caches null.
        if (!outputTableName2Alias.containsKey(outputTableName)) {
            getSelectStatement(outputTableName);
            outputTableName2Alias.put(outputTableName, currentAliasArray);
        }
        String[] aliasArray = outputTableName2Alias.get(outputTableName);

        if (aliasArray == null) {
            return null;
        }
        // The index is the output column's position; it yields null for columns without an alias,
        // and throws if it is beyond the column count.
        return aliasArray[index];
    }

    /**
     * Build SELECT statement for given output table.
     *
     * @param outputTableName
     * @return
     */
    public String getSelectStatement(String outputTableName) {
        // Reset first so that an unknown table leaves the alias array null instead of keeping a
        // previous table's aliases.
        currentAliasArray = null;
        OutputDataTable outputTable = getOutputTableByName(outputTableName);
        String selectField = "";
        if (outputTable != null) {
            // First pass: map each referenced input column name to the output columns whose
            // expressions refer to it. The key is the column name alone, so the same name under
            // different tables counts together.
            Map<String, List<DataTableEntry>> columnMap = new HashMap<String, List<DataTableEntry>>();
            Map<String, TableEntryLocation[]> columnAndLocations = new HashMap<String, TableEntryLocation[]>();
            for (IColumnEntry columnEntry : outputTable.getColumnEntries()) {
                DataTableEntry column = (DataTableEntry) columnEntry;
                // Columns with a null or empty expression produce nothing and are skipped in both
                // passes.
                if (column.getExpression() == null || column.getExpression().isEmpty() == true) {
                    continue;
                }
                TableEntryLocation[] locations = parser.parseTableEntryLocations(column.getExpression());
                columnAndLocations.put(column.getName(), locations);
                for (TableEntryLocation location : locations) {
                    String columnName = location.columnName;
                    List<DataTableEntry> list = columnMap.get(columnName);
                    if (list == null) {
                        list = new ArrayList<DataTableEntry>();
                        columnMap.put(columnName, list);
                    }
                    list.add(column);
                }
            }

            List<DataTableEntry> entrysNeedAlias = new ArrayList<DataTableEntry>();

            for (String columnName : columnMap.keySet()) {
                List<DataTableEntry> list = columnMap.get(columnName);
                // A name referred to more than once needs aliases on all its referrers: with A =
                // "t1~id" and B = "t2~id", both A and B are aliased; "t1~x + t1~x" in one column
                // also counts twice.
                if (list.size() > 1) {
                    entrysNeedAlias.addAll(list);
                }
            }

            Set<String> aliasLabels = new HashSet<String>();

            // The names of aliased output columns; any other column whose expression uses an input
            // column with one of these names also gets an alias, so output and input names cannot
            // clash.
            for (DataTableEntry columnEntry : entrysNeedAlias) {
                aliasLabels.add(columnEntry.getName());
            }


            List<IColumnEntry> entries = outputTable.getColumnEntries();
            currentAliasArray = new String[entries.size()];
            int i = 0;
            for (IColumnEntry columnEntry : entries) {
                DataTableEntry column = (DataTableEntry) columnEntry;
                if (column.getExpression() == null || column.getExpression().isEmpty() == true) {
                    // The index still advances so alias slots stay aligned with the output column
                    // positions.
                    i++;
                    continue;
                }
                // Each field is the raw expression followed by one space, optionally followed by
                // its alias and one more space, e.g. "t1~id A t2~id B ".
                selectField += column.getExpression() + SPACE;
                boolean needAlias = false;
                if (entrysNeedAlias.contains(column) == false) {
                    TableEntryLocation[] tableEntryLocations = columnAndLocations.get(column.getName());
                    for (TableEntryLocation location : tableEntryLocations) {
                        if (aliasLabels.contains(location.columnName)) {
                            needAlias = true;
                            break;
                        }
                    }
                } else {
                    needAlias = true;
                }

                if (needAlias) {
                    selectField += column.getName() + SPACE;
                    currentAliasArray[i] = column.getName();
                }

                i++;


            }



            columnMap.clear();
            columnAndLocations.clear();
        }

        return selectField;
    }

    /**
     * Build FROM statement for given output table.
     *
     * @param outputTableName
     * @return
     */
    public String getFromStatment(String outputTableName) {
        return getFromStatment(outputTableName, false);
    }

    /**
     * Build FROM statement for given output table.
     *
     * @param outputTableName
     * @return
     */
    public String getFromStatment(String outputTableName, boolean format) {
        // Returns an empty string when no output table has the given name; the input table list is
        // the same for every output table.
        OutputDataTable outputTable = getOutputTableByName(outputTableName);
        String fromStatment = "";
        if (outputTable != null) {
            // loop join. First table will not use join type.
            List<InputDataTable> inputTables = component.getMapperMain().getInternalMapperModel().getInputDataMapTables();
            for (int i = 0; i < inputTables.size(); i++) {
                InputDataTable inputTable = inputTables.get(i);
                // The first table, and any table whose join type has the same enum name as
                // NO_JOIN, is listed by name only; every other table gets "<join label> <name> ON
                // <conditions>".
                if (i == 0 || inputTable.getJoinType().name().equals(JoinType.NO_JOIN.name())) {
                    fromStatment += inputTable.getName() + SPACE;
                } else {
                    fromStatment += getConnectorOperator(inputTable.getJoinType().getLabel(), format, true) + inputTable.getName() + getConnectorOperator(ON_CONDITION, format, true) + getJoinConditions(inputTable, format);
                }
            }
            // Other clauses are put here only when there is no WHERE text, because getWhereClause
            // appends them itself otherwise; this keeps them at the end of the query exactly once.
            if(getWhereClause(outputTableName).trim().isEmpty()) {
                fromStatment += getOthereClause(outputTable, format);
            }
        }
        return fromStatment;
    }

    /**
     * Retrieves the join conditions ("ON" clause) for given table.
     *
     * @param table
     * @param format
     * @return
     */
    private String getJoinConditions(InputDataTable table, boolean format) {
        // Only columns flagged as join keys count. Their conditions are joined with AND, and empty
        // conditions are skipped without adding a connector.
        String expression = "";
        String no_join_condition = "/* Join conditions are not set */";
        boolean atLeastOneJoinKey = false;
        List<IColumnEntry> columns = table.getColumnEntries();
        for (IColumnEntry column : columns) {
            InputColumnTableEntry table_entry = (InputColumnTableEntry) column;
            if (!table_entry.isJoin()) {
                continue;
            }
            String expressionToAppend = getOperatorAndExpression(table, table_entry);
            if (!expression.isEmpty() && !expressionToAppend.isEmpty()) {
                expression += getConnectorOperator(AND, format, false);
            }
            if (!expressionToAppend.isEmpty()) {
                expression += expressionToAppend;
            }
            atLeastOneJoinKey = true;
        }
        // The placeholder appears only when no column is a join key. If join keys exist but all
        // their conditions are empty, the result is an empty string instead.
        if (!atLeastOneJoinKey) {
            expression = no_join_condition;
        }
        return expression;
    }

    /**
     * Builds "table~originalDbColumn op [value] " for one input column, with context variables
     * spliced into the value. It returns an empty string when the operator is not recognized, and
     * also for a two-operand operator with an empty value.
     */
    private String getOperatorAndExpression(InputDataTable table, InputColumnTableEntry table_entry) {
        String expression = "";
        SapOperatorManager operatorManager = component.getMapperMain().getMapperManager().getLanguage().getOperatorManager();
        String opValue = table_entry.getOperator();
        SapOperator operator = operatorManager.getOperatorFromValue(opValue);
        if (operator != null) {
            String express = table_entry.getExpression();
            // Mono-operand operators ignore the column's expression, so "t1~c IS NULL " needs no
            // value.
            if (operator.isMonoOperand()) {
                expression = table.getName() + PREFIX_FIELD_NAME + table_entry.getOriginalDbColumnName() + SPACE
                        + table_entry.getOperator() + SPACE;
            } else if (!StringUtils.isEmpty(express)) {
                String exp = replaceVariablesForExpression(component, express);
                expression += table.getName() + PREFIX_FIELD_NAME + table_entry.getOriginalDbColumnName() + SPACE
                    + table_entry.getOperator() + SPACE + exp + SPACE;

            }
        }
        return expression;
    }


    /**
     * For a formatted AND (breakBefore false) the result is " AND\n     ", which breaks after the
     * keyword; for a join or ON (breakBefore true) it breaks before. Unformatted output just puts
     * single spaces around the keyword.
     */
    private String getConnectorOperator(String condition, boolean format, boolean breakBefore) {
        if (format) {
            if (breakBefore) {
                return NEW_LINE + condition + SPACE;
            } else {
                return SPACE + condition + NEW_LINE;
            }
        } else {
            return addSpace(condition);
        }

    }

    private String addSpace(String str) {
        return SPACE + str + SPACE;
    }

    /**
     * Build WHERE clause (input filters + where entries + other clauses) for given output table.
     *
     * @param outputTableName
     * @return
     */
    public String getWhereClause(String outputTableName) {
        return getWhereClause(outputTableName, false);
    }

    /**
     * Build WHERE clause (input filters + where entries + other clauses) for given output table.
     *
     * @param outputTableName
     * @return
     */
    public String getWhereClause(String outputTableName, boolean format) {
        // A missing output table still returns the input filters, but without where entries or
        // other clauses.
        OutputDataTable outputTable = getOutputTableByName(outputTableName);
        String whereClause = "";
        List<InputDataTable> inputTables = component.getMapperMain().getInternalMapperModel().getInputDataMapTables();
        for (InputDataTable inputTable : inputTables) {
            for (IColumnEntry element : inputTable.getColumnEntries()) {
                InputColumnTableEntry table_entry = (InputColumnTableEntry) element;
                boolean isWhereEntry = false;
                // Every column of a table with NO_JOIN is a filter; for a joined table only
                // non-join columns are, since join columns go to the ON clause.
                if (inputTable.getJoinType() == JoinType.NO_JOIN) {
                    isWhereEntry = true;
                } else {
                    if (!table_entry.isJoin()) {
                        isWhereEntry = true;
                    }
                }
                if (isWhereEntry) {
                    String expressionToAppend = getOperatorAndExpression(inputTable, table_entry);
                    if (!whereClause.isEmpty() && !expressionToAppend.isEmpty()) {
                        whereClause += getConnectorOperator(AND, format, false);
                    }
                    if (!expressionToAppend.isEmpty()) {
                        whereClause += expressionToAppend;
                    }
                }
            }
        }
        if (outputTable != null) {
            for (AdditionalClauseEntry where_entry : outputTable.getWhereClauseEntries()) {
                String expression = where_entry.getExpression();
                if (expression != null && expression.isEmpty() == false) {
                    // Unlike the filter loop, the AND here depends only on the text built so far,
                    // because this expression is known to be non-empty.
                    if (!whereClause.isEmpty()) {
                        whereClause += getConnectorOperator(AND, format, false);
                    }
                    String exp = replaceVariablesForExpression(component, expression);
                    whereClause += exp + SPACE;
                }
            }
            // Other clauses are attached only to a non-blank WHERE; getFromStatment handles the
            // blank case.
            if(!whereClause.trim().isEmpty()) {
                whereClause += getOthereClause(outputTable, format);
            }

        }

        return whereClause;
    }

    private String getOthereClause(OutputDataTable outputTable, boolean format) {
        String otherClause = "";
        // In formatted mode the newline is added even when no other clause has text.
        if(format) {
            otherClause = NEW_LINE;
        }
        for (AdditionalClauseEntry otherEntry : outputTable.getOtherClauseEntries()) {
            String expression = otherEntry.getExpression();
            if (expression != null && expression.isEmpty() == false) {
                String exp = replaceVariablesForExpression(component, expression);
                otherClause += exp + SPACE;
            }
        }
        return otherClause;
    }

    private OutputDataTable getOutputTableByName(String outputTableName) {
        List<OutputDataTable> outputTables = component.getMapperMain().getInternalMapperModel().getOutputDataMapTables();
        OutputDataTable outputTable = null;
        // Names are compared exactly and the first match wins; null means no output table has that
        // name.
        for (OutputDataTable table : outputTables) {
            if (table.getName().equals(outputTableName)) {
                outputTable = table;
                break;
            }
        }
        return outputTable;
    }


    /**
     * Replaces context variables with the concatenated result
     *
     * @param expression
     * @return
     */
    protected String replaceVariablesForExpression(SAPMapComponent component, String expression) {
        // Returns null for null input; otherwise each whole-word "context.<name>" closes the
        // literal and concatenates the variable, e.g. "x = context.limit" becomes "x = \"
        // +context.limit+ \"". The \b boundaries keep "context.a" from matching inside
        // "context.ab".
        if (expression == null)
            return null;

        List<String> contextList = getContextList(component);

        for (String context : contextList) {
            if (expression.contains(context)) {
                expression = expression.replaceAll("\\b" + context + "\\b", "\" +" + context + "+ \"");
            }
        }
        return expression;
    }

    /**
     * "context.var" strings list
     *
     * @return
     */
    protected List<String> getContextList(SAPMapComponent component) {
        List<String> contextList = new ArrayList<String>();
        // Only the default context's parameters are collected, each as "context." plus the
        // parameter name.
        IProcess process = component.getProcess();
        IContext context = process.getContextManager().getDefaultContext();
        List<IContextParameter> paraList = context.getContextParameterList();

        for (IContextParameter para : paraList) {
            contextList.add("context." + para.getName());
        }

        return contextList;
    }

    /**
     * Makes sure the quoted query is closed properly.
     *
     * @param query
     * @return
     */
    protected String handleQuery(String query) {
        if (query != null) {
            // Text that does not end with a quote gets one to close the literal. Text ending with
            // an escaped quote gets " \"", so the final quote is not read as escaped.
            if (query.trim().endsWith("\"") != true) {
                query += "\"";
            } else if (query.trim().endsWith("\\\"") == true) {
                query += " \"";
            } else if (query.trim().endsWith("+ \"") == true) {
                if ("".equals(tabSpaceString)) {
                    query = query.substring(0, query.lastIndexOf("+ \""));
                } else {
                    query += "\"";
                }
            }

        }
        return query;
    }
}
