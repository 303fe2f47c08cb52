// Stand-in for the studio host: a job that can be saved and reloaded.
package org.talend.core.model.process;

public interface IProcess2 extends IProcess {

    void setProcessModified(boolean processModified);
}
