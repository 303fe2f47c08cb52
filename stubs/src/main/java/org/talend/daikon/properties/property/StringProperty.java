// Stand-in for the component framework library (daikon): a named text property and its stored value.
package org.talend.daikon.properties.property;

import org.talend.daikon.NamedThing;

public class StringProperty implements NamedThing {

    private final String name;

    private Object storedValue;

    public StringProperty(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public Object getStoredValue() {
        return storedValue;
    }

    public void setStoredValue(Object storedValue) {
        this.storedValue = storedValue;
    }

    public void setValue(Object value) {
        this.storedValue = value;
    }
}
