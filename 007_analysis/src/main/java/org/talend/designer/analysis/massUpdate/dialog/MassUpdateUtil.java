/*
 * Static helpers for a mass-update dialog that retargets components from a source repository
 * connection to a target one. Some helpers decide which connections and nodes qualify. Others walk
 * repository trees to collect schema nodes and Hadoop cluster sub nodes. fillMatchRuleProperty
 * writes match-status entries into each data element's properties map. getMatchStatus,
 * hasInvalidFlag and getAllDisplayJobDataElement read those entries, so filling has to run before
 * filtering. The rest names the timestamped CSV report file and maps resource URIs to their
 * ".item" workspace file.
 */
package org.talend.designer.analysis.massUpdate.dialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.talend.core.hadoop.IHadoopClusterService;
import org.talend.core.hadoop.repository.HadoopRepositoryUtil;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.utils.URIHelper;
import org.talend.cwm.helper.ConnectionHelper;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.JobDataElement;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.RootDataElement;
import org.talend.designer.analysis.model.SchemaDataElement;
import org.talend.designer.analysis.util.DataHelper;
import org.talend.designer.analysis.util.MatchStatus;
import org.talend.designer.core.IComponentSwitcher;
import org.talend.designer.core.SwitchComponentSupports;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.repository.generic.model.genericMetadata.GenericConnection;
import org.talend.repository.model.IRepositoryNode;

public class MassUpdateUtil {

    private static final Logger log = Logger.getLogger(MassUpdateUtil.class);

    public static final String SPARK_CONFIGURATION_NODE_NAME = "Spark Configuration"; //$NON-NLS-1$
    /**
     * Holds lowercase database type names; the check lowercases the connection's type before
     * lookup, so every entry must be lowercase to match.
     */
    private static final Set<String> UNSUPPORT_DATABASE_SET = new HashSet<String>();

    /**
     * Keys into a data element's properties map; the info and value keys extend this one by
     * suffix, giving ".match_status.info" and ".match_status.value".
     */
    public static final String MATCH_STATUS_KEY = ".match_status";

    public static final String MATCH_STATUS_INFO_KEY = MATCH_STATUS_KEY + ".info";

    public static final String MATCH_STATUS_VALUE_KEY = MATCH_STATUS_KEY + ".value";

    /**
     * Reason codes stored under MATCH_STATUS_INFO_KEY, saying why an element is not VALID or
     * carries a WARNING.
     */
    public static final Integer MATCH_STATUS_INFO_NO_TARGET_SCHEMA = 1;

    public static final Integer MATCH_STATUS_INFO_NO_TARGET_COMPONENT = 2;

    public static final Integer MATCH_STATUS_INFO_USE_OTHER_REPO = 3;

    public static final Integer MATCH_STATUS_INFO_USE_BUILT_IN = 4;

    public static final Integer MATCH_STATUS_INFO_TARGET_CONNECTION = 5;

    /**
     * Key under which the target table found for a schema element is stored when its match is
     * VALID.
     */
    public static final String KEY_MATCHED_METADATA_TABLE = "matched.metadata.table";

    public static final String SOURCE_CONN_ITEM_KEY = "source_conn_item";

    public static final String TARGET_CONN_ITEM_KEY = "target_conn_item";

    static {
        // skip unsupported database types
        UNSUPPORT_DATABASE_SET.add("hbase");
        UNSUPPORT_DATABASE_SET.add("hive");
        UNSUPPORT_DATABASE_SET.add("impala");
        UNSUPPORT_DATABASE_SET.add("iceberg");
        UNSUPPORT_DATABASE_SET.add("maprdb");
    }

    /**
     * Returns false only for a DatabaseConnection whose lowercased type is in the set; for example
     * "Hive" becomes "hive" and is rejected. Generic connections, other connection kinds and null
     * all fall through to true.
     */
    public static boolean isSupporttedDBType(Connection conn) {
        if (conn instanceof DatabaseConnection) {
            if (UNSUPPORT_DATABASE_SET.contains(((DatabaseConnection) conn).getDatabaseType().toLowerCase())) {
                return false;
            }
        }else if(conn instanceof GenericConnection) {
            return true;
        }
        return true;
    }

    /**
     * The node needs an object, a property and a ConnectionItem behind it; any other node,
     * including folders, is unsupported.
     */
    public static boolean isSupporttedNode(IRepositoryNode node) {
        if (node.getObject() != null && node.getObject().getProperty() != null
                && node.getObject().getProperty().getItem() instanceof ConnectionItem) {
            ConnectionItem item = (ConnectionItem) node.getObject().getProperty().getItem();
            return isSupporttedDBType(item.getConnection());
        }
        return false;

    }

