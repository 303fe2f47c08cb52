// Stand-in for the studio host's OSGi framework: lets Platform.getBundle find the plug-ins that the studio loaded.
package studio.host;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.osgi.framework.BundleContext;
import org.osgi.framework.wiring.BundleCapability;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.FrameworkWiring;
import org.osgi.resource.Requirement;

/**
 * The platform looks bundles up through the framework's wiring: this answers that look-up from the studio's
 * plug-in folders. The platform is marked started with the host's bundle context and nothing more.
 */
final class HostPlatform {

    private static final Pattern IDENTITY = Pattern.compile("osgi\\.identity=([^)]+)\\)"); //$NON-NLS-1$

    private HostPlatform() {
    }

    static void install(BundleContext hostContext, Map<String, HostBundle> bundles) throws ReflectiveOperationException {
        FrameworkWiring wiring = (FrameworkWiring) Proxy.newProxyInstance(HostPlatform.class.getClassLoader(),
                new Class<?>[] { FrameworkWiring.class }, (proxy, method, args) -> {
                    if ("findProviders".equals(method.getName())) { //$NON-NLS-1$
                        return findProviders((Requirement) args[0], bundles);
                    }
                    // Every FrameworkWiring method except findProviders answers null here, unlike
                    // a real framework's wiring.
                    return null;
                });
        InternalPlatform platform = InternalPlatform.getDefault();
        set(platform, "context", hostContext); //$NON-NLS-1$
        set(platform, "fwkWiring", wiring); //$NON-NLS-1$
        set(platform, "initialized", Boolean.TRUE); //$NON-NLS-1$
        HostRuntime.install(bundles);
    }

    private static Collection<BundleCapability> findProviders(Requirement requirement, Map<String, HostBundle> bundles) {
        List<BundleCapability> providers = new ArrayList<>();
        Matcher matcher = IDENTITY.matcher(String.valueOf(requirement.getDirectives().get("filter"))); //$NON-NLS-1$
        // Only the osgi.identity term of the filter is read, matched by exact symbolic name, and
        // the rest of the filter, such as a version range, is ignored; a requirement without that
        // term gets no providers, whereas a real framework evaluates the whole filter.
        HostBundle bundle = matcher.find() ? bundles.get(matcher.group(1)) : null;
        if (bundle != null) {
            BundleRevision revision = (BundleRevision) Proxy.newProxyInstance(HostPlatform.class.getClassLoader(),
                    new Class<?>[] { BundleRevision.class },
                    (proxy, method, args) -> "getBundle".equals(method.getName()) ? bundle.getBundle() : null); //$NON-NLS-1$
            providers.add((BundleCapability) Proxy.newProxyInstance(HostPlatform.class.getClassLoader(),
                    new Class<?>[] { BundleCapability.class },
                    (proxy, method, args) -> "getRevision".equals(method.getName()) ? revision : null)); //$NON-NLS-1$
        }
        return providers;
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = InternalPlatform.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
