// Stand-in for the studio host: an entry of the "create" view, with the id of the handler it runs.
package org.talend.repository.ui.creating;

public class CreatingItem implements ICreatingItem {

    private final CreatingItemCategory category;

    private final CreatingItemDisplayGroup displayGroup;

    private final CreatingItemDisplayBean displayBean;

    private final ICreatingItem parent;

    private final String actionHandlerId;

    private final double order;

    public CreatingItem(CreatingItemCategory category, CreatingItemDisplayGroup displayGroup, CreatingItemDisplayBean displayBean,
            ICreatingItem parent, String actionHandlerId, double order) {
        this.category = category;
        this.displayGroup = displayGroup;
        this.displayBean = displayBean;
        this.parent = parent;
        this.actionHandlerId = actionHandlerId;
        this.order = order;
    }

    @Override
    public CreatingItemCategory getCategory() {
        return category;
    }

    @Override
    public CreatingItemDisplayGroup getDisplayGroup() {
        return displayGroup;
    }

    @Override
    public CreatingItemDisplayBean getDisplayBean() {
        return displayBean;
    }

    @Override
    public String getActionHandlerId() {
        return actionHandlerId;
    }

    public ICreatingItem getParent() {
        return parent;
    }

    public double getOrder() {
        return order;
    }
}