    /**
     * The status depends only on whether a switcher exists for this connection pair, component
     * name and palette type; it is VALID or INVALID, never WARNING.
     */
    public static MatchStatus isSupportComponent(ConnectionItem origConnItem, ConnectionItem newConnItem, String origCompName,
            String paletteType, NodeDataElement nodeElement) {
        IComponentSwitcher switchableComponent = SwitchComponentSupports.get().getSwitchableComponent(origConnItem,
                newConnItem, origCompName, paletteType);
        if (switchableComponent != null) {
            return MatchStatus.VALID;

        }
        return MatchStatus.INVALID;
    }

    /**
     * This and the next three checks all answer false when the Hadoop cluster service is
     * unavailable or the argument is null.
     */
    public static boolean isHadoopClusterNode(IRepositoryNode sourceNode) {
        IHadoopClusterService hadoopClusterService = HadoopRepositoryUtil.getHadoopClusterService();
        if (sourceNode != null && hadoopClusterService != null && hadoopClusterService.isHadoopClusterNode(sourceNode)) {
            return true;
        }
        return false;
    }

    public static boolean isHadoopClusterSubConn(Item connItem) {
        IHadoopClusterService hadoopClusterService = HadoopRepositoryUtil.getHadoopClusterService();
        if (connItem != null && hadoopClusterService != null && hadoopClusterService.isHadoopSubItem2(connItem)) {
            return true;
        }
        return false;
    }

    public static boolean isHadoopClusterSubNode(IRepositoryNode node) {
        IHadoopClusterService hadoopClusterService = HadoopRepositoryUtil.getHadoopClusterService();
        if (node != null && hadoopClusterService != null && hadoopClusterService.isHadoopSubnode(node)) {
            return true;
        }
        return false;
    }

    public static boolean isHadoopClusterConn(Item connItem) {
        IHadoopClusterService hadoopClusterService = HadoopRepositoryUtil.getHadoopClusterService();
        if (connItem != null && hadoopClusterService != null && hadoopClusterService.isHadoopClusterItem(connItem)) {
            return true;
        }
        return false;
    }

    /**
     * Table, view and synonym nodes are collected and not descended into; every other child is
     * searched recursively. Results accumulate in the caller's list, and that same list is
     * returned.
     */
    public static List<IRepositoryNode> getAllSchemaChildren(IRepositoryNode parent, List<IRepositoryNode> schemaNodes) {
        for (IRepositoryNode child : parent.getChildren()) {
            if (child.getObjectType() == ERepositoryObjectType.METADATA_CON_TABLE
                    || child.getObjectType() == ERepositoryObjectType.METADATA_CON_VIEW
                    || child.getObjectType() == ERepositoryObjectType.METADATA_CON_SYNONYM) {
                schemaNodes.add(child);
            } else {
                getAllSchemaChildren(child, schemaNodes);
            }
        }
        return schemaNodes;
    }

    /**
     * withParent applies only to the top call; recursive calls pass false, so a cluster node found
     * deeper is not added itself. Without the service the list comes back unchanged.
     */
    public static List<IRepositoryNode> getAllHadoopClusterChildren(IRepositoryNode parent, List<IRepositoryNode> subNodes,
            boolean withParent) {
        IHadoopClusterService hadoopClusterService = HadoopRepositoryUtil.getHadoopClusterService();
        if (hadoopClusterService == null) {
            return subNodes;
        }
        if (withParent && hadoopClusterService.isHadoopClusterNode(parent)) {
            subNodes.add(parent);
        }
        for (IRepositoryNode child : parent.getChildren()) {
            // When a direct child is a non-folder sub node, it is added and the remaining siblings
            // are still scanned, so every sub node on each level is collected.
            if (hadoopClusterService != null && hadoopClusterService.isHadoopSubnode(child)
                    && !hadoopClusterService.isHadoopFolderNode(child)) {
                subNodes.add(child);
                continue;
            } else {
                // continue to find the subNode
                getAllHadoopClusterChildren(child, subNodes, false);
            }
        }

        return subNodes;
    }

