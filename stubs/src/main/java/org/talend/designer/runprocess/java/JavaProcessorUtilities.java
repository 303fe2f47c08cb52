// Stand-in for the studio host: the java project of generated jobs; its lib folder is a plain folder in the workspace.
package org.talend.designer.runprocess.java;

import org.eclipse.core.resources.IFolder;
import org.talend.commons.utils.workbench.resources.ResourceUtils;
import org.talend.core.model.general.Project;

public final class JavaProcessorUtilities {

    private JavaProcessorUtilities() {
    }

    public static IFolder getJavaProjectLibFolder2() {
        return ResourceUtils.getProject(new Project(".Java")).getFolder("lib"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
