// Stand-in for the studio host: the usage events the studio reports.
package org.talend.core.pendo;

public enum TrackEvent {
    STRUCTURED_STREAMING_JOB_PUBLISH
}
