// Stand-in for the cloud inventory client library: where an artifact was built.
package org.talend.ipaas.model.metadata.artifact;

public enum Origin {
    STANDALONE
}
