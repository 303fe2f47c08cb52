// Stand-in for the studio host: a unit of work on the repository; a persistence error inside it is kept and
// thrown again on request.
package org.talend.repository;

import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;

public abstract class RepositoryWorkUnit<T> {

    private final String name;

    private boolean avoidUnloadResources;

    private boolean avoidUpdate;

    private boolean avoidUpdateLocks;

    private PersistenceException persistenceException;

    public RepositoryWorkUnit(String name) {
        this.name = name;
    }

    protected abstract void run() throws LoginException, PersistenceException;

    /** Runs the work, keeping a persistence error. */
    public void executeRun() {
        try {
            run();
        } catch (PersistenceException e) {
            persistenceException = e;
        } catch (LoginException e) {
            persistenceException = new PersistenceException(e.getMessage());
        }
    }

    public void throwPersistenceExceptionIfAny() throws PersistenceException {
        if (persistenceException != null) {
            throw persistenceException;
        }
    }

    public String getName() {
        return name;
    }

    public boolean isAvoidUnloadResources() {
        return avoidUnloadResources;
    }

    public void setAvoidUnloadResources(boolean avoidUnloadResources) {
        this.avoidUnloadResources = avoidUnloadResources;
    }

    public boolean isAvoidUpdate() {
        return avoidUpdate;
    }

    public void setAvoidUpdate(boolean avoidUpdate) {
        this.avoidUpdate = avoidUpdate;
    }

    public boolean isAvoidUpdateLocks() {
        return avoidUpdateLocks;
    }

    public void setAvoidUpdateLocks(boolean avoidUpdateLocks) {
        this.avoidUpdateLocks = avoidUpdateLocks;
    }

    private Object workUnitOwner;

    public RepositoryWorkUnit(String name, Object owner) {
        this(name);
        this.workUnitOwner = owner;
    }

    public Object getOwner() {
        return workUnitOwner;
    }
}
