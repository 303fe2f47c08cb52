// Stand-in for the studio host's workbench: the platform's real Workbench, set up without OSGi, with one window (a
// shell) and its page; the page opens the editors registered on the point studio.host.editor and shows the views
// registered on studio.host.view, each in a shell of its own (none is shown on the screen).
package studio.host;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.INestableKeyBindingService;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.ISaveablesLifecycleListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.IWorkbenchGraphicConstants;
import org.eclipse.ui.internal.SaveablesList;
import org.eclipse.ui.internal.SharedImages;
import org.eclipse.ui.internal.ViewSite;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchImages;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.model.ContributionService;
import org.eclipse.ui.internal.services.IServiceLocatorCreator;
import org.eclipse.ui.internal.services.ServiceLocator;
import org.eclipse.ui.internal.services.ServiceLocatorCreator;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.model.IContributionService;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.eclipse.ui.progress.IProgressService;

import sun.misc.Unsafe;

/**
 * PlatformUI.getWorkbench() answers the real Workbench object; its context holds the progress service (runs the
 * runnable at once), the shared images and the preference manager (the pages of studio.host.preferencePage), and its
 * application model one window whose page keeps the open editors and views and tells its part listeners which editor
 * became active.
 */
final class HostWorkbench {

    private final Display display;

    private final IExtensionRegistry registry;

    private final Shell shell;

    private IWorkbenchWindow window;

    private Page page;

    private final List<IEditorReference> editors = new ArrayList<>();

    private IEditorPart activeEditor;

    private final Map<String, IViewPart> views = new LinkedHashMap<>();

    private final List<IPartListener2> partListeners = new ArrayList<>();

    private IEclipseContext context;

    private HostWorkbench(Display display, IExtensionRegistry registry) {
        this.display = display;
        this.registry = registry;
        shell = new Shell(display);
        window = proxy(IWorkbenchWindow.class, (proxy, method, args) -> {
            switch (method.getName()) {
            case "getActivePage":
                return page;
            case "getPages":
                return new IWorkbenchPage[] { page };
            case "getShell":
                return shell;
            case "getWorkbench":
                return PlatformUI.getWorkbench();
            case "getService":
                return context.get((Class<?>) args[0]);
            default:
                return objectMethod(proxy, method.getName(), args);
            }
        });
        page = allocate(Page.class);
        page.host = this;
    }

    /**
     * The window's page, made without the workbench's page constructor (which builds the full window model); it keeps
     * the open editors. The workbench saves through it, so it is the platform's page type.
     */
    static final class Page extends WorkbenchPage {

        private HostWorkbench host;

        private Page() throws WorkbenchException {
            super(null, null);
        }

        @Override
        public IEditorPart openEditor(IEditorInput input, String editorId) throws PartInitException {
            return host.openEditor(input, editorId);
        }

        @Override
        public IEditorPart openEditor(IEditorInput input, String editorId, boolean activate) throws PartInitException {
            return host.openEditor(input, editorId);
        }

        @Override
        public IEditorReference[] getEditorReferences() {
            return host.editors.toArray(new IEditorReference[0]);
        }

        @Override
        public IEditorPart[] getDirtyEditors() {
            return host.editors.stream().map(e -> e.getEditor(false)).filter(IEditorPart::isDirty).toArray(IEditorPart[]::new);
        }

        @Override
        public IWorkbenchPart[] getDirtyWorkbenchParts() {
            return getDirtyEditors();
        }

        @Override
        public IEditorPart findEditor(IEditorInput input) {
            return host.editors.stream().filter(e -> input(e).equals(input)).map(e -> e.getEditor(false)).findFirst().orElse(null);
        }

        @Override
        public IEditorPart getActiveEditor() {
            return host.activeEditor;
        }

        @Override
        public void activate(IWorkbenchPart part) {
            // Only open editors can be activated here; a view that is passed in is left as it is,
            // and the part listeners hear nothing.
            host.editors.stream().filter(e -> e.getPart(false) == part).findFirst().ifPresent(host::activate);
        }

