package org.talend.designer.component.preview.shadow;

import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.designer.core.ui.editor.nodes.Node;

/**
 * Reads what a query guess needs from a database node.
 */
public final class DatabaseNodeHelper {

    private DatabaseNodeHelper() {
    }

    /** The node's TABLE (unquoted), else the name of its first schema. */
    public static String getDBTableName(Node node) {
        IElementParameter table = node.getElementParameter("TABLE"); //$NON-NLS-1$
        // An empty TABLE counts as unset and falls through to the schema.
        if (table != null && table.getValue() != null && !table.getValue().toString().isEmpty()) {
            return TalendTextUtils.removeQuotes(table.getValue().toString());
        }
        if (!node.getMetadataList().isEmpty()) {
            IMetadataTable first = node.getMetadataList().get(0);
            return first.getTableName();
        }
        // Null when the node has neither a TABLE value nor a schema.
        return null;
    }

    /** The node's database type: its TYPE or DBTYPE parameter, else the name in its component ("tMysqlInput" gives "Mysql"). */
    public static String getDBTypeFromNode(Node node) {
        // TYPE wins over DBTYPE. An empty value counts as unset.
        for (String name : new String[] { "TYPE", "DBTYPE" }) { //$NON-NLS-1$ //$NON-NLS-2$
            IElementParameter type = node.getElementParameter(name);
            if (type != null && type.getValue() != null && !type.getValue().toString().isEmpty()) {
                return type.getValue().toString();
            }
        }
        String component = node.getComponent().getName();
        // One leading "t" and one trailing suffix are removed: "tMysqlConnection" gives "Mysql",
        // while "tFooBar" gives "FooBar".
        return component.replaceFirst("^t", "").replaceFirst("(Input|Output|Row|Connection)$", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