    /**
     * Returns the first table whose label equals tableName ignoring case, so "CUSTOMER" matches
     * "customer". When several tables match, the set's iteration order decides which one is
     * returned.
     */
    public static MetadataTable getTableByName(Connection connection, String tableName, String tableType) {
        if (connection != null) {
            Set<MetadataTable> allTables = ConnectionHelper.getTables(connection);
            Iterator iterator = allTables.iterator();
            while (iterator.hasNext()) {
                MetadataTable t = (MetadataTable) iterator.next();
                if (isTableNameMatched(t.getLabel(), tableName)) {
                    if (tableType != null) {
                        // A table with no type is accepted for any requested type; a typed table
                        // must equal tableType exactly, so a "VIEW" table is skipped when "TABLE"
                        // is asked for.
                        if (t.getTableType() == null || tableType.equals(t.getTableType())) {
                            return t;
                        }
                    } else {
                        return t;
                    }
                }
            }
        }
        return null;
    }

    private static boolean isTableNameMatched(String table1, String table2) {
        return table1.equalsIgnoreCase(table2);
    }

    /**
     * The source and target items are always recorded on the node first. A null target marks the
     * node INVALID with code 5 and stops, so no schema or component check runs. A schema is then
     * classed three ways: a blank repository value gives a WARNING (built-in), an id equal to the
     * source gives a lookup in the target, and anything else gives a WARNING that keeps the
     * foreign value.
     */
    public static void fillMatchRuleProperty(NodeDataElement nodeElement, DataElement element, ConnectionItem sourceConnItem,
            ConnectionItem targetConnItem, String schemaRepoValue, ComponentCategory compCategory) {
        // logic 1:
        // 1:how to define the component should be matched(ok)
        // 2:if different db type ->not support modify(ok)
        // 3:if same db type, 2 connections impacted same code snippet or not ->(ok)
        // 4:if different db types,2 connection impacted the same configuration key and value->(ok)
        // 5 spark mapping & components-> same (ok)
        // 6 treeelement(build in and repo switch),oldtable = schema
        nodeElement.getProperties().put(SOURCE_CONN_ITEM_KEY, sourceConnItem);
        nodeElement.getProperties().put(TARGET_CONN_ITEM_KEY, targetConnItem);
        if (targetConnItem == null) {
            nodeElement.getProperties().put(MATCH_STATUS_KEY, MatchStatus.INVALID);
            nodeElement.getProperties().put(MATCH_STATUS_INFO_KEY, MATCH_STATUS_INFO_TARGET_CONNECTION);
            return;
        }
        if (element instanceof SchemaDataElement) {
            SchemaDataElement schemaElement = (SchemaDataElement) element;
            if (StringUtils.isBlank(schemaRepoValue)) {
                schemaElement.getProperties().put(MATCH_STATUS_KEY, MatchStatus.WARNING);
                schemaElement.getProperties().put(MATCH_STATUS_INFO_KEY, MATCH_STATUS_INFO_USE_BUILT_IN);
            } else if (DataHelper.isSameRepoId(sourceConnItem.getProperty().getId(), schemaRepoValue)) {
                // When the element has no metadata table, table stays null and the schema is
                // marked INVALID with the no-target-schema code.
                MetadataTable metadataTable = (MetadataTable) schemaElement.getMetadataTable();
                MetadataTable table = null;
                if (metadataTable != null) {
                    table = MassUpdateUtil.getTableByName(targetConnItem.getConnection(), metadataTable.getLabel(),
                            metadataTable.getTableType());
                }
                if (table != null) {
                    schemaElement.getProperties().put(MATCH_STATUS_KEY, MatchStatus.VALID);
                    // Stores the target table so the matched table can be read back from the
                    // element later.
                    schemaElement.getProperties().put(KEY_MATCHED_METADATA_TABLE, table);
                } else {
                    schemaElement.getProperties().put(MATCH_STATUS_KEY, MatchStatus.INVALID);
                    schemaElement.getProperties().put(MATCH_STATUS_INFO_KEY, MATCH_STATUS_INFO_NO_TARGET_SCHEMA);
                }
            } else {
                schemaElement.getProperties().put(MATCH_STATUS_KEY, MatchStatus.WARNING);
                schemaElement.getProperties().put(MATCH_STATUS_INFO_KEY, MATCH_STATUS_INFO_USE_OTHER_REPO);
                schemaElement.getProperties().put(MATCH_STATUS_VALUE_KEY, schemaRepoValue);
                schemaElement.setSchemaRepoValue(schemaRepoValue);
            }
        }

        // Hadoop cluster sub connections skip the component switch check entirely.
        if (!MassUpdateUtil.isHadoopClusterSubConn(sourceConnItem)) {
            if (nodeElement.getNode() instanceof NodeType) {
                NodeType nodeType = (NodeType) nodeElement.getNode();
                MatchStatus status = MassUpdateUtil.isSupportComponent(sourceConnItem, targetConnItem,
                        nodeType.getComponentName(), compCategory.getName(), nodeElement);
                // A VALID result writes nothing, so any status already on the node stays; only a
                // failure overwrites it.
                if (status != MatchStatus.VALID) {
                    nodeElement.getProperties().put(MATCH_STATUS_KEY, status);
                    nodeElement.getProperties().put(MATCH_STATUS_INFO_KEY, MATCH_STATUS_INFO_NO_TARGET_COMPONENT);
                }
            } else if (nodeElement.getNode() instanceof Node) {
                Node node = (Node) nodeElement.getNode();
                MatchStatus status = MassUpdateUtil.isSupportComponent(sourceConnItem, targetConnItem,
                        node.getComponent().getName(), compCategory.getName(), nodeElement);
                if (status != MatchStatus.VALID) {
                    nodeElement.getProperties().put(MATCH_STATUS_KEY, status);
                    nodeElement.getProperties().put(MATCH_STATUS_INFO_KEY, MATCH_STATUS_INFO_NO_TARGET_COMPONENT);
                }
            }
        }
    }

