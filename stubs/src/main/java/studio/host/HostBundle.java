// Stand-in for the studio host's OSGi framework: one plug-in folder seen as a bundle.
package studio.host;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

public final class HostBundle {

    private final String symbolicName;

    private final File folder;

    private final Bundle bundle;

    private final BundleContext context;

    HostBundle(String symbolicName, File folder) {
        this.symbolicName = symbolicName;
        this.folder = folder;
        this.bundle = (Bundle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Bundle.class },
                (proxy, method, args) -> orZero(method, answer(method.getName(), args)));
        this.context = (BundleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { BundleContext.class }, (proxy, method, args) -> orZero(method, answerContext(method.getName(), args)));
    }

    public String getSymbolicName() {
        return symbolicName;
    }

    public File getFolder() {
        return folder;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public BundleContext getContext() {
        return context;
    }

    /** The URL of a file in the plug-in's folder, or null where there is none. */
    public URL getEntry(String path) {
        File file = new File(folder, path);
        if (!file.exists()) {
            return null;
        }
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** A call with nothing to answer returns null, or zero and false for a primitive result. */
    private static Object orZero(Method method, Object value) {
        Class<?> type = method.getReturnType();
        if (value != null || !type.isPrimitive() || type == void.class) {
            return value;
        }
        return type == boolean.class ? Boolean.FALSE : Array.get(Array.newInstance(type, 1), 0);
    }

    private Object answer(String method, Object[] args) throws ClassNotFoundException {
        switch (method) {
        case "getSymbolicName":
            return symbolicName;
        case "getEntry":
        case "getResource":
            return getEntry((String) args[0]);
        case "getLocation":
            return folder.toURI().toString();
        case "getVersion":
            // Every bundle reports 0.0.0 here, where OSGi gives the Bundle-Version from the
            // manifest.
            return Version.emptyVersion;
        case "getState":
            return Bundle.ACTIVE;
        case "getBundleId":
            // Ids are the name's hash here, so names may collide; OSGi gives each installed bundle
            // its own id.
            return (long) symbolicName.hashCode();
        case "getBundleContext":
            return context;
        case "getHeaders":
            Dictionary<String, String> headers = new Hashtable<>();
            headers.put("Bundle-SymbolicName", symbolicName);
            return headers;
        case "loadClass":
            // Loads through HostBundle's class loader, not a bundle class loader as in OSGi.
            return Class.forName((String) args[0]);
        case "hashCode":
            return symbolicName.hashCode();
        case "equals":
            return args[0] == bundle;
        case "toString":
            return symbolicName;
        default:
            return null;
        }
    }

    private Object answerContext(String method, Object[] args) {
        switch (method) {
        case "getBundle":
            // Lookups by id or location give null here, where OSGi returns the matching installed
            // bundle.
            return args == null || args.length == 0 ? bundle : null;
        case "getProperty":
            return System.getProperty((String) args[0]);
        case "hashCode":
            return symbolicName.hashCode() + 1;
        case "equals":
            return args[0] == context;
        case "toString":
            return symbolicName + " context";
        default:
            return null;
        }
    }
}
