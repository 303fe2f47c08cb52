// Stand-in for the studio host: an item that references another one (which keeps that one from being deleted or converted).
package org.talend.core.repository.model;

public class ItemReferenceBean {

    private final String itemName;

    private final String referenceItemName;

    public ItemReferenceBean(String itemName, String referenceItemName) {
        this.itemName = itemName;
        this.referenceItemName = referenceItemName;
    }

    public String getItemName() {
        return itemName;
    }

    public String getReferenceItemName() {
        return referenceItemName;
    }
}
