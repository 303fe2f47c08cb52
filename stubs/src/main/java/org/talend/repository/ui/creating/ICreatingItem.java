// Stand-in for the studio host: an entry of the "create" view.
package org.talend.repository.ui.creating;

public interface ICreatingItem {

    CreatingItemCategory getCategory();

    CreatingItemDisplayGroup getDisplayGroup();

    CreatingItemDisplayBean getDisplayBean();

    String getActionHandlerId();
}
