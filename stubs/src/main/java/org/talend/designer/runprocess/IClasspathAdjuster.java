// Stand-in for the studio host: a plug-in's hook that adjusts the libraries of a job being built.
package org.talend.designer.runprocess;

import java.util.Set;

import org.talend.core.model.general.ModuleNeeded;
import org.talend.core.model.process.IProcess;

public interface IClasspathAdjuster {

    void initialize();

    void collectInfo(IProcess process, Set<ModuleNeeded> modules);

    Set<ModuleNeeded> adjustClassPath(Set<ModuleNeeded> modulesToAdjust);

    default Set<ModuleNeeded> adjustClassPath(IProcess process, Set<ModuleNeeded> modulesToAdjust) {
        return adjustClassPath(modulesToAdjust);
    }
}