        @Override
        public IWorkbenchPart getActivePart() {
            // The active part is always the active editor here and never a view, unlike the
            // platform's page.
            return host.activeEditor;
        }

        @Override
        public IViewPart findView(String viewId) {
            return host.views.get(viewId);
        }

        @Override
        public IViewPart showView(String viewId) throws PartInitException {
            return host.showView(viewId);
        }

        @Override
        public IViewPart showView(String viewId, String secondaryId, int mode) throws PartInitException {
            return host.showView(viewId);
        }

        @Override
        public void addPartListener(IPartListener2 listener) {
            host.partListeners.add(listener);
        }

        @Override
        public void removePartListener(IPartListener2 listener) {
            host.partListeners.remove(listener);
        }

        @Override
        public IWorkbenchWindow getWorkbenchWindow() {
            return host.window;
        }
    }

    /** Sets the workbench up on the default Display; without a display the studio runs headless, with no workbench. */
    static void install(Studio studio) throws ReflectiveOperationException {
        Display display;
        try {
            display = Display.getDefault();
        } catch (SWTError e) {
            return;
        }
        HostWorkbench host = new HostWorkbench(display, studio.getRegistry());
        IEclipseContext context = EclipseContextFactory.create("studio.host.workbench"); //$NON-NLS-1$
        context.set(IExtensionRegistry.class, studio.getRegistry());
        context.set(IPresentationEngine.class, proxy(IPresentationEngine.class,
                (proxy, method, args) -> objectMethod(proxy, method.getName(), args))); // the windows are the host's shells
        context.set(IProgressService.class, proxy(IProgressService.class, (proxy, method, args) -> {
            switch (method.getName()) {
            // The fork and cancelable arguments are ignored: the runnable runs at once on the
            // calling thread with a monitor that reports nothing, whereas the platform's service
            // can fork it to another thread and show a progress dialog.
            case "run":
                ((IRunnableWithProgress) args[2]).run(new NullProgressMonitor());
                return null;
            // This also runs at once, with no busy cursor and no dialog.
            case "busyCursorWhile":
                ((IRunnableWithProgress) args[0]).run(new NullProgressMonitor());
                return null;
            default:
                return objectMethod(proxy, method.getName(), args);
            }
        }));
        context.set(ISharedImages.class, new SharedImages());
        // the workbench's own icons are in its plug-in, which is not here: blank placeholders for those that the pages and
        // the preference dialog show
        for (String[] image : new String[][] { { ISharedImages.IMG_OBJ_ADD, "add_obj" }, { ISharedImages.IMG_TOOL_DELETE, "delete" },
                { ISharedImages.IMG_TOOL_BACK, "backward_nav" }, { ISharedImages.IMG_TOOL_BACK_DISABLED, "backward_nav" },
                { ISharedImages.IMG_TOOL_FORWARD, "forward_nav" }, { ISharedImages.IMG_TOOL_FORWARD_DISABLED, "forward_nav" },
                { IWorkbenchGraphicConstants.IMG_LCL_VIEW_MENU, "view_menu" } }) {
            WorkbenchImages.declareImage(image[0],
                    ImageDescriptor.createFromURL(HostWorkbench.class.getResource("/icons/" + image[1] + ".png")), true);
        }
        // the UI preference store, which the workbench's UI plug-in hands the workbench at its start
        ScopedPreferenceStore uiPreferences = new ScopedPreferenceStore(InstanceScope.INSTANCE, PlatformUI.PLUGIN_ID);
        PrefUtil.setUICallback(proxy(PrefUtil.ICallback.class, (proxy, method, args) -> {
            switch (method.getName()) {
            case "getPreferenceStore":
                return uiPreferences;
            default:
                return objectMethod(proxy, method.getName(), args);
            }
        }));
        context.set(ISaveablesLifecycleListener.class, new SaveablesList());
        context.set(PreferenceManager.class, preferencePages(studio.getRegistry()));
        MApplication application = MApplicationFactory.INSTANCE.createApplication();
        Constructor<Workbench> constructor = Workbench.class.getDeclaredConstructor(Display.class, WorkbenchAdvisor.class,
                MApplication.class, IEclipseContext.class);
        constructor.setAccessible(true);
        WorkbenchAdvisor advisor = new WorkbenchAdvisor() {

            @Override
            public String getInitialWindowPerspectiveId() {
                return null;
            }
        };
        // the preference dialog sorts its pages and binds its history keys
        context.set(IContributionService.class, new ContributionService(advisor));
        context.set(IHandlerService.class, handlerService());
        Workbench workbench = constructor.newInstance(display, advisor, application, context);
        set(Workbench.class, workbench, "runEventLoop", true); //$NON-NLS-1$
        set(Workbench.class, workbench, "initializationDone", true); //$NON-NLS-1$
        WorkbenchPlugin plugin = new WorkbenchPlugin();
        set(WorkbenchPlugin.class, plugin, "e4Context", context); //$NON-NLS-1$
        // the workbench plug-in is the host's: its dialogs keep their settings in its state location
        set(Plugin.class, plugin, "bundle", new HostBundle(WorkbenchPlugin.PI_WORKBENCH, //$NON-NLS-1$
                studio.getBundle("studio.host").getFolder()).getBundle()); //$NON-NLS-1$
        MWindow window = MBasicFactory.INSTANCE.createWindow();
        window.setWidget(host.shell);
        window.setContext(context.createChild("studio.host.window")); //$NON-NLS-1$
        window.getContext().set(IWorkbenchWindow.class, host.window);
        host.context = window.getContext();
        application.getChildren().add(window);
        application.setSelectedElement(window);
    }

