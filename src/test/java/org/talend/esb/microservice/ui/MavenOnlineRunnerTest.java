/*
 * Checks that MavenOnlineRunner, when m2e's offline flag is set and the microservice preference
 * already holds "always", runs the build callback with Maven online and without asking. Each
 * callback appends a line to a shared list, and the test then compares that list and the final m2e
 * flag. The wizard shell and the changed preference are undone in the finally block, whatever the
 * runner does.
 */
package org.talend.esb.microservice.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.talend.designer.publish.cloud.PluginActivator;

import studio.host.Studio;

class MavenOnlineRunnerTest {

    /** Maven set offline in the studio, and "do not show this again" ticked before: the build goes online without asking. */
    @Test
    void anOfflineMavenIsSwitchedOnlineForTheBuild() throws Exception {
        Studio.start();
        // Sets the m2e instance-scope node that the build callback and the final assertion read
        // back.
        InstanceScope.INSTANCE.getNode("org.eclipse.m2e.core").putBoolean("eclipse.m2.offline", true);
        PluginActivator.getDefault().getPreferenceStore().setValue("ALWAYS_MAVEN_ONLINE_FOR_MICROSERVICE", "always");
        // A visible shell is open while the runner works and is disposed in the finally block.
        Shell wizard = new Shell(Display.getDefault());
        wizard.open();
        List<String> calls = new ArrayList<>();
        try {
            MavenOnlineRunner.getInstance().runInOnlineMode(new IRunningOnline() {

                @Override
                public void runOnline(IProgressMonitor monitor) {
                    // The lookup defaults to true, so the entry reads offline=false only if the
                    // m2e node holds false while the build runs.
                    calls.add("build, offline=" + Platform.getPreferencesService().getBoolean("org.eclipse.m2e.core",
                            "eclipse.m2.offline", true, null));
                }

                @Override
                public void switchOffilneAfterRun() {
                    // This callback only records its call and leaves the m2e flag alone, so
                    // whatever flag value the runner set for the build is still there at the final
                    // check.
                    calls.add("switch back after the run");
                }
            }, new NullProgressMonitor());
        } finally {
            wizard.dispose();
            // Only the microservice preference is reset here; the m2e offline flag keeps whatever
            // value the runner left.
            PluginActivator.getDefault().getPreferenceStore().setToDefault("ALWAYS_MAVEN_ONLINE_FOR_MICROSERVICE");
        }
        // The expected list puts the switch-back entry ahead of the build entry, and the build
        // must have seen offline=false.
        assertEquals(List.of("switch back after the run", "build, offline=false"), calls);
        assertFalse(InstanceScope.INSTANCE.getNode("org.eclipse.m2e.core").getBoolean("eclipse.m2.offline", true));
    }
}
