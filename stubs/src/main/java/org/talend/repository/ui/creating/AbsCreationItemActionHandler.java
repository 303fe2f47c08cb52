// Stand-in for the studio host: an entry's handler that runs a workbench action by its id.
package org.talend.repository.ui.creating;

public abstract class AbsCreationItemActionHandler implements ICreatingItemActionHandler {

    /** The id of the action the entry runs. */
    protected abstract String getActionId();

    /** The handler is known by its class. */
    @Override
    public String getId() {
        return getClass().getName();
    }
}
