// Stand-in for the Eclipse platform's start of its secure storage bundle: it starts the real library's activator on a
// bundle context that also offers a preferences service. That service is a stand-in for the platform's preferences
// (not here): it stores nothing, so every look-up gives the caller's default (no storage module is disabled). The
// platform's configuration (not here either) names the storage's cipher: a new storage file (environment variable
// ECLIPSE_KEYRING) starts with it, PBE with MD5 and DES as the library's own default.
package studio.platform;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.equinox.internal.security.auth.AuthPlugin;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class SecureStorageActivator implements BundleActivator {

    private final AuthPlugin plugin = new AuthPlugin();

    @Override
    public void start(BundleContext context) throws Exception {
        String keyring = System.getenv("ECLIPSE_KEYRING");
        if (keyring != null && !new java.io.File(keyring).exists()) {
            new java.io.File(keyring).getAbsoluteFile().getParentFile().mkdirs();
            java.nio.file.Files.writeString(java.nio.file.Path.of(keyring),
                    "org.eclipse.equinox.security.preferences.cipher=PBEWithMD5AndDES\n"
                            + "org.eclipse.equinox.security.preferences.keyFactory=PBEWithMD5AndDES\n");
        }
        ClassLoader loader = getClass().getClassLoader();
        IPreferencesService preferences = (IPreferencesService) Proxy.newProxyInstance(loader,
                new Class<?>[] { IPreferencesService.class }, (proxy, method, args) -> defaultOf(method, args));
        // getProperty, getBundle and the other ServiceReference methods give null here, unlike a
        // reference the framework registers.
        ServiceReference<?> reference = (ServiceReference<?>) Proxy.newProxyInstance(loader,
                new Class<?>[] { ServiceReference.class }, (proxy, method, args) -> "toString".equals(method.getName())
                        ? "preferences service" : method.getName().equals("hashCode") ? 1 : null);
        BundleContext withPreferences = (BundleContext) Proxy.newProxyInstance(loader, new Class<?>[] { BundleContext.class },
                (proxy, method, args) -> {
                    String name = method.getName();
                    if ("getServiceReference".equals(name) && isPreferences(args[0])) {
                        return reference;
                    }
                    if ("getService".equals(name) && args[0] == reference) {
                        return preferences;
                    }
                    if ("ungetService".equals(name) && args[0] == reference) {
                        return true;
                    }
                    return method.invoke(context, args);
                });
        plugin.start(withPreferences);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin.stop(context);
    }

    private static boolean isPreferences(Object clazz) {
        return clazz == IPreferencesService.class || IPreferencesService.class.getName().equals(clazz);
    }

    /** The default the caller passes (the argument of the result's type after the key); none: null/false/0. */
    private static Object defaultOf(Method method, Object[] args) {
        Class<?> type = method.getReturnType();
        if (method.getName().startsWith("get") && args != null && args.length >= 3 && type != void.class) {
            return args[2];
        }
        return type == boolean.class ? Boolean.FALSE : type.isPrimitive() && type != void.class ? 0 : null;
    }
}
