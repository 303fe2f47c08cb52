// Stand-in for the studio host: who locked an item, and when.
package org.talend.core.model.repository;

import java.util.Date;

public class LockInfo {

    private final String user;

    private final Date lockedDate;

    public LockInfo(String user, Date lockedDate) {
        this.user = user;
        this.lockedDate = lockedDate;
    }

    public String getUser() {
        return user;
    }

    public Date getLockedDate() {
        return lockedDate;
    }
}
