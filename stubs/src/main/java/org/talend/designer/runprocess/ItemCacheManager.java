// Stand-in for the studio host: the cache of loaded job items used while generating code.
package org.talend.designer.runprocess;

import java.util.HashMap;
import java.util.Map;

import org.talend.core.model.properties.Item;

public final class ItemCacheManager {

    private static final Map<String, Item> CACHE = new HashMap<>();

    private ItemCacheManager() {
    }

    public static void clearCache() {
        CACHE.clear();
    }

    public static Map<String, Item> getCache() {
        return CACHE;
    }
}
