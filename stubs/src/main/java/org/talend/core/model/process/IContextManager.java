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

    default void addContextListener(IContextListener listener) {
        throw new UnsupportedOperationException();
    }

    default void removeContextListener(IContextListener listener) {
        throw new UnsupportedOperationException();
    }
}
