/*
 * Immutable value that names an artifact by optional id, group and version.
 */
package org.talend.tsd.maven.connector.domain;

/**
 * An artifact of the repository: its group (the artifact type, e.g. "rules") and its version.
 */
public class ArtifactDetails {

    private final String artifactId;

    private final String groupId;

    private final Long version;

    public ArtifactDetails(String artifactId, String groupId, Long version) {
        this.artifactId = artifactId;
        this.groupId = groupId;
        this.version = version;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getGroupId() {
        return groupId;
    }

    public Long getVersion() {
        return version;
    }

    @Override
    public String toString() {
        // The id part is left out when it is null. For example, id null, group "rules" and version
        // 3 give "ArtifactDetails[rules:3]", and id "a" gives "ArtifactDetails[a:rules:3]".
        return "ArtifactDetails[" + (artifactId == null ? "" : artifactId + ":") + groupId + ":" + version + "]";
    }
}