    /** The preference pages of the plug-ins, each created when the dialog shows it, as the workbench does. */
    private static PreferenceManager preferencePages(IExtensionRegistry registry) {
        PreferenceManager manager = new PreferenceManager();
        for (IConfigurationElement element : registry.getConfigurationElementsFor("studio.host.preferencePage")) { //$NON-NLS-1$
            manager.addToRoot(new PreferenceNode(element.getAttribute("id"), element.getAttribute("name"), null, //$NON-NLS-1$ //$NON-NLS-2$
                    element.getAttribute("class")) { //$NON-NLS-1$

                @Override
                public void createPage() {
                    super.createPage();
                    IPreferencePage created = getPage();
                    if (created instanceof IWorkbenchPreferencePage) {
                        ((IWorkbenchPreferencePage) created).init(PlatformUI.getWorkbench());
                    }
                }
            });
        }
        return manager;
    }

    /** Opens the editor registered under the id on the input, in a shell of its own; an open one is brought up. */
    private IEditorPart openEditor(IEditorInput input, String id) throws PartInitException {
        for (IEditorReference reference : editors) {
            if (reference.getId().equals(id) && input(reference).equals(input)) {
                activate(reference);
                return activeEditor;
            }
        }
        IEditorPart part = (IEditorPart) create("studio.host.editor", id, //$NON-NLS-1$
                "Unable to open editor, unknown editor ID: " + id); //$NON-NLS-1$
        Shell editorShell = new Shell(display);
        editorShell.setLayout(new FillLayout());
        part.init(site(part, id, editorShell), input);
        part.createPartControl(editorShell);
        // The editor's shell is never opened, so the editor does not appear on the screen, unlike
        // in the platform's workbench window.
        editorShell.setText(part.getTitle());
        IEditorReference reference = proxy(IEditorReference.class, (proxy, method, args) -> {
            switch (method.getName()) {
            case "getEditor":
            case "getPart":
                return part;
            case "getEditorInput":
                return part.getEditorInput();
            case "getId":
                return id;
            case "isDirty":
                return part.isDirty();
            default:
                return objectMethod(proxy, method.getName(), args);
            }
        });
        editors.add(reference);
        activate(reference);
        return part;
    }

