// Stand-in for the studio host's OSGi framework: the platform runtime's bundle look-up answered from the plug-ins the
// studio loaded, so platform:/plugin/<id>/<path> URLs (a plug-in's images and files) resolve; and the JVM's handler of
// platform: URLs, which the framework registers in OSGi.
package studio.host;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;
import java.util.Map;

import org.eclipse.core.internal.boot.PlatformURLHandler;
import org.eclipse.core.internal.runtime.Activator;
import org.eclipse.core.internal.runtime.PlatformURLPluginConnection;
import org.osgi.framework.Bundle;

public final class HostRuntime extends Activator {

    private final Map<String, HostBundle> bundles;

    private HostRuntime(Map<String, HostBundle> bundles) {
        this.bundles = bundles;
    }

    static void install(Map<String, HostBundle> bundles) throws ReflectiveOperationException {
        Field singleton = Activator.class.getDeclaredField("singleton"); //$NON-NLS-1$
        singleton.setAccessible(true);
        singleton.set(null, new HostRuntime(bundles));
        PlatformURLPluginConnection.startup();
    }

    @Override
    public Bundle getBundle(String symbolicName) {
        return bundles.containsKey(symbolicName) ? bundles.get(symbolicName).getBundle() : null;
    }

    @Override
    public Bundle[] getFragments(Bundle bundle) {
        return null;
    }

    /** Registered with the JVM (META-INF/services): platform: URLs open through the runtime's platform URL handler. */
    public static final class PlatformURLs extends URLStreamHandlerProvider {

        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            if (!PlatformURLHandler.PROTOCOL.equals(protocol)) {
                return null;
            }
            PlatformURLHandler handler = new PlatformURLHandler();
            return new URLStreamHandler() {

                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return handler.openConnection(url);
                }
            };
        }
    }
}
