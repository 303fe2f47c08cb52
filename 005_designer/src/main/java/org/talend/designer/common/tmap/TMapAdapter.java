package org.talend.designer.common.tmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.mapper.external.data.ExternalMapperData;
import org.talend.designer.mapper.external.data.ExternalMapperTable;
import org.talend.designer.mapper.external.data.ExternalMapperTableEntry;

/**
 * Gives the Dataset code generators the tables of a tMap node: inputs (the first is the main one,
 * the others lookups), variable tables and outputs, each as rows {entry name, expression}, with the
 * links of the node that carry them.
 */
public class TMapAdapter {

    /**
     * A word.word pair not preceded by a word character or a dot, so in "row1.name.trim()" only
     * "row1.name" is found.
     */
    private static final Pattern TABLE_COLUMN = Pattern.compile("(?<![\\w.])(\\w+)\\.(\\w+)");

    /**
     * The whole expression must be one table.column, spaces around it allowed; "row1.a + 1" is not
     * simple.
     */
    private static final Pattern SIMPLE_EXPRESSION = Pattern.compile("\\s*\\w+\\.\\w+\\s*");

    private final INode node;

    private final ExternalMapperData data;

    public TMapAdapter(INode node) {
        this.node = node;
        // The node's external data must be ExternalMapperData, or this throws ClassCastException.
        this.data = (ExternalMapperData) node.getExternalData();
    }

    public String getUniqueId() {
        return node.getUniqueName();
    }

    private static List<String> names(List<ExternalMapperTable> tables) {
        return tables.stream().map(ExternalMapperTable::getName).collect(Collectors.toList());
    }

    public List<String> getVarNames() {
        return names(data.getVarsTables());
    }

    public List<String> getOutputNames() {
        return names(data.getOutputTables());
    }

    public List<String> getInputNames() {
        return names(data.getInputTables());
    }

    public String getInputMainName() {
        // The first input is the main one; null when the tMap has no inputs.
        return data.getInputTables().isEmpty() ? null : data.getInputTables().get(0).getName();
    }

    private ExternalMapperTable table(String name) {
        // Inputs, then variables, then outputs: when names repeat, the first table found wins.
        List<ExternalMapperTable> all = new ArrayList<>(data.getInputTables());
        all.addAll(data.getVarsTables());
        all.addAll(data.getOutputTables());
        return all.stream().filter(t -> t.getName().equals(name)).findFirst().orElse(null);
    }

    private static List<ExternalMapperTableEntry> entries(ExternalMapperTable table) {
        // A missing table or entry list reads as no entries.
        return table == null || table.getMetadataTableEntries() == null ? Collections.emptyList() : table.getMetadataTableEntries();
    }

    private static String expression(ExternalMapperTableEntry entry) {
        // Blank expressions become null, so callers test only for null.
        return entry.getExpression() == null || entry.getExpression().trim().isEmpty() ? null : entry.getExpression();
    }

    /** The rows {entry name, expression or null} of the table, null when the tMap has no such table. */
    public String[][] getTableContents(String name) {
        ExternalMapperTable table = table(name);
        if (table == null) {
            return null;
        }
        // A table with no entries gives an empty array, not null.
        return entries(table).stream().map(e -> new String[] { e.getName(), expression(e) }).toArray(String[][]::new);
    }

    /** The link of the node that carries the input or output table of that name. */
    public IConnection getConnection(String name) {
        // Incoming links are searched before outgoing ones; null when no link has that name.
        List<IConnection> all = new ArrayList<>(node.getIncomingConnections());
        all.addAll(node.getOutgoingConnections());
        return all.stream().filter(c -> name.equals(c.getName())).findFirst().orElse(null);
    }

    /** The schema of a table: of its link, or for a variable table its variables. */
    public IMetadataTable getOutputMetadataTable(String name) {
        // A variable table has no link, so its schema is built from its entries, as a new table on
        // each call.
        if (getVarNames().contains(name)) {
            MetadataTable table = new MetadataTable();
            table.setTableName(name);
            for (ExternalMapperTableEntry entry : entries(table(name))) {
                IMetadataColumn column = new MetadataColumn(entry.getName(), entry.getType(), entry.isNullable());
                column.setType(entry.getType());
                table.getListColumns().add(column);
            }
            return table;
        }
        IConnection connection = getConnection(name);
        return connection == null ? null : connection.getMetadataTable();
    }

