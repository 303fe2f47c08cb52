package org.talend.designer.esb.bpm.ui.wizard;

import java.lang.reflect.Field;

import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

import sun.misc.Unsafe;

/**
 * Stand-in for the studio host's workspace, which only a running OSGi platform opens: ResourcesPlugin.getWorkspace()
 * answers this one, whose run() runs the operation at once. The project's files go through ResourceUtils' stand-in.
 */
final class HostWorkspace extends Workspace {

    @Override
    public void run(IWorkspaceRunnable action, ISchedulingRule rule, int flags, IProgressMonitor monitor)
            throws CoreException {
        action.run(monitor);
    }

    static void install() throws Exception {
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        Class<?> customizerClass = Class.forName(ResourcesPlugin.class.getName() + "$WorkspaceInitCustomizer");
        Object customizer = unsafe.allocateInstance(customizerClass);
        set(customizerClass, customizer, "workspace", unsafe.allocateInstance(HostWorkspace.class));
        Object plugin = unsafe.allocateInstance(ResourcesPlugin.class);
        set(ResourcesPlugin.class, plugin, "workspaceInitCustomizer", customizer);
        set(ResourcesPlugin.class, null, "plugin", plugin);
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
