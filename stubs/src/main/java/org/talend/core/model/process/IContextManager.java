// Stand-in for the studio host: the contexts (sets of variables) of a job.
package org.talend.core.model.process;
import java.util.List;

public interface IContextManager {

    IContext getDefaultContext();

    /** All the contexts of the job; by default the default one alone. */
    default List<IContext> getListContext() {
        return getDefaultContext() == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(List.of(getDefaultContext()));
    }

    default void addContextListener(IContextListener listener) {
        throw new UnsupportedOperationException();
    }

    default void removeContextListener(IContextListener listener) {
        throw new UnsupportedOperationException();
    }
}
