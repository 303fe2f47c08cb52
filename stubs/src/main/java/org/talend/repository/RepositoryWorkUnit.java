// Stand-in for the studio host: a unit of repository work run by the repository factory.
package org.talend.repository;

import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;

public abstract class RepositoryWorkUnit {

    private final String name;

    private boolean avoidUnloadResources;

    private boolean avoidUpdate;

    public RepositoryWorkUnit(String name) {
        this.name = name;
    }

    protected abstract void run() throws LoginException, PersistenceException;

    /** Runs the work. */
    public void executeRun() throws LoginException, PersistenceException {
        run();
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
}
