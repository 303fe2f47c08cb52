// Stand-in for the component-properties library: a named group of properties and nested groups.
package org.talend.daikon.properties;

import java.util.LinkedHashMap;
import java.util.Map;

import org.talend.daikon.NamedThing;
import org.talend.daikon.properties.property.StringProperty;

public class Properties implements NamedThing {

    private final String name;

    private final Map<String, NamedThing> members = new LinkedHashMap<>();

    public Properties(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Adds a property or a nested group under its name. */
    public <T extends NamedThing> T add(T member) {
        members.put(member.getName(), member);
        return member;
    }

    /** The nested group of that name, or null. */
    public Properties getProperties(String groupName) {
        NamedThing member = members.get(groupName);
        return member instanceof Properties ? (Properties) member : null;
    }

    /** The property (or group) of that name, or null. */
    public NamedThing getProperty(String propertyName) {
        return members.get(propertyName);
    }

    /** Takes the values of the same-named properties of the other group, nested groups included. */
    public void copyValuesFrom(Properties other) {
        for (Map.Entry<String, NamedThing> entry : members.entrySet()) {
            NamedThing source = other.members.get(entry.getKey());
            if (entry.getValue() instanceof Properties && source instanceof Properties) {
                ((Properties) entry.getValue()).copyValuesFrom((Properties) source);
            } else if (entry.getValue() instanceof StringProperty && source instanceof StringProperty) {
                ((StringProperty) entry.getValue()).setValue(((StringProperty) source).getStoredValue());
            }
        }
    }
}
