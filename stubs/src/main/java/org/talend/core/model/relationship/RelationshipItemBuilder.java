// Stand-in for the studio host: the index of the relations between items; it keeps the items it was handed.
package org.talend.core.model.relationship;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.properties.Item;
import java.util.HashMap;
import java.util.Map;

public final class RelationshipItemBuilder {

    private static final RelationshipItemBuilder INSTANCE = new RelationshipItemBuilder();

    private final List<Item> items = new ArrayList<>();

    public static RelationshipItemBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * This stub only records the item; the studio builder also reads the item's relations into its
     * index.
     */
    public void addOrUpdateItem(Item item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public List<Item> getItems() {
        return items;
    }

    /** Item id -> relations to the items it uses. */
    private final Map<String, List<Relation>> relations = new HashMap<>();

    private final List<Item> updatedItems = new ArrayList<>();

    /** Records that the item uses the one of that id. */
    public void addRelation(Item item, String usedId, String usedVersion, String type) {
        relations.computeIfAbsent(item.getProperty().getId(), k -> new ArrayList<>())
                .add(new Relation(usedId, usedVersion, type));
    }

    /** The items that use the item of that id, with relations of that type. */
    public List<Relation> getItemsRelatedTo(String id, String version, String type) {
        List<Relation> result = new ArrayList<>();
        for (Map.Entry<String, List<Relation>> entry : relations.entrySet()) {
            for (Relation relation : entry.getValue()) {
                if (relation.getId().equals(id) && relation.getType().equals(type)) {
                    result.add(new Relation(entry.getKey(), version, type));
                }
            }
        }
        return result;
    }

    public List<Item> getUpdatedItems() {
        return updatedItems;
    }
}
