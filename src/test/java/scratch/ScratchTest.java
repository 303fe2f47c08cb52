package scratch;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import studio.host.Studio;

class ScratchTest {
    @Test
    void smoke() throws Exception {
        Studio s = Studio.start();
        System.out.println("FAILURES " + s.getFailures());
        System.out.println("WB " + PlatformUI.isWorkbenchRunning() + " " + PlatformUI.getWorkbench().getActiveWorkbenchWindow());
        System.out.println("PAGE " + PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
        System.out.println("WINDOWS " + PlatformUI.getWorkbench().getWorkbenchWindows().length);
        PlatformUI.getWorkbench().getProgressService().run(false, false, m -> System.out.println("RAN"));
        System.out.println("IMG " + PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ADD));
        System.out.println("PM " + PlatformUI.getWorkbench().getPreferenceManager().getRootSubNodes().length);
        System.out.println("WS " + ResourcesPlugin.getWorkspace().getRoot().getLocation());
        System.out.println("LOC " + Platform.getLocation() + " " + Platform.getPreferencesService());
        InstanceScope.INSTANCE.getNode("scratch.q").put("k", "v");
        InstanceScope.INSTANCE.getNode("scratch.q").flush();
        System.out.println("CLOSING " + PlatformUI.getWorkbench().isClosing());
        PlatformUI.getWorkbench().saveAllEditors(true);
    }
}
