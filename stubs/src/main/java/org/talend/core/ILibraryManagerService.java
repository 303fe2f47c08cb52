// Stand-in for the studio host: the library manager (the local maven repository of job libraries).
package org.talend.core;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.core.model.general.ModuleNeeded;

public interface ILibraryManagerService extends IService {

    /** The file of the mvn: url in the local repository, or null when it is not there. */
    String getJarPathFromMaven(String mvnUrl);

    /** Copies each module's jar (its module location) into the local repository. */
    void installModules(Collection<ModuleNeeded> modules, IProgressMonitor monitor);

    /** Removes the jar of that name from the studio's libraries folder. */
    boolean delete(String jarName);
}
