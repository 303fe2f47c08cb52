// Stand-in for the studio host: the categories of the "create" view.
package org.talend.repository.ui.creating;

public enum CreatingItemCategory {
    DATA_INTEGRATION
}
