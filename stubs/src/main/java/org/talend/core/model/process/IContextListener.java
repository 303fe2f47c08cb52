// Stand-in for the studio host: told when the contexts of a job change.
package org.talend.core.model.process;

public interface IContextListener {

    void contextsChanged();
}
