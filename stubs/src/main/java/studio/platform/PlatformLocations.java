// Stand-in for the studio host's platform: its workspace (instance) and install locations, folders named by the
// settings studio.workspace and studio.install, the plug-ins' state locations and its preferences service, both kept
// under the workspace; the host's start-up installs them.
package studio.platform;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;

import org.eclipse.core.internal.preferences.InstancePreferences;
import org.eclipse.core.internal.preferences.PreferencesOSGiUtils;
import org.eclipse.core.internal.preferences.PreferencesService;
import org.eclipse.core.internal.runtime.DataArea;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.internal.runtime.MetaDataKeeper;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.service.datalocation.Location;
import org.osgi.util.tracker.ServiceTracker;

public final class PlatformLocations {

    private PlatformLocations() {
    }

    /**
     * Platform.getLocation() and Platform.getInstallLocation() answer these folders from now on; Platform's preferences
     * service is the real one, its instance scope stored in the workspace's .metadata.
     */
    public static void install() throws ReflectiveOperationException, java.io.IOException {
        File workspace = new File(System.getProperty("studio.workspace", System.getProperty("java.io.tmpdir") + "/studio-workspace"));
        File install = new File(System.getProperty("studio.install", System.getProperty("user.dir")));
        InternalPlatform platform = InternalPlatform.getDefault();
        set(platform, "cachedInstanceLocation", new Path(workspace.getAbsolutePath()));
        set(platform, "instanceLocation", tracker(workspace));
        set(platform, "installLocation", tracker(install));
        // the preferences: the instance scope in the workspace's metadata, the configuration scope in the install's
        set(PreferencesOSGiUtils.class, PreferencesOSGiUtils.getDefault(), "configurationLocationTracker",
                tracker(new File(install, "configuration")));
        set(InstancePreferences.class, null, "baseLocation",
                new Path(workspace.getAbsolutePath()).append(".metadata/.plugins/org.eclipse.core.runtime"));
        set(platform, "preferencesTracker", tracker(IPreferencesService.class, PreferencesService.getDefault()));
        // Platform.getStateLocation(bundle): the plug-in's folder in the workspace's metadata
        set(DataArea.class, MetaDataKeeper.getMetaArea(), "location", new Path(workspace.getAbsolutePath())); //$NON-NLS-1$
        set(DataArea.class, MetaDataKeeper.getMetaArea(), "initialized", true); //$NON-NLS-1$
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
                        // lock, release, set and the other Location methods throw here, unlike the
                        // platform's Location.
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
        return tracker(Location.class, location);
    }

    /** The framework's look-up of one service, answered with the service. */
    private static <T> ServiceTracker<T, T> tracker(Class<T> type, T service) {
        return new ServiceTracker<T, T>(InternalPlatform.getDefault().getBundleContext(), type, null) {

            @Override
            public T getService() {
                // Gives the service without open(); a real ServiceTracker gives null until it is
                // opened and tracks a matching service.
                return service;
            }
        };
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        set(InternalPlatform.class, target, name, value);
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
