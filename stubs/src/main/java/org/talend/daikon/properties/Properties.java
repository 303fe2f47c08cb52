// Stand-in for the component framework library (daikon): a named set of properties and nested property sets, kept by its serialized form.
package org.talend.daikon.properties;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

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

    public NamedThing getProperty(String propName) {
        return members.get(propName);
    }

    public Properties getProperties(String propName) {
        NamedThing member = members.get(propName);
        return member instanceof Properties ? (Properties) member : null;
    }

    /** The serialized form the job stores; the stand-in keeps the objects in memory under it. */
    public String toSerialized() {
        // This stub returns a random "properties:" key into a map held by this process, not a
        // self-contained serialized form, so the key resolves only within the same run.
        return Helper.store(this);
    }

    public static class Helper {

        private static final Map<String, Properties> STORE = new LinkedHashMap<>();

        static synchronized String store(Properties properties) {
            String key = "properties:" + UUID.randomUUID(); //$NON-NLS-1$
            STORE.put(key, properties);
            return key;
        }

        public static synchronized <T extends Properties> Deserialized<T> fromSerializedPersistent(String serialized,
                Class<T> type) {
            Properties properties = STORE.get(serialized);
            return new Deserialized<>(type.isInstance(properties) ? type.cast(properties) : null);
        }
    }

    public static class Deserialized<T> {

        public final T object;

        public Deserialized(T object) {
            this.object = object;
        }
    }

    /** Adds a property or a nested group under its name. */
    public <T extends NamedThing> T add(T member) {
        members.put(member.getName(), member);
        return member;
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
