// Stand-in for the studio host: the contexts of a job and which one is the default.
package org.talend.core.model.process;

public interface IContextManager {

    IContext getDefaultContext();
}
