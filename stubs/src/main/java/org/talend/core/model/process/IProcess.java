// Stand-in for the studio host: a job open in the designer.
package org.talend.core.model.process;

public interface IProcess {

    /** The palette the job's components come from, a ComponentCategory name. */
    String getComponentsType();
}
