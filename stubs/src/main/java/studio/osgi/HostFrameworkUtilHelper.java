// Stand-in for the studio host's OSGi framework: FrameworkUtil.getBundle(class) finds the plug-in the studio loaded the class from; its context's service registry holds the plug-ins' OSGi services (extension point studio.host.osgiService).
package studio.osgi;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.e4.ui.internal.workbench.swt.DialogSettingsProviderService;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.connect.FrameworkUtilHelper;

import studio.host.HostBundle;
import studio.host.Studio;

public class HostFrameworkUtilHelper implements FrameworkUtilHelper {

    /** The point under which plug-ins declare the classes that the OSGi framework would register as services. */
    public static final String OSGI_SERVICE_POINT = "studio.host.osgiService"; //$NON-NLS-1$

    /** Set while the studio starts: a look-up made by the start itself finds no bundle yet. */
    private static final ThreadLocal<Boolean> STARTING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    @Override
    public Optional<Bundle> getBundle(Class<?> classFromBundle) {
        if (STARTING.get() || classFromBundle.getProtectionDomain().getCodeSource() == null) {
            return Optional.empty();
        }
        if (classFromBundle.getProtectionDomain().getCodeSource().getLocation().getPath().endsWith(".jar")) {
            // a library's class is in no plug-in: its look-up (EMF's while it first initialises) starts nothing; the
            // workbench's dialog settings service is in the running workbench's plug-in
            return classFromBundle.getProtectionDomain().getCodeSource().equals(DialogSettingsProviderService.class
                    .getProtectionDomain().getCodeSource()) && PlatformUI.isWorkbenchRunning()
                            ? Optional.ofNullable(WorkbenchPlugin.getDefault().getBundle()) : Optional.empty();
        }
        Studio studio;
        STARTING.set(Boolean.TRUE);
        try {
            studio = Studio.start();
        } finally {
            STARTING.set(Boolean.FALSE);
        }
        HostBundle hostBundle = studio.getBundle(classFromBundle);
        if (hostBundle == null) {
            return Optional.empty();
        }
        BundleContext context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { BundleContext.class }, (proxy, method, args) -> answerContext(studio, hostBundle, proxy, method, args));
        Bundle bundle = (Bundle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Bundle.class },
                (proxy, method, args) -> "getBundleContext".equals(method.getName()) ? context //$NON-NLS-1$
                        : method.invoke(hostBundle.getBundle(), args));
        return Optional.of(bundle);
    }

    private static Object answerContext(Studio studio, HostBundle hostBundle, Object proxy, Method method, Object[] args)
            throws Exception {
        switch (method.getName()) {
        case "getServiceReferences": //$NON-NLS-1$
            List<ServiceReference<?>> references = new ArrayList<>();
            for (Object service : studio.getExtensions(OSGI_SERVICE_POINT)) {
                // The filter in args[1] is ignored, so every instance of the asked type matches;
                // an OSGi framework also checks the service properties against that filter.
                if (args[0] instanceof Class ? ((Class<?>) args[0]).isInstance(service)
                        : implementsType(service.getClass(), (String) args[0])) {
                    references.add(reference(service));
                }
            }
            // No match by class name gives an empty array here, where an OSGi framework gives
            // null.
            return args[0] instanceof Class ? references : references.toArray(new ServiceReference<?>[0]);
        case "getService": //$NON-NLS-1$
            return ((ServiceReference<?>) args[0]).getProperty("service.object"); //$NON-NLS-1$
        case "ungetService": //$NON-NLS-1$
            // Always true here; an OSGi framework gives false once this context no longer uses the
            // service.
            return Boolean.TRUE;
        case "equals": //$NON-NLS-1$
            return proxy == args[0];
        case "hashCode": //$NON-NLS-1$
            return System.identityHashCode(proxy);
        default:
            return method.invoke(hostBundle.getContext(), args);
        }
    }

    private static boolean implementsType(Class<?> type, String name) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            if (current.getName().equals(name)) {
                return true;
            }
            for (Class<?> implemented : current.getInterfaces()) {
                if (implementsType(implemented, name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ServiceReference<?> reference(Object service) {
        return (ServiceReference<?>) Proxy.newProxyInstance(HostFrameworkUtilHelper.class.getClassLoader(),
                new Class<?>[] { ServiceReference.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getProperty": //$NON-NLS-1$
                        // Keys an OSGi framework always sets on a reference, such as objectClass
                        // and service.id, give null here.
                        return "service.object".equals(args[0]) ? service : null; //$NON-NLS-1$
                    case "equals": //$NON-NLS-1$
                        return proxy == args[0];
                    case "hashCode": //$NON-NLS-1$
                        return System.identityHashCode(proxy);
                    case "toString": //$NON-NLS-1$
                        return "reference to " + service.getClass().getName(); //$NON-NLS-1$
                    default:
                        return null;
                    }
                });
    }
}
