// Stand-in for the studio host's start-up: it loads the plug-ins the way the studio does, without OSGi.
package studio.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.osgi.framework.BundleActivator;
import org.talend.commons.utils.workbench.resources.ResourceUtils;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;
import org.talend.core.context.RepositoryContext;
import org.talend.core.model.general.Project;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.repository.ExternalNodesFactory;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.model.components.EmfComponent;
import org.talend.repository.ProjectManager;

import studio.platform.PlatformLocations;

/**
 * Reads each plug-in folder (a folder with a plugin.xml and a META-INF/MANIFEST.MF) under the root, adds its
 * plugin.xml to the Equinox extension registry, starts its activator, creates every class its extensions name and
 * registers the services among them with {@link GlobalServiceRegister}. Before the plug-ins start, it sets up the
 * platform the host gives them: locations and preferences, the workspace, (with a display) the workbench, and the
 * component catalogue (each component declared on studio.host.component, once in each of its palettes).
 */
public final class Studio {

    private static Studio running;

    private final Object masterToken = new Object();

    private final IExtensionRegistry registry;

    private final Map<String, HostBundle> bundles = new LinkedHashMap<>();

    private final Map<String, List<Object>> extensions = new LinkedHashMap<>();

    private final List<String> failures = new ArrayList<>();

