/*
 * Exposes the settings of an Iceberg table component to code generation. Each accessor reads one
 * named setting through parameter or booleanParameter and returns it as text, a flag, a number, a
 * list or a map. actionMethod turns the chosen table action into the text of a method call through
 * two fixed lookup tables. For ALTER_TABLE it uses the chosen alter action instead. The column
 * accessors and alterPartitions are gated on the same two action settings, so they only report
 * data for the matching alter action. sparkProperties is static and depends only on the Spark
 * mode.
 */
package org.talend.designer.components.iceberg;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.talend.core.model.utils.NodeUtil;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;
import org.talend.designer.components.tsparkconfiguration.TSparkConfiguration;
import org.talend.hadoop.distribution.constants.apache.ESparkMode;

/**
 * Every accessor reads from the held generator argument, and parameter, booleanParameter and
 * useUnityCatalog come from the implemented interfaces.
 */
public class TIcebergTable implements DesignerComponent.BigDataComponent, DesignerComponent.WithSchema {

    private final BigDataCodeGeneratorArgument argument;

    public TIcebergTable(BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    public String table() {
        String catalog = parameter("__CATALOG__", "");
        String schema = parameter("__UC_SCHEMA__", "");
        String table = parameter("__TABLE__", "");

        // Under Unity Catalog the result is source text that joins three expressions with "." at
        // run time. With catalog "c", schema "s" and table "t" stored as Java literals, the output
        // is "c"+"."+"s"+"."+"t". Otherwise only the table setting is returned.
        return useUnityCatalog() ? catalog + "+\".\"+" + schema + "+\".\"+" + table : table;
    }

    public String branch() {
        return parameter("__BRANCH__", "");
    }

    public String tableAction() {
        return parameter("__TABLE_ACTION__", "CREATE_TABLE");
    }

    public String alterTableAction() {
        return parameter("__ALTER_TABLE_ACTION__", "CREATE_BRANCH");
    }

    public boolean setTableComment() {
        return booleanParameter("__SET_TABLE_COMMENT__", false);
    }

    public String tableComment() {
        return parameter("__TABLE_COMMENT__", "");
    }

    public boolean setTableLocation() {
        return booleanParameter("__SET_TABLE_LOCATION__", false);
    }

    public String tableLocation() {
        return parameter("__TABLE_LOCATION__", "");
    }

    public boolean setPartitions() {
        return booleanParameter("__SET_PARTITIONS__", false);
    }

    /**
     * Each row of the partitions table contributes its PARTITION cell, in row order, and a row
     * without that cell adds null.
     */
    public List<String> partitions() {
        return parameter("__PARTITIONS__", Collections.<Map<String, String>>emptyList())
                .stream()
                .map(p -> p.get("PARTITION"))
                .collect(Collectors.toList());
    }

    public boolean setTableProperties() {
        return booleanParameter("__SET_TABLE_PROPERTIES__", false);
    }

    /**
     * Rows become PROPERTY to VALUE pairs in a HashMap, so row order is lost and a repeated
     * PROPERTY keeps the value of its last row.
     */
    public Map<String, String> tableProperties() {
        Map<String, String> tableProperties = new HashMap<>();
        parameter("__TABLE_PROPERTIES__", Collections.<Map<String, String>>emptyList())
                .stream()
                .forEach((p) -> tableProperties.put(p.get("PROPERTY"), p.get("VALUE")));

        return tableProperties;
    }

    public boolean setBranchSnapshot() {
        return booleanParameter("__SET_BRANCH_SNAPSHOT__", false);
    }

    public String branchSnapshot() {
        return parameter("__BRANCH_SNAPSHOT__", "");
    }

    public boolean setBranchRetain() {
        return booleanParameter("__SET_BRANCH_RETAIN__", false);
    }

    /**
     * Integer.parseInt throws NumberFormatException unless the stored text is a plain decimal
     * integer, so an expression or a blank field fails here. The same holds for the other
     * accessors that parse a number.
     */
    public int branchRetainNumber() {
        return Integer.parseInt(parameter("__BRANCH_RETAIN_NUMBER__", ""));
    }

    public String branchRetainUnit() {
        return parameter("__BRANCH_RETAIN_UNIT__", "");
    }

    public boolean setBranchMinSnapshotsToKeep() {
        return booleanParameter("__SET_BRANCH_MIN_SNAPSHOTS_TO_KEEP__", false);
    }

    public int branchMinSnapshotsToKeep() {
        return Integer.parseInt(parameter("__BRANCH_MIN_SNAPSHOTS_TO_KEEP__", ""));
    }

    public boolean setBranchMaxSnapshotAge() {
        return booleanParameter("__SET_BRANCH_MAX_SNAPSHOT_AGE__", false);
    }

    public int branchMaxSnapshotAgeNumber() {
        return Integer.parseInt(parameter("__BRANCH_MAX_SNAPSHOT_AGE_NUMBER__", ""));
    }

    public String branchMaxSnapshotAgeUnit() {
        return parameter("__BRANCH_MAX_SNAPSHOT_AGE_UNIT__", "");
    }

    public String tag() {
        return parameter("__TAG__", "");
    }

    public boolean setTagSnapshot() {
        return booleanParameter("__SET_TAG_SNAPSHOT__", false);
    }

    public String tagSnapshot() {
        return parameter("__TAG_SNAPSHOT__", "");
    }

    public boolean setTagRetain() {
        return booleanParameter("__SET_TAG_RETAIN__", false);
    }

    public int tagRetainNumber() {
        return Integer.parseInt(parameter("__TAG_RETAIN_NUMBER__", ""));
    }

    public String tagRetainUnit() {
        return parameter("__TAG_RETAIN_UNIT__", "");
    }

    public boolean purge() {
        return booleanParameter("__PURGE__", false);
    }

    /**
     * Alter actions are looked up in alterTableActionToMethod and all other actions in
     * tableActionToMethod, and an action missing from its table yields null. For example,
     * ALTER_TABLE with DROP_TAG_IF_EXISTS gives "dropTag(true)", and DROP_TABLE gives
     * "drop(false)".
     */
    public String actionMethod() {
        if ("ALTER_TABLE".equals(this.tableAction())) {
            return alterTableActionToMethod.get(this.alterTableAction());
        } else {
            return tableActionToMethod.get(this.tableAction());
        }
    }

    public boolean createAsSelect() {
        return booleanParameter("__CREATE_AS_SELECT__", false);
    }

    public String createAsSelectQuery() {
        return NodeUtil.replaceCRLFInMEMO_SQL(parameter("__AS_SELECT_QUERY__", ""));
    }

    /**
     * These map action codes to method-call text. The boolean argument is true for the
     * IF_NOT_EXISTS, IF_EXISTS and CREATE_OR_REPLACE variants and false for the plain ones.
     */
    private static final Map<String, String> tableActionToMethod;
    private static final Map<String, String> alterTableActionToMethod;

    static {
        tableActionToMethod = new HashMap<>();
        tableActionToMethod.put("CREATE_TABLE", "create(false)");
        tableActionToMethod.put("CREATE_TABLE_IF_NOT_EXISTS", "create(true)");
        tableActionToMethod.put("DROP_TABLE", "drop(false)");
        tableActionToMethod.put("DROP_TABLE_IF_EXISTS", "drop(true)");
        tableActionToMethod.put("REPLACE_TABLE_AS_SELECT", "replaceAsSelect()");

        alterTableActionToMethod = new HashMap<>();
        alterTableActionToMethod.put("ADD_COLUMNS", "addColumns()");
        alterTableActionToMethod.put("ALTER_COLUMNS", "alterColumns()");
        alterTableActionToMethod.put("CREATE_BRANCH", "createBranch(false)");
        alterTableActionToMethod.put("CREATE_TAG", "createTag(false)");
        alterTableActionToMethod.put("CREATE_BRANCH_IF_NOT_EXISTS", "createBranch(true)");
        alterTableActionToMethod.put("CREATE_TAG_IF_NOT_EXISTS", "createTag(true)");
        alterTableActionToMethod.put("DROP_BRANCH", "dropBranch(false)");
        alterTableActionToMethod.put("DROP_COLUMNS", "dropColumns()");
        alterTableActionToMethod.put("DROP_TAG", "dropTag(false)");
        alterTableActionToMethod.put("DROP_BRANCH_IF_EXISTS", "dropBranch(true)");
        alterTableActionToMethod.put("DROP_TAG_IF_EXISTS", "dropTag(true)");
        alterTableActionToMethod.put("RENAME_COLUMNS", "renameColumns()");
        alterTableActionToMethod.put("REORDER_COLUMNS", "reorderColumns()");
        alterTableActionToMethod.put("REPLACE_BRANCH", "replaceBranch(false)");
        alterTableActionToMethod.put("REPLACE_TAG", "replaceTag(false)");
        alterTableActionToMethod.put("CREATE_OR_REPLACE_BRANCH", "replaceBranch(true)");
        alterTableActionToMethod.put("CREATE_OR_REPLACE_TAG", "replaceTag(true)");
        alterTableActionToMethod.put("ADD_PARTITIONS", "addPartitions()");
        alterTableActionToMethod.put("DROP_PARTITIONS", "dropPartitions()");
        alterTableActionToMethod.put("REPLACE_PARTITIONS", "replacePartitions()");
    }

    /**
     * Keys and values carry their own double quotes, ready to be written as Java string literals.
     * The session extensions entry is added only in SPARK_LOCAL mode, and otherwise the map is
     * empty.
     */
    public static Map<String, String> sparkProperties(TSparkConfiguration sparkConf) {
        Map<String, String> props = new HashMap<>();

        if (ESparkMode.SPARK_LOCAL.equals(sparkConf.sparkMode())) {
            props.put(
                    "\"spark.sql.extensions\"",
                    "\"org.apache.iceberg.spark.extensions.IcebergSparkSessionExtensions\"");
        }

        return props;
    }

    public boolean alterPartitions() {
        Set<String> alteringPartitionsActions = Set.of(ADD_PARTITIONS, DROP_PARTITIONS, REPLACE_PARTITIONS);

        // True only when the table action is ALTER_TABLE and the alter action is one of the three
        // partition actions, as with ALTER_TABLE plus DROP_PARTITIONS.
        return "ALTER_TABLE".equals(tableAction()) && alteringPartitionsActions.contains(alterTableAction());
    }

    /**
     * Each row yields an old-to-new pair, and an empty NEW_PARTITION keeps the old name, so
     * PARTITION "p" with NEW_PARTITION "" gives p to p and with "q" gives p to q. Every row must
     * carry a NEW_PARTITION cell, because isEmpty is called on it.
     */
    public List<Map.Entry<String, String>> alteredPartitions() {
        List<Map.Entry<String, String>> alteredPartitions = new ArrayList<>();

        parameter("__ALTERED_PARTITIONS__", Collections.<Map<String, String>>emptyList())
                .stream()
                .forEach((p) -> alteredPartitions.add(new AbstractMap.SimpleEntry<>(
                        p.get("PARTITION"),
                        p.get("NEW_PARTITION").isEmpty() ? p.get("PARTITION") : p.get("NEW_PARTITION"))));

        return alteredPartitions;
    }

    public boolean useNamespace() {
        return booleanParameter("__USE_NAMESPACE__", false);
    }

    public String namespace() {
        return parameter("__NAMESPACE__", "");
    }

    /**
     * A column list is returned only when the table action is ALTER_TABLE and the alter action
     * matches that list. In every other case the result is an empty immutable list, so callers can
     * iterate without checking the action.
     */
    public List<String> droppedColumns() {
        if ("ALTER_TABLE".equals(tableAction()) && DROP_COLUMNS.equals(alterTableAction())) {
            return parameter("__DROPPED_COLUMNS__", Collections.<Map<String, String>>emptyList())
                    .stream()
                    .map(p -> p.get("DROPPED_COLUMN"))
                    .collect(Collectors.toList());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Same gating as droppedColumns, here for RENAME_COLUMNS, and the rows are returned whole
     * rather than reduced to one cell.
     */
    public List<Map<String, String>> renamedColumns() {
        if ("ALTER_TABLE".equals(tableAction()) && RENAME_COLUMNS.equals(alterTableAction())) {
            return parameter("__RENAMED_COLUMNS__", Collections.<Map<String, String>>emptyList());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Same gating as droppedColumns, here for REORDER_COLUMNS, with the rows returned whole.
     */
    public List<Map<String, String>> reorderedColumns() {
        if ("ALTER_TABLE".equals(tableAction()) && REORDER_COLUMNS.equals(alterTableAction())) {
            return parameter("__REORDERED_COLUMNS__", Collections.<Map<String, String>>emptyList());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Same gating as droppedColumns, here for ALTER_COLUMNS, with the rows returned whole.
     */
    public List<Map<String, String>> alteredColumns() {
        if ("ALTER_TABLE".equals(tableAction()) && ALTER_COLUMNS.equals(alterTableAction())) {
            return parameter("__ALTERED_COLUMNS__", Collections.<Map<String, String>>emptyList());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * The gating checks compare these codes with the alter action setting, so each must equal the
     * matching key written as a literal in alterTableActionToMethod.
     */
    private static final String ADD_PARTITIONS = "ADD_PARTITIONS";
    private static final String ALTER_COLUMNS = "ALTER_COLUMNS";
    private static final String ALTER_TABLE = "ALTER_TABLE";
    private static final String DROP_COLUMNS = "DROP_COLUMNS";
    private static final String DROP_PARTITIONS = "DROP_PARTITIONS";
    private static final String RENAME_COLUMNS = "RENAME_COLUMNS";
    private static final String REORDER_COLUMNS = "REORDER_COLUMNS";
    private static final String REPLACE_PARTITIONS = "REPLACE_PARTITIONS";
}
