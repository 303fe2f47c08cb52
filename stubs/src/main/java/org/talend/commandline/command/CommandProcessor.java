// Stand-in for the studio host: the command-line server's processor: the project logged on to and the
// steps asked of it. The repository is the in-memory one, so re-initialising reloads nothing; no code generator is here.
package org.talend.commandline.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.talend.core.model.general.Project;
import org.talend.repository.ProjectManager;

public class CommandProcessor {

    private static volatile Project logged;

    private static final List<String> STEPS = new CopyOnWriteArrayList<>();

    /** Logs on to the project: the commands that need a session may then run. */
    public static void logon(Project project) {
        ProjectManager.getInstance().setCurrentProject(project);
        logged = project;
    }

    public static void logoff() {
        logged = null;
    }

    public static Project getLoggedProject() {
        return logged;
    }

    /** The steps done, in order. */
    public static List<String> getSteps() {
        return STEPS;
    }

    public void reInitialize() {
        STEPS.add("reInitialize"); //$NON-NLS-1$
    }

    public void generateCode() {
        STEPS.add("generateCode"); //$NON-NLS-1$
    }
}
