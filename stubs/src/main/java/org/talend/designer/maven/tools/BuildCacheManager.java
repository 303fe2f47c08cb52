// Stand-in for the studio host: remembers which joblets were built since their last change.
package org.talend.designer.maven.tools;

import java.util.HashSet;
import java.util.Set;
import org.talend.core.model.properties.Property;

public final class BuildCacheManager {

    private static final BuildCacheManager INSTANCE = new BuildCacheManager();

    private final Set<String> jobletCache = new HashSet<>();

    public static BuildCacheManager getInstance() {
        return INSTANCE;
    }

    private static String key(Property property) {
        return property.getId() + "_" + property.getVersion(); //$NON-NLS-1$
    }

    public boolean isJobletBuild(Property property) {
        return jobletCache.contains(key(property));
    }

    public void putJobletCache(Property property) {
        jobletCache.add(key(property));
    }

    public void clearJobletCache() {
        jobletCache.clear();
    }
}
