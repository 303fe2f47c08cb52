// Stand-in for the cloud inventory client library: where an action was built.
package org.talend.ipaas.model.metadata.action;

public enum Origin {
    JOB, STANDALONE
}
