// Stand-in for the studio host: the repository view.
package org.talend.repository.ui.views;

import org.talend.core.repository.model.ProjectRepositoryNode;

public interface IRepositoryView {

    ProjectRepositoryNode getRoot();

    default org.eclipse.ui.IViewSite getViewSite() {
        return null;
    }
}
