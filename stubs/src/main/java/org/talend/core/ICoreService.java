// Stand-in for the studio host: the core service; here only the schema comparisons that plug-ins call.
package org.talend.core;

import java.util.List;

import org.talend.core.model.metadata.ColumnNameChanged;
import org.talend.core.model.metadata.IMetadataTable;

public interface ICoreService extends IService {

    /** Columns of the old table whose id is in the new table under another label. */
    List<ColumnNameChanged> getColumnNameChanged(IMetadataTable oldTable, IMetadataTable newTable);

    /** Columns of the old table whose id is no longer in the new table. */
    List<ColumnNameChanged> getRemoveMetadataColumns(IMetadataTable oldTable, IMetadataTable newTable);

    /** The core plug-in's preferences. */
    default org.eclipse.jface.preference.IPreferenceStore getPreferenceStore() {
        return CorePlugin.getDefault().getPreferenceStore();
    }
}
