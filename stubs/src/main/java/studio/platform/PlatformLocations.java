// Stand-in for the studio host's platform: its workspace (instance) and install locations, folders named by the
// settings studio.workspace and studio.install, which the host's start-up does not set up.
package studio.platform;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.service.datalocation.Location;
import org.osgi.util.tracker.ServiceTracker;

public final class PlatformLocations {

    private PlatformLocations() {
    }

    /** Platform.getLocation() and Platform.getInstallLocation() answer these folders from now on. */
    public static void install() throws ReflectiveOperationException, java.io.IOException {
        File workspace = new File(System.getProperty("studio.workspace", System.getProperty("java.io.tmpdir") + "/studio-workspace"));
        File install = new File(System.getProperty("studio.install", System.getProperty("user.dir")));
        InternalPlatform platform = InternalPlatform.getDefault();
        set(platform, "cachedInstanceLocation", new Path(workspace.getAbsolutePath()));
        set(platform, "instanceLocation", tracker(workspace));
        set(platform, "installLocation", tracker(install));
    }

    private static ServiceTracker<Location, Location> tracker(File folder) throws java.io.IOException {
        URL url = folder.getAbsoluteFile().toURI().toURL();
        Location location = (Location) Proxy.newProxyInstance(PlatformLocations.class.getClassLoader(), new Class<?>[] { Location.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getURL":
                    case "getDefault":
                        return url;
                    case "isSet":
                        return true;
                    case "isReadOnly":
                        return false;
                    case "hashCode":
                        return url.hashCode();
                    case "equals":
                        return args[0] == proxy;
                    case "toString":
                        return url.toString();
                    default:
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
        return new ServiceTracker<Location, Location>(InternalPlatform.getDefault().getBundleContext(), Location.class, null) {

            @Override
            public Location getService() {
                return location;
            }
        };
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = InternalPlatform.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
