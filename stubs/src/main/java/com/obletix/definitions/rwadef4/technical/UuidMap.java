// Stand-in for the API definitions library: elements of the internal contract keyed by their UUID, in insertion order.
package com.obletix.definitions.rwadef4.technical;

import java.util.LinkedHashMap;
import java.util.UUID;

public class UuidMap<T> extends LinkedHashMap<UUID, T> {

    private static final long serialVersionUID = 1L;

    /** Adds the element under a new UUID and gives that UUID. */
    public UUID add(T element) {
        UUID id = UUID.randomUUID();
        put(id, element);
        return id;
    }
}