    /** The table's filter when it is active and not blank, else null. */
    public String getFilterExpression(String name) {
        ExternalMapperTable table = table(name);
        if (table == null || !table.isActivateExpressionFilter() || table.getExpressionFilter() == null
                || table.getExpressionFilter().trim().isEmpty()) {
            return null;
        }
        return table.getExpressionFilter();
    }

    private ExternalMapperTable firstLookupWithKeys() {
        // skip(1) leaves out the main input; only a lookup with at least one expression counts.
        return data.getInputTables().stream().skip(1)
                .filter(t -> entries(t).stream().anyMatch(e -> expression(e) != null)).findFirst().orElse(null);
    }

    /**
     * The join keys of an input: for a lookup its columns that have an expression; for the main input
     * the expressions (main.column) those columns are joined on, taken from the first lookup with keys.
     */
    public String[] getJoinKeys(String name) {
        // The keys are the trimmed expressions, so a lookup entry with " row1.id " gives
        // "row1.id"; with no lookup having keys the array is empty.
        if (name.equals(getInputMainName())) {
            return entries(firstLookupWithKeys()).stream().map(TMapAdapter::expression).filter(e -> e != null)
                    .map(String::trim).toArray(String[]::new);
        }
        // In entry order, so they line up position by position with the main keys when both come
        // from the same lookup.
        return entries(table(name)).stream().filter(e -> expression(e) != null).map(ExternalMapperTableEntry::getName)
                .toArray(String[]::new);
    }

    public int getJoinKeySize() {
        // The count comes from the first lookup with keys only.
        return getJoinKeys(getInputMainName()).length;
    }

    /** INNER for an inner-join lookup, else LEFT_OUTER. */
    public String getJoinMode(String name) {
        ExternalMapperTable table = table(name);
        // An unknown table is also LEFT_OUTER.
        return table != null && table.isInnerJoin() ? "INNER" : "LEFT_OUTER";
    }

    public String getInputMatchingMode(String name) {
        ExternalMapperTable table = table(name);
        return table == null ? null : table.getMatchingMode();
    }

    public boolean isOutputRejectInner(String name) {
        ExternalMapperTable table = table(name);
        return table != null && table.isRejectInnerJoin();
    }

    public boolean isOutputRejectFilters(String name) {
        ExternalMapperTable table = table(name);
        return table != null && table.isReject();
    }

    private ExternalMapperTableEntry varEntry(String[] content) {
        // content[0] is the entry name of a getTableContents row; all variable tables are searched
        // and the first match by name wins.
        return data.getVarsTables().stream().flatMap(t -> entries(t).stream()).filter(e -> e.getName().equals(content[0]))
                .findFirst().orElse(null);
    }

    /** The type id of the variable of that row. */
    public String getVarJavaType(String[] content) {
        ExternalMapperTableEntry entry = varEntry(content);
        return entry == null ? null : entry.getType();
    }

    public boolean isVarNullable(String[] content) {
        ExternalMapperTableEntry entry = varEntry(content);
        // An unknown variable counts as nullable.
        return entry == null || entry.isNullable();
    }

    /** The input columns ("table.column") the expression reads, in the order it reads them. */
    public List<String> getExpressionInputs(String expression) {
        List<String> inputs = new ArrayList<>();
        List<String> inputNames = getInputNames();
        Matcher matcher = TABLE_COLUMN.matcher(expression);
        while (matcher.find()) {
            // Only prefixes that name an input count, so "var1.x" or "Math.max" are skipped;
            // repeats are kept.
            if (inputNames.contains(matcher.group(1))) {
                inputs.add(matcher.group());
            }
        }
        return inputs;
    }

    /** Whether the expression is only a column reference, "table.column". */
    public boolean isSimpleExpression(String expression) {
        return SIMPLE_EXPRESSION.matcher(expression).matches();
    }

    /** The time bound of a lookup's interval join, or null when the lookup has none. */
    public String getIntervalJoin(String name) {
        ExternalMapperTable table = table(name);
        // The delay text is returned as it is, and only when the interval join is on.
        return table != null && table.getIntervalJoin() ? table.getIntervalJoinDelay() : null;
    }
}
