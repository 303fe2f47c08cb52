// Stand-in for the cloud inventory client library: the kinds of job an artifact holds.
package org.talend.ipaas.model.metadata.artifact;

public enum JobType {
    STANDARD, BIG_DATA_BATCH, BIG_DATA_STREAMING, DATA_SERVICE
}
