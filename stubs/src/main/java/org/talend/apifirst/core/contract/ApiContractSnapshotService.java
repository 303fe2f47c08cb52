// Stand-in for the API-first core library: the session cache of contract snapshots.
package org.talend.apifirst.core.contract;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class ApiContractSnapshotService {

    private static final Map<ContractCacheKey, ContractSnapshot> CACHE = new ConcurrentHashMap<>();

    private ApiContractSnapshotService() {
    }

    /** The cached snapshot of the key, else the loaded one (cached when it loaded). */
    public static ContractSnapshot getOrLoad(ContractCacheKey key, Supplier<ContractSnapshot> loader) {
        ContractSnapshot cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        ContractSnapshot loaded = loader.get();
        if (loaded != null && loaded.isSuccess()) {
            CACHE.put(key, loaded);
        }
        return loaded;
    }

    public static void put(ContractCacheKey key, ContractSnapshot snapshot) {
        CACHE.put(key, snapshot);
    }

    public static void invalidate(ContractCacheKey key) {
        CACHE.remove(key);
    }
}
