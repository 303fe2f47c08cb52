// Stand-in for the studio host: the links between jobs and repository contexts.
package org.talend.core.model.context.link;

import org.talend.core.model.properties.Item;
import org.talend.repository.ProjectManager;

public final class ContextLinkService {

    private ContextLinkService() {
    }

    /** The technical label of the project the item is in. */
    public static String getItemProjectLabel(Item item) {
        org.talend.core.model.properties.Project project = ProjectManager.getInstance().getProject(item);
        return project != null ? project.getTechnicalLabel() : ProjectManager.getInstance().getCurrentProject().getTechnicalLabel();
    }
}
