// Stand-in for the studio host: the base of repository items.
package org.talend.core.model.properties.impl;

import org.talend.core.model.properties.ItemState;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.Property;
import org.talend.core.model.properties.ItemState;

public class ItemImpl extends MinimalEObjectImpl.Container implements Item {

    private Property property;

    @Override
    public Property getProperty() {
        return property;
    }

    @Override
    public void setProperty(Property value) {
        // Setters in these stubs send no EMF notifications, unlike the generated studio classes,
        // so adapters see no change.
        property = value;
        if (value != null && value.getItem() != this) {
            value.setItem(this);
        }
    }

    /** Sets the property alone: the property keeps the item it names. */
    protected void basicSetProperty(Property value) {
        property = value;
    }

    private ItemState state;

    @Override
    public ItemState getState() {
        return state;
    }

    @Override
    public void setState(ItemState value) {
        state = value;
    }
}
