package org.talend.designer.maven.utils;

import org.talend.core.model.properties.Property;

/**
 * The Maven ids of the items the build plug-in builds.
 */
public class PomIdsHelper {

    /**
     * The Maven version of a job: the version of its property; null without a property.
     */
    public static String getJobVersion(Property property) {
        return property == null ? null : property.getVersion();
    }
}