    /** A new object of the class registered on the point under the id. */
    private Object create(String point, String id, String unknown) throws PartInitException {
        IConfigurationElement registered = null;
        for (IConfigurationElement element : registry.getConfigurationElementsFor(point)) {
            if (id.equals(element.getAttribute("id"))) { //$NON-NLS-1$
                registered = element;
            }
        }
        if (registered == null) {
            throw new PartInitException(unknown);
        }
        try {
            return registered.createExecutableExtension("class"); //$NON-NLS-1$
        } catch (CoreException e) {
            throw new PartInitException(e.getStatus());
        }
    }

    /** The editor becomes the active one; the part listeners are told. */
    private void activate(IEditorReference reference) {
        activeEditor = reference.getEditor(false);
        // Only partActivated is sent here; the editor that was active before is not reported as
        // deactivated, as the platform's page would report it.
        partListeners.forEach(l -> l.partActivated(reference));
    }

    /** Shows the view registered under the id in a shell of its own; a shown one is given back. */
    private IViewPart showView(String id) throws PartInitException {
        if (views.containsKey(id)) {
            return views.get(id);
        }
        IViewPart part = (IViewPart) create("studio.host.view", id, "View " + id + " could not be found"); //$NON-NLS-1$ //$NON-NLS-2$
        Shell viewShell = new Shell(display);
        viewShell.setLayout(new FillLayout());
        part.init(Site.create(this, part, id, viewShell));
        part.createPartControl(viewShell);
        viewShell.setText(part.getTitle());
        views.put(id, part);
        return part;
    }

    /**
     * A view's place in the window: its page, shell, selection provider and action bars. It is the platform's site
     * type (a view's pages take their site from it), made without the constructor that builds the part's window model.
     */
    static final class Site extends ViewSite {

        private HostWorkbench host;

        private IViewPart part;

        private String id;

        private Shell shell;

        private IEclipseContext viewContext;

        private ISelectionProvider selection;

        private IActionBars actionBars;

        private Site() {
            super(null, null, null, null);
        }

        static Site create(HostWorkbench host, IViewPart part, String id, Shell shell) {
            Site site = allocate(Site.class);
            site.host = host;
            site.part = part;
            site.id = id;
            site.shell = shell;
            site.viewContext = host.context.createChild(id);
            site.serviceLocator = new ServiceLocator();
            site.serviceLocator.setContext(site.viewContext);
            site.serviceLocator.registerService(IServiceLocatorCreator.class, new ServiceLocatorCreator());
            return site;
        }

        @Override
        public IWorkbenchPage getPage() {
            return host.page;
        }

        @Override
        public IWorkbenchWindow getWorkbenchWindow() {
            return host.window;
        }

        @Override
        public Shell getShell() {
            return shell;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public IWorkbenchPart getPart() {
            return part;
        }

        @Override
        public String getSecondaryId() {
            // Always null, because views here never have a secondary id.
            return null;
        }

        @Override
        public ISelectionProvider getSelectionProvider() {
            return selection;
        }

        @Override
        public void setSelectionProvider(ISelectionProvider provider) {
            selection = provider;
        }

        @Override
        public IEclipseContext getContext() {
            return viewContext;
        }

        /** The view's menu, tool bar, status line and global action handlers. */
        @Override
        public IActionBars getActionBars() {
            if (actionBars == null) {
                MenuManager menu = new MenuManager();
                ToolBarManager toolBar = new ToolBarManager();
                StatusLineManager statusLine = new StatusLineManager();
                Map<String, IAction> handlers = new HashMap<>();
                actionBars = proxy(IActionBars.class, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getMenuManager":
                        return menu;
                    case "getToolBarManager":
                        return toolBar;
                    case "getStatusLineManager":
                        return statusLine;
                    case "getServiceLocator":
                        return serviceLocator;
                    case "getGlobalActionHandler":
                        return handlers.get(args[0]);
                    case "setGlobalActionHandler":
                        handlers.put((String) args[0], (IAction) args[1]);
                        return null;
                    case "clearGlobalActionHandlers":
                        handlers.clear();
                        return null;
                    case "updateActionBars":
                        // Does nothing here, whereas the platform's action bars refresh their
                        // contribution managers.
                        return null;
                    default:
                        return objectMethod(proxy, method.getName(), args);
                    }
                });
            }
            return actionBars;
        }

