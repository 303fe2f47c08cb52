// Stand-in for the studio host: what an update does.
package org.talend.core.model.update;

public enum EUpdateResult {

    ADD,
    UPDATE,
    DELETE,
    RENAME,
    RELOAD,
    JOBLET_UPDATE,
    BUIL_IN;
}
