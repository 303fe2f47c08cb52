// Stand-in for the studio host: the feature of a job export: its bundles.
package org.talend.designer.publish.core.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FeaturesModel {

    private final String groupId;

    private final String artifactId;

    private final String version;

    private final List<BundleModel> bundles = new ArrayList<>();

    public FeaturesModel(String groupId, String artifactId, String version) {
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = version;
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

    public void addBundle(BundleModel bundle) {
        bundles.add(bundle);
    }

    public Collection<BundleModel> getBundles() {
        return bundles;
    }

    /** The feature descriptor (Karaf features.xml) of the bundles. */
    public String getContent() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<features name=\"") //$NON-NLS-1$
                .append(artifactId).append("-feature\">\n  <feature name=\"").append(artifactId) //$NON-NLS-1$
                .append("\" version=\"").append(version).append("\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
        for (BundleModel bundle : bundles) {
            xml.append("    <bundle>mvn:").append(bundle.getGroupId()).append('/').append(bundle.getArtifactId()).append('/') //$NON-NLS-1$
                    .append(bundle.getVersion()).append("</bundle>\n"); //$NON-NLS-1$
        }
        return xml.append("  </feature>\n</features>\n").toString(); //$NON-NLS-1$
    }
}
