// Stand-in for the studio host: builds mvn: urls of libraries.
package org.talend.core.runtime.maven;

public final class MavenUrlHelper {

    private MavenUrlHelper() {
    }

    /** mvn:group/artifact/version/type[/classifier] */
    public static String generateMvnUrl(String groupId, String artifactId, String version, String packaging, String classifier) {
        StringBuilder url = new StringBuilder("mvn:").append(groupId).append('/').append(artifactId).append('/').append(version) //$NON-NLS-1$
                .append('/').append(packaging == null ? "jar" : packaging); //$NON-NLS-1$
        if (classifier != null && !classifier.isEmpty()) {
            url.append('/').append(classifier);
        }
        return url.toString();
    }
}
