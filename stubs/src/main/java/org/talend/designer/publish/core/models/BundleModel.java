// Stand-in for the studio host: a built bundle (jar) of a job export.
package org.talend.designer.publish.core.models;

import java.io.File;

public class BundleModel {

    private final String groupId;

    private final String artifactId;

    private final String version;

    private final File file;

    public BundleModel(String groupId, String artifactId, String version, File file) {
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = version;
        this.file = file;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getVersion() {
        return version;
    }

    public File getFile() {
        return file;
    }

    /** A bundle of a Maven repository, not built here. */
    public BundleModel(String groupId, String artifactId, String version) {
        this(groupId, artifactId, version, null);
    }
}
