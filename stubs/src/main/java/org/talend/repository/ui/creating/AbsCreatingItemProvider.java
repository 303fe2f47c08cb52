// Stand-in for the studio host: a contributor of entries to the "create" view.
package org.talend.repository.ui.creating;

import java.util.Collection;

public abstract class AbsCreatingItemProvider {

    public abstract Collection<ICreatingItem> getCreatingItems();

    public abstract Collection<ICreatingItemActionHandler> getActionHandlers();
}
