// Stand-in for the cloud inventory client library: the kinds of archive an artifact is published as.
package org.talend.ipaas.model.metadata.artifact;

public enum ArtifactType {
    STANDARD, OSGI, MICROSERVICE
}
