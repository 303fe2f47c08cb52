// Stand-in for the studio host: a job open in the designer.
package org.talend.core.model.process;

public interface IProcess {

    IContextManager getContextManager();
}
