// Stand-in for the studio host: an entry's handler that runs a workbench action by its id.
package org.talend.repository.ui.creating;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.action.IAction;
import org.talend.repository.ui.actions.AContextualAction;

import studio.host.Studio;

public abstract class AbsCreationItemActionHandler implements ICreatingItemActionHandler {

    /** The id of the action the entry runs. */
    protected abstract String getActionId();

    /** The handler is known by its class. */
    @Override
    public String getId() {
        return getClass().getName();
    }

    /**
     * Runs the repository action registered under the id (nothing when none is), as the toolbar does: the create view has
     * no repository selection.
     */
    @Override
    public void execute() {
        Studio studio = Studio.start();
        for (IConfigurationElement element : studio.getRegistry().getConfigurationElementsFor("studio.host.repositoryAction")) {
            if (getActionId().equals(element.getAttribute("id"))) {
                for (Object action : studio.getExtensions("studio.host.repositoryAction")) {
                    if (action.getClass().getName().equals(element.getAttribute("class"))) {
                        if (action instanceof AContextualAction) {
                            ((AContextualAction) action).setToolbar(true);
                        }
                        ((IAction) action).run();
                        return;
                    }
                }
            }
        }
    }
}
