// Stand-in for the studio host: the contexts of a job, the first one its default, the renames of variables made for joblet
// nodes, and who listens to their changes.
package org.talend.core.model.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextListener;
import org.talend.core.model.process.IContextManager;

public class JobContextManager implements IContextManager {

    private final List<IContext> listContext = new ArrayList<>();

    private final Map<String, String> nameMap = new HashMap<>();

    private IContext defaultContext;

    private final List<IContextListener> listeners = new ArrayList<>();

    @Override
    public List<IContext> getListContext() {
        return listContext;
    }

    @Override
    public IContext getDefaultContext() {
        return defaultContext != null ? defaultContext : listContext.isEmpty() ? null : listContext.get(0);
    }

    public void setDefaultContext(IContext context) {
        this.defaultContext = context;
    }

    public void addNameMapForNode(String oldName, String newName) {
        nameMap.put(oldName, newName);
    }

    public Map<String, String> getNameMap() {
        return nameMap;
    }

    @Override
    public void addContextListener(IContextListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeContextListener(IContextListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that the contexts changed. */
    public void fireContextsChangedEvent() {
        for (IContextListener listener : new ArrayList<>(listeners)) {
            listener.contextsChanged();
        }
    }
}