    /**
     * None and ALL return every job element. VALID keeps jobs with no INVALID status anywhere in
     * their subtree, and INVALID returns the rest. For jobs A and B where only B has an invalid
     * schema child, VALID gives [A] and INVALID gives [B]. Any other rule, such as WARNING,
     * returns the full list.
     */
    public static List<JobDataElement> getAllDisplayJobDataElement(DataElement element, MatchStatus matchRule) {
        List<JobDataElement> list = getAllJobDataElement(element);
        if (MatchStatus.None == matchRule || MatchStatus.ALL == matchRule) {
            return list;
        } else {
            // if one node is invalid -> job valid = false
            List<JobDataElement> validList = new ArrayList<JobDataElement>();
            for (JobDataElement d : list) {
                if (!hasInvalidFlag(d)) {
                    validList.add(d);
                }
            }
            if (MatchStatus.VALID == matchRule) {
                return validList;
            } else if (MatchStatus.INVALID == matchRule) {
                // The list is newly built by getAllJobDataElement, so removing from it in place
                // affects no caller-held list.
                list.removeAll(validList);
                return list;
            }
            return list;
        }
    }

    /**
     * Searches depth-first from the element itself and stops at the first INVALID status. Missing
     * or WARNING statuses count as not invalid.
     */
    public static boolean hasInvalidFlag(DataElement dataElement) {
        boolean hasInvalidFlag = false;
        if (dataElement.getProperties().get(MATCH_STATUS_KEY) == MatchStatus.INVALID) {
            return true;
        }
        for (DataElement c : dataElement.getChildren()) {
            hasInvalidFlag = hasInvalidFlag || hasInvalidFlag(c);
            if (hasInvalidFlag) {
                return hasInvalidFlag;
            }
        }
        return hasInvalidFlag;
    }

    /**
     * Collects in pre-order, so a job element comes before any job elements nested under it, and
     * nested jobs are included too.
     */
    private static List<JobDataElement> getAllJobDataElement(DataElement element) {
        List<JobDataElement> list = new ArrayList<JobDataElement>();
        if (element instanceof JobDataElement) {
            list.add((JobDataElement) element);
        }
        for (DataElement c : element.getChildren()) {
            list.addAll(getAllJobDataElement(c));
        }
        return list;
    }

    /**
     * Only process and joblet items carry a ProcessType; any other item, or null, yields null.
     */
    public static ProcessType getProcessType(Item item) {
        if (item instanceof ProcessItem) {
            return ((ProcessItem) item).getProcess();
        } else if (item instanceof JobletProcessItem) {
            return ((JobletProcessItem) item).getJobletProcess();
        }
        return null;
    }

    /**
     * An element with no status entry reads as None rather than null, so callers can compare the
     * result directly.
     */
    public static MatchStatus getMatchStatus(DataElement dataElement) {
        if (dataElement.getProperties().get(MATCH_STATUS_KEY) != null) {
            return (MatchStatus) dataElement.getProperties().get(MATCH_STATUS_KEY);
        } else {
            return MatchStatus.None;
        }
    }

