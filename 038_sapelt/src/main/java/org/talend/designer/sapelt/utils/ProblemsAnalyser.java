/*
 * Checks every column and clause expression of the mapper against the input tables, and turns each
 * reference it cannot resolve into an error problem for the component. checkProblems walks the
 * inputs and then the outputs, parses each expression into table~column locations and asks isKnown
 * about each one. A new list is built on each call, and it is empty when all references resolve.
 */
package org.talend.designer.sapelt.utils;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.Problem;
import org.talend.core.model.process.Problem.ProblemStatus;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.abstractmap.model.tableentry.ITableEntry;
import org.talend.designer.sapelt.SAPMapComponent;
import org.talend.designer.sapelt.expressionutils.DataMapExpressionParser;
import org.talend.designer.sapelt.i18n.Messages;
import org.talend.designer.sapelt.model.MapperModel;
import org.talend.designer.sapelt.model.table.AbstractDataMapTable;
import org.talend.designer.sapelt.model.table.InputDataTable;
import org.talend.designer.sapelt.model.table.OutputDataTable;
import org.talend.designer.sapelt.model.tableentry.DataTableEntry;
import org.talend.designer.sapelt.model.tableentry.TableEntryLocation;

/**
 * Finds the expressions of the mapper that refer to a table or a column that no input holds.
 */
public class ProblemsAnalyser {

    private final SAPMapComponent component;

    public ProblemsAnalyser(SAPMapComponent component) {
        this.component = component;
    }

    public List<Problem> checkProblems() {
        List<Problem> problems = new ArrayList<Problem>();
        MapperModel model = component.getMapperMain().getInternalMapperModel();
        // The parser is built once for the mapper manager's language and reused for every
        // expression.
        DataMapExpressionParser parser = new DataMapExpressionParser(component.getMapperMain().getMapperManager()
                .getLanguage());
        List<AbstractDataMapTable> tables = new ArrayList<AbstractDataMapTable>(model.getInputDataMapTables());
        tables.addAll(model.getOutputDataMapTables());
        for (AbstractDataMapTable table : tables) {
            // The entries are copied into a new list so the clause entries can be appended without
            // changing the table's own list.
            List<ITableEntry> entries = new ArrayList<ITableEntry>(table.getColumnEntries());
            if (table instanceof OutputDataTable) {
                // Output tables also carry WHERE clauses and other clauses, whose expressions are
                // checked the same way; input tables contribute their columns only.
                entries.addAll(((OutputDataTable) table).getWhereClauseEntries());
                entries.addAll(((OutputDataTable) table).getOtherClauseEntries());
            }
            for (ITableEntry entry : entries) {
                for (TableEntryLocation location : parser.parseTableEntryLocations(entry.getExpression())) {
                    // Only input tables count as sources, so a reference to a column of an output
                    // table is reported as well.
                    if (!isKnown(model.getInputDataMapTables(), location)) {
                        String description = Messages.getString("ProblemsAnalyser.unknownColumn", //$NON-NLS-1$
                                table.getName(), entry.getName(), location.toString());
                        // The message carries the table name, the entry name and the location as
                        // table~column, e.g. row1~code.
                        problems.add(new Problem(component, description, ProblemStatus.ERROR));
                    }
                }
            }
        }
        return problems;
    }

    /** The location names an input table and one of its columns (by database name, or by label without one). */
    private boolean isKnown(List<InputDataTable> inputTables, TableEntryLocation location) {
        for (InputDataTable inputTable : inputTables) {
            // Names are compared case-sensitively, and a later input with the same name is still
            // searched if the first one lacks the column.
            if (inputTable.getName().equals(location.tableName)) {
                for (IColumnEntry columnEntry : inputTable.getColumnEntries()) {
                    // Input column entries must be DataTableEntry objects for this cast to
                    // succeed.
                    DataTableEntry column = (DataTableEntry) columnEntry;
                    String dbName = column.getOriginalDbColumnName();
                    // A column is matched by its database name when it has one, and by its label
                    // otherwise. Example: a column labelled id with database name ID matches
                    // row1~ID but not row1~id.
                    if (location.columnName.equals(dbName != null ? dbName : column.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
