// Stand-in for the studio host: the groups of entries in the "create" view.
package org.talend.repository.ui.creating;

public enum CreatingItemDisplayGroup {
    BigData
}