        @Override
        public void dispose() {
            serviceLocator.dispose();
        }

        @Override
        public String toString() {
            return "Site " + id; //$NON-NLS-1$
        }
    }

    private static IEditorInput input(IEditorReference reference) {
        try {
            return reference.getEditorInput();
        } catch (PartInitException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The editor's place in the window: its page, shell, selection provider and the services it asks for. */
    private IEditorSite site(IEditorPart part, String id, Shell editorShell) {
        ISelectionProvider[] selection = new ISelectionProvider[1];
        IHandlerService handlerService = handlerService();
        Object[] nestedSite = new Object[1];
        INestableKeyBindingService keys = proxy(INestableKeyBindingService.class, (proxy, method, args) -> {
            if ("activateKeyBindingService".equals(method.getName())) { //$NON-NLS-1$
                nestedSite[0] = args[0];
                // Always answers true; only the nested site is remembered, and no key bindings are
                // kept or switched.
                return true;
            }
            return objectMethod(proxy, method.getName(), args);
        });
        return proxy(IEditorSite.class, (proxy, method, args) -> {
            switch (method.getName()) {
            case "getPage":
                return page;
            case "getWorkbenchWindow":
                return window;
            case "getShell":
                return editorShell;
            case "getId":
                return id;
            case "getPart":
                return part;
            case "getSelectionProvider":
                return selection[0];
            case "setSelectionProvider":
                selection[0] = (ISelectionProvider) args[0];
                return null;
            case "getActionBarContributor":
                return null; // no contributor is registered with the editors here
            case "getKeyBindingService":
                return keys;
            case "getService":
                // Only the part service and the handler service are answered; any other service
                // gives null, whereas the platform's site looks it up in its context.
                return args[0] == IPartService.class ? page : args[0] == IHandlerService.class ? handlerService : null;
            default:
                return objectMethod(proxy, method.getName(), args);
            }
        });
    }

    /** A handler service that keeps the handlers activated on it until they are deactivated. */
    private static IHandlerService handlerService() {
        List<IHandlerActivation> handlers = new ArrayList<>();
        return proxy(IHandlerService.class, (proxy, method, args) -> {
            switch (method.getName()) {
            case "activateHandler":
                // The activation is only recorded in the list; no command is routed to its
                // handler, and activations are not evaluated as they are in the platform's handler
                // service.
                IHandlerActivation activation = proxy(IHandlerActivation.class, (p, m, a) -> {
                    switch (m.getName()) {
                    case "getCommandId":
                        return args[0];
                    case "getHandler":
                        return args[1];
                    default:
                        return objectMethod(p, m.getName(), a);
                    }
                });
                handlers.add(activation);
                return activation;
            case "deactivateHandler":
                handlers.remove(args[0]);
                return null;
            default:
                return objectMethod(proxy, method.getName(), args);
            }
        });
    }

    private static <T> T allocate(Class<T> type) {
        try {
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe"); //$NON-NLS-1$
            theUnsafe.setAccessible(true);
            return type.cast(((Unsafe) theUnsafe.get(null)).allocateInstance(type));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(HostWorkbench.class.getClassLoader(), new Class<?>[] { type }, handler));
    }

    /** The Object methods of a stand-in; any other member is not one the plug-ins call. */
    private static Object objectMethod(Object proxy, String name, Object[] args) {
        switch (name) {
        case "equals":
            return proxy == args[0];
        case "hashCode":
            return System.identityHashCode(proxy);
        case "toString":
            return proxy.getClass().getInterfaces()[0].getSimpleName();
        // Any other member of these proxies throws UnsupportedOperationException, whereas the real
        // workbench types implement it.
        default:
            throw new UnsupportedOperationException(name);
        }
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