    private Studio(File root) throws Exception {
        registry = RegistryFactory.createRegistry(null, masterToken, null);
        RegistryFactory.setDefaultRegistryProvider(() -> registry);
        // a plug-in started below may ask for the studio already
        running = this;
        File[] folders = root.listFiles(f -> new File(f, "plugin.xml").isFile());
        Arrays.sort(folders);
        for (File folder : folders) {
            Manifest manifest = readManifest(folder);
            String id = manifest.getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0].trim();
            HostBundle bundle = new HostBundle(id, folder);
            bundles.put(id, bundle);
            try (InputStream in = new FileInputStream(new File(folder, "plugin.xml"))) {
                RegistryContributor contributor = new RegistryContributor(id, id, null, null);
                registry.addContribution(in, contributor, false, folder.getName(), null, masterToken);
            }
        }
        HostPlatform.install(bundles.get("studio.host").getContext(), bundles);
        PlatformLocations.install();
        HostWorkspace.install();
        logOn();
        HostWorkbench.install(this);
        for (IConfigurationElement component : registry.getConfigurationElementsFor("studio.host.component")) {
            for (String palette : component.getAttribute("palettes").split(" ")) {
                ComponentsFactoryProvider.getInstance().getComponents().add(new EmfComponent(component, palette));
            }
        }
        for (File folder : folders) {
            startActivator(folder, readManifest(folder));
        }
        for (IExtensionPoint point : registry.getExtensionPoints()) {
            for (IExtension extension : point.getExtensions()) {
                for (IConfigurationElement element : extension.getConfigurationElements()) {
                    create(point.getUniqueIdentifier(), element);
                }
            }
        }
    }

    /**
     * The host's log-on: the user opens the project named by the setting studio.project (LOCAL_PROJECT), authored by the
     * user, as the main project of the project manager and of the repository context, its folder and temp/ in the workspace.
     */
    private static void logOn() throws CoreException {
        RepositoryContext context = (RepositoryContext) CoreRuntimePlugin.getInstance().getContext().getProperty("repositoryContext");
        org.talend.core.model.properties.Project emfProject = PropertiesFactory.eINSTANCE.createProject();
        emfProject.setTechnicalLabel(System.getProperty("studio.project", "LOCAL_PROJECT"));
        emfProject.setAuthor(context.getUser());
        ProjectManager.getInstance().setMainEmfProject(emfProject);
        Project project = ProjectManager.getInstance().getCurrentProject();
        project.setResource(ResourceUtils.getProject(project));
        project.getResource().getFolder("temp").create(true, true, null);
        context.setProject(project);
    }

    /** Starts the studio on the plug-ins under the folder named by the setting studio.root (the current folder). */
    public static synchronized Studio start() {
        if (running == null) {
            try {
                new Studio(new File(System.getProperty("studio.root", ".")).getAbsoluteFile());
            } catch (Exception e) {
                running = null;
                throw new IllegalStateException("The studio could not start", e);
            }
        }
        return running;
    }

    public IExtensionRegistry getRegistry() {
        return registry;
    }

    public HostBundle getBundle(String symbolicName) {
        return bundles.get(symbolicName);
    }

    /** The bundle whose folder holds the source of the class, as the framework finds a class's bundle. */
    public HostBundle getBundle(Class<?> klass) {
        // Finds the bundle by a source file under its folder, so a class built only into a jar
        // gives null; OSGi's FrameworkUtil.getBundle goes by the class's loader instead.
        String source = "src/main/java/" + klass.getName().replace('.', '/') + ".java";
        for (HostBundle bundle : bundles.values()) {
            if (new File(bundle.getFolder(), source).isFile()) {
                return bundle;
            }
        }
        return null;
    }

    public Map<String, HostBundle> getBundles() {
        return bundles;
    }

    /** The objects created for an extension point, in the order of the plug-ins. */
    public List<Object> getExtensions(String pointId) {
        return extensions.getOrDefault(pointId, new ArrayList<>());
    }

    public Map<String, List<Object>> getExtensions() {
        return extensions;
    }

    public List<String> getFailures() {
        return failures;
    }

    private static Manifest readManifest(File folder) throws IOException {
        try (InputStream in = new FileInputStream(new File(folder, "META-INF/MANIFEST.MF"))) {
            return new Manifest(in);
        }
    }

    private void startActivator(File folder, Manifest manifest) {
        String activator = manifest.getMainAttributes().getValue("Bundle-Activator");
        if (activator == null) {
            return;
        }
        String id = manifest.getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0].trim();
        try {
            // Activators load from one shared class path and all start here in folder order; under
            // OSGi each bundle has its own class loader and a failed start throws BundleException.
            BundleActivator instance = (BundleActivator) Class.forName(activator).getDeclaredConstructor().newInstance();
            instance.start(bundles.get(id).getContext());
            extensions.computeIfAbsent("activators", k -> new ArrayList<>()).add(instance);
        } catch (Throwable e) {
            failures.add(activator + ": " + e);
        }
    }

    /** Editors and views are created when one opens (HostWorkbench), not at the start. */
    private void create(String pointId, IConfigurationElement element) {
        if (element.getAttribute("class") != null && !"studio.host.editor".equals(pointId) && !"studio.host.view".equals(pointId)) {
            try {
                Object instance = element.createExecutableExtension("class");
                extensions.computeIfAbsent(pointId, k -> new ArrayList<>()).add(instance);
                if (instance instanceof IService) {
                    GlobalServiceRegister.getDefault().registerService((IService) instance);
                }
                // Runs every initializer at start; Eclipse runs one only when its plug-in's
                // default preferences are first read.
                if (instance instanceof AbstractPreferenceInitializer) { // the platform sets each plug-in's defaults
                    ((AbstractPreferenceInitializer) instance).initializeDefaultPreferences();
                }
                if ("studio.host.externalComponent".equals(pointId)) {
                    registerExternalComponent(element);
                }
            } catch (Throwable e) {
                failures.add(element.getAttribute("class") + ": " + e);
            }
        }
        for (IConfigurationElement child : element.getChildren()) {
            create(pointId, child);
        }
    }

    /** Each node of a component with its own editor gets a new external node, found by the name the component gives. */
    private static void registerExternalComponent(IConfigurationElement element) {
        ExternalNodesFactory.register(element.getAttribute("name"), () -> {
            try {
                return (IExternalNode) element.createExecutableExtension("class");
            } catch (CoreException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The start: loads every plug-in and prints what was loaded. */
    public static void main(String[] args) {
        Studio studio = start();
        System.out.println("Plug-ins loaded: " + studio.bundles.size());
        for (HostBundle bundle : studio.bundles.values()) {
            System.out.println("  " + bundle.getSymbolicName() + " (" + bundle.getFolder().getName() + ")");
        }
        for (Map.Entry<String, List<Object>> entry : studio.extensions.entrySet()) {
            System.out.println(entry.getKey() + ":");
            for (Object instance : entry.getValue()) {
                System.out.println("  " + instance.getClass().getName());
            }
        }
        System.out.println("Services registered: " + GlobalServiceRegister.getDefault().getServices().size());
        System.out.println("Components in the catalogue: " + ComponentsFactoryProvider.getInstance().getComponents().size());
        for (String failure : studio.failures) {
            System.out.println("Not created: " + failure);
        }
    }
}
