// Stand-in for the studio host's workspace, which only a running OSGi platform opens: the real workspace on the
// platform's instance location, whose run() runs the operation at once.
package studio.host;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.osgi.framework.BundleContext;

/** ResourcesPlugin.getWorkspace() answers this one from the start on. */
final class HostWorkspace extends Workspace {

    /**
     * Ignores the rule and flags, unlike Eclipse's Workspace.run, which holds the scheduling rule
     * and batches resource change events until the action ends.
     */
    @Override
    public void run(IWorkspaceRunnable action, ISchedulingRule rule, int flags, IProgressMonitor monitor)
            throws CoreException {
        action.run(monitor);
    }

    /** Opens the workspace at the platform's location (set before). */
    static void install() throws ReflectiveOperationException {
        ResourcesPlugin plugin = new ResourcesPlugin();
        set(ResourcesPlugin.class, null, "plugin", plugin);
        set(Plugin.class, plugin, "stateLocation", Platform.getLocation().append(".metadata/.plugins/org.eclipse.core.resources"));
        Class<?> customizerClass = Class.forName(ResourcesPlugin.class.getName() + "$WorkspaceInitCustomizer");
        Constructor<?> constructor = customizerClass.getDeclaredConstructor(ResourcesPlugin.class, BundleContext.class);
        constructor.setAccessible(true);
        Object customizer = constructor.newInstance(plugin, null);
        set(customizerClass, customizer, "workspace", new HostWorkspace());
        set(ResourcesPlugin.class, plugin, "workspaceInitCustomizer", customizer);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
