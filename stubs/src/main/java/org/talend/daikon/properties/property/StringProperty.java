// Stand-in for the component-properties library: a property holding a string.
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

    public void setValue(Object value) {
        this.storedValue = value;
    }
}