    /**
     *
     * Returns the report file under the workspace report dir, creating the dir if needed.
     */
    public static File getReportFile(RootDataElement rootEle, IRepositoryNode sourceNode, IRepositoryNode targetNode) {
        // Only the folder is created, not the file. Any failure, including a non-connection item
        // behind either node, is logged and returns null.
        try {
            Date date = new Date();
            // The timestamp has a resolution of one second, so two reports for the same pair
            // within a second get the same name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); //$NON-NLS-1$
            String formattedTime = sdf.format(date);
            ConnectionItem origConnItem = (ConnectionItem) sourceNode.getObject().getProperty().getItem();
            Property targetProperty = targetNode.getObject().getProperty();
            ConnectionItem targetConnItem = (ConnectionItem) targetProperty.getItem();
            String tempFolderPath = ResourcesPlugin.getWorkspace().getRoot().getLocation().toString() + "/report/massUpdate"; //$NON-NLS-1$
            File tempFolder = new File(tempFolderPath);
            tempFolder.mkdirs();
            String fileName = null;
            // With both type names present, the name is source label and upper-cased type, "_to_",
            // target label and upper-cased type, then the timestamp and ".csv"; otherwise the
            // types are left out.
            if (origConnItem.getTypeName() != null && targetConnItem.getTypeName() != null) {

                fileName = String.format("%s(%s)_to_%s(%s)_%s.csv", //$NON-NLS-1$
                        origConnItem.getProperty().getLabel(), origConnItem.getTypeName().toUpperCase(),
                        targetProperty.getLabel(), ((ConnectionItem) targetProperty.getItem()).getTypeName().toUpperCase(),
                        formattedTime);
            } else {
                fileName = String.format("%s_to_%s_%s.csv", // $NON-NLS-1$
                        origConnItem.getProperty().getLabel(), targetProperty.getLabel(), formattedTime);
            }
            return new File(tempFolder, fileName);
        } catch (Throwable e) {
            log.error(e, e);
        }
        return null;
    }

    /**
     * Converts the resource URI to a workspace path, then to its ".item" path; null is returned
     * for a null resource or an unrelated extension.
     */
    public static IFile getItemFile(Resource resource) {
        if (resource == null) {
            return null;
        }
        URI itemResourceURI = resource.getURI();
        IPath path = URIHelper.convert(itemResourceURI);
        IPath itemPath = getItemPath(path);
        if (itemPath == null) {
            return null;
        }
        return URIHelper.getFile(itemPath);
    }

    /**
     * A ".properties" path is mapped to its sibling ".item" file, so "a/b.properties" becomes
     * "a/b.item". A ".item" path is returned as is, and anything else gives null.
     */
    public static IPath getItemPath(IPath path) {
        if (path == null) {
            return null;
        }
        final String fileExtension = path.getFileExtension();
        if ("item".equals(fileExtension)) { //$NON-NLS-1$
            return path;
        } else if ("properties".equals(fileExtension)) { //$NON-NLS-1$
            return path.removeFileExtension().addFileExtension("item"); //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Searches the target tree depth-first and returns the first ConnectionItem whose node has the
     * same cluster parent label as subNode. Two nodes that are not Hadoop sub nodes both yield the
     * empty label and so also compare equal.
     */
    public static ConnectionItem getHadoopSubTargetConnectionItem(IRepositoryNode subNode, IRepositoryNode targetNode) {
        if (targetNode != null) {
            if (targetNode.getObject() != null && StringUtils.equals(getHadoopSubNodeParentNodeLabel(subNode),
                    getHadoopSubNodeParentNodeLabel(targetNode))) {
                // When the labels match but the item is not a connection, the search goes on into
                // the node's children.
                if (targetNode.getObject().getProperty().getItem() instanceof ConnectionItem) {
                    return (ConnectionItem) targetNode.getObject().getProperty().getItem();
                }
            }
            Collection<IRepositoryNode> children = targetNode.getChildren();
            Iterator<IRepositoryNode> iter = children.iterator();
            while (iter.hasNext()) {
                IRepositoryNode next = iter.next();
                ConnectionItem conn = getHadoopSubTargetConnectionItem(subNode, next);
                if (conn != null) {
                    return conn;
                }
            }
        }
        return null;
    }

    /**
     * Returns the parent's label cut before its first "(", so "HC(prod)" gives "HC". A label
     * starting with "(" or containing none is kept whole. Nodes that fail the sub-node or parent
     * checks give the empty string.
     */
    private static String getHadoopSubNodeParentNodeLabel(IRepositoryNode node) {
        if (isHadoopClusterSubNode(node) && node.getParent() != null && node.getParent().getContentType() != null) {
            String label = node.getParent().getLabel();
            int index = label.indexOf("("); //$NON-NLS-1$
            if (index > 0) {
                return label.substring(0, index);
            }
            return label;
        }
        return ""; //$NON-NLS-1$
    }

}
