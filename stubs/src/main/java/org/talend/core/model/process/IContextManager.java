// Stand-in for the studio host: the contexts (sets of variables) of a job.
package org.talend.core.model.process;

public interface IContextManager {

    IContext getDefaultContext();
}
