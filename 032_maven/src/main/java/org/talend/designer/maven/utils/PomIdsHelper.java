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

    /**
     * The Maven group of a job: org.example.&lt;project technical label, lower case&gt;.job.
     */
    public static String getJobGroupId(Property property) {
        org.talend.core.model.properties.Project project = org.talend.repository.ProjectManager.getInstance().getProject(property);
        // Falls back to the current project when no project is found for the property.
        String label = project == null ? org.talend.repository.ProjectManager.getInstance().getCurrentProject().getTechnicalLabel()
                : project.getTechnicalLabel();
        // A technical label "MyProj" gives "org.example.myproj.job"; Locale.ROOT keeps
        // lower-casing independent of the default locale.
        return "org.example." + label.toLowerCase(java.util.Locale.ROOT) + ".job"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The Maven artifact of a job: its label.
     */
    public static String getJobArtifactId(Property property) {
        return property.getLabel();
    }

    /**
     * The bundle version of a job: the version already published when there is one, else the item version with a
     * patch level.
     */
    public static String getBundleVersion(Property property, String latestVersion) {
        // With no published version, an item version "0.1" gives "0.1.0".
        return latestVersion != null ? latestVersion : property.getVersion() + ".0"; //$NON-NLS-1$
    }

    /**
     * The bundle version of a job published under a version: that version, with no build iteration added.
     */
    public static String getNotIteratedBundleVersion(Property property, String version) {
        // Same rule as getBundleVersion: a null version falls back to the item version plus ".0".
        return getBundleVersion(property, version);
    }
}
