// Stand-in for the studio host: a job open in the designer.
package org.talend.core.model.process;

public interface IProcess {

    IContextManager getContextManager();

    /** Whether no link of the job has that name yet. */
    boolean checkValidConnectionName(String name);

    void addUniqueConnectionName(String name);

    void removeUniqueConnectionName(String name);
}
