// Stand-in for the studio host: the index of the relations between items; it keeps the items it was handed.
package org.talend.core.model.relationship;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.properties.Item;

public final class RelationshipItemBuilder {

    private static final RelationshipItemBuilder INSTANCE = new RelationshipItemBuilder();

    private final List<Item> items = new ArrayList<>();

    public static RelationshipItemBuilder getInstance() {
        return INSTANCE;
    }

    public void addOrUpdateItem(Item item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public List<Item> getItems() {
        return items;
    }
}
