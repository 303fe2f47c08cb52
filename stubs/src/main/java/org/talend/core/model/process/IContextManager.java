// Stand-in for the studio host: the contexts (sets of variables) of a job.
package org.talend.core.model.process;
import java.util.List;

public interface IContextManager {

    IContext getDefaultContext();
    /** All the contexts of the job. */
    default List<IContext> getListContext() {
        List<IContext> list = new java.util.ArrayList<>();
        list.add(getDefaultContext());
        return list;
    }

    /** The context of that name, or null. */
    default IContext getContext(String name) {
        for (IContext context : getListContext()) {
            if (context != null && context.getName().equals(name)) {
                return context;
            }
        }
        return null;
    }

    default void addContextListener(IContextListener listener) {
        throw new UnsupportedOperationException();
    }

    default void removeContextListener(IContextListener listener) {
        throw new UnsupportedOperationException();
    }
}
