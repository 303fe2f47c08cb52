// Stand-in for the studio host: creates the node of an external editor (tMap...) from the editor plug-in's id.
package org.talend.core.model.repository;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.talend.core.model.process.IExternalNode;

public final class ExternalNodesFactory {

    private static final Map<String, Supplier<IExternalNode>> FACTORIES = new HashMap<>();

    private ExternalNodesFactory() {
    }

    /** Registers how the editor plug-in of that id creates its nodes. */
    public static void register(String pluginId, Supplier<IExternalNode> factory) {
        FACTORIES.put(pluginId, factory);
    }

    /** A new node of the editor plug-in of that id, or null when none is registered. */
    public static IExternalNode getInstance(String pluginId) {
        Supplier<IExternalNode> factory = FACTORIES.get(pluginId);
        return factory == null ? null : factory.get();
    }
}
