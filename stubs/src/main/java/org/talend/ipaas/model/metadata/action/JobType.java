// Stand-in for the cloud inventory client library: the kinds of job an action holds.
package org.talend.ipaas.model.metadata.action;

public enum JobType {
    STANDARD, BIG_DATA_BATCH, BIG_DATA_STREAMING
}
