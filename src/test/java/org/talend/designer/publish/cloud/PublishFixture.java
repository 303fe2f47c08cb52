package org.talend.designer.publish.cloud;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.publish.cloud.actions.PublishAction;
import org.talend.designer.publish.cloud.actions.wizards.AbstractPublishWizardPage;
import org.talend.designer.publish.cloud.actions.wizards.PublishJob;
import org.talend.designer.publish.cloud.preferences.PreferenceConstants;
import org.talend.designer.publish.cloud.preferences.TalendCloudPreferencesUtil;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

import studio.host.Studio;
import studio.remote.InventoryServer;

/** Job items built the way the repository holds them, for the publishing tests. */
public final class PublishFixture {

    private PublishFixture() {
    }

    /**
     * Builds a job with one node per component name, in the order given. The property id is "id-"
     * plus the label, so two jobs with the same label share an id.
     */
    public static ProcessItem job(String label, String path, String... components) {
        ProcessType process = TalendFileFactory.eINSTANCE.createProcessType();
        process.setName(label);
        for (String component : components) {
            NodeType node = TalendFileFactory.eINSTANCE.createNodeType();
            node.setComponentName(component);
            process.getNode().add(node);
        }
        ProcessItem item = PropertiesFactory.eINSTANCE.createProcessItem();
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setId("id-" + label);
        property.setLabel(label);
        property.setVersion("0.1");
        // Property and item are linked both ways, so either can be reached from the other.
        property.setItem(item);
        item.setProperty(property);
        ItemState state = PropertiesFactory.eINSTANCE.createItemState();
        // The state path is the repository folder. Publishing uses it as the artifact's path part,
        // e.g. "finance" in finance~billing.
        state.setPath(path);
        item.setState(state);
        item.setProcess(process);
        return item;
    }

    /** The job's node in the repository view. */
    public static org.talend.repository.model.RepositoryNode node(ProcessItem item) {
        // The content type is the job type, which is what the publish actions check before
        // enabling.
        return node(item, ERepositoryObjectType.PROCESS);
    }

    /** Adds a context; each variable is name, type id, value. */
    public static ContextType context(ProcessItem item, String name, String... variables) {
        ContextType context = TalendFileFactory.eINSTANCE.createContextType();
        context.setName(name);
        // Variables are read three at a time. A count that is not a multiple of three runs past
        // the end of the array on the last, partial triple.
        for (int i = 0; i < variables.length; i += 3) {
            ContextParameterType parameter = TalendFileFactory.eINSTANCE.createContextParameterType();
            parameter.setName(variables[i]);
            parameter.setType(variables[i + 1]);
            parameter.setValue(variables[i + 2]);
            context.getContextParameter().add(parameter);
        }
        // The item must already have a process.
        item.getProcess().getContext().add(context);
        return context;
    }

    /** The item's node in the repository view, of that type. */
    public static RepositoryNode node(Item item, ERepositoryObjectType type) {
        // The node has no parent. It is a repository element, so actions treat it like a selected
        // job.
        RepositoryNode node = new RepositoryNode(new RepositoryViewObject(item.getProperty()), null,
                IRepositoryNode.ENodeType.REPOSITORY_ELEMENT);
        // Without the content type, type checks on the node find nothing.
        node.setProperties(IRepositoryNode.EProperties.CONTENT_TYPE, type);
        return node;
    }

    /** An inventory stand-in where jane has a "Personal" workspace; 003's settings point at it with her token. */
    public static InventoryServer inventory() throws Exception {
        InventoryServer server = new InventoryServer();
        server.addToken("jane-token", "jane");
        server.addWorkspace("w-personal", "Personal", "jane", "PERSONAL", "env-1", "Dev");
        // Points the plugin's service URL and token at this server, so the wizard and the publish
        // job reach it and not the default service.
        PluginActivator.getDefault().getPreferenceStore().setValue(PreferenceConstants.SERVICE_URL, server.getUrl());
        TalendCloudPreferencesUtil.getInstance().setServiceToken("jane-token");
        return server;
    }

    /**
     * Runs the Publish action the start created (003's) on the node as the user does: once the wizard's page has filled
     * itself from the inventory, Finish is pressed (the publish job's result dialog is closed), or the dialog closed when
     * the page is not complete. Returns what the page showed: its error message ("null" when none), whether it was
     * complete, then the version, the workspace, the image choice.
     */
    public static List<Object> publish(Studio studio, IRepositoryNode node) {
        Display display = Display.getDefault();
        PublishAction action = (PublishAction) studio.getExtensions("studio.host.repositoryAction").stream()
                .filter(PublishAction.class::isInstance).findFirst().get();
        action.init(new TreeViewer(new Shell(display)), new StructuredSelection(node));
        List<Object> seen = new ArrayList<>();
        // Armed before run(): the action opens the wizard modally and run() only returns when it
        // closes. This timer fires inside the dialog's own event loop.
        display.timerExec(100, new Runnable() {

            @Override
            public void run() {
                // A JFace window keeps itself as its shell's data, which is how the wizard dialog
                // is found among the display's shells.
                WizardDialog dialog = Arrays.stream(display.getShells()).map(Shell::getData).filter(WizardDialog.class::isInstance)
                        .map(WizardDialog.class::cast).findFirst().orElse(null);
                Shell shell = dialog == null ? null : dialog.getShell();
                AbstractPublishWizardPage page = dialog == null ? null : (AbstractPublishWizardPage) dialog.getCurrentPage();
                // && binds tighter than ||. It polls again every 100 ms until the page exists and
                // has either shown an error or filled in a version.
                if (page == null || page.getErrorMessage() == null && page.getPublishVersion().isEmpty()) {
                    display.timerExec(100, this);
                    return;
                }
                // The first two entries are always the error text (the string "null" when none)
                // and completeness.
                seen.addAll(List.of(String.valueOf(page.getErrorMessage()), page.isPageComplete()));
                if (!page.isPageComplete()) {
                    // Closing the shell cancels the wizard. The result then holds only those two
                    // entries.
                    shell.close();
                    return;
                }
                seen.addAll(List.of(page.getPublishVersion(), page.getWorkspace(), page.getExportImage()));
                // "&" marks the mnemonic in button text and is stripped before comparing.
                Button finish = find(controls(shell), Button.class, b -> b.getText().replace("&", "").equals("Finish"));
                // Armed before Finish is pressed. The result dialog opens modally and blocks, and
                // only a timer can close it from within its loop.
                closeResultDialogs(display, page.getDescription());
                finish.notifyListeners(SWT.Selection, null);
            }
        });
        // Returns after the wizard closes, so the result list is complete by then.
        action.run();
        return seen;
    }

    /** The results of the publish jobs (003's and 017's) that ended. */
    private static final List<IStatus> PUBLISHED = new CopyOnWriteArrayList<>();

    static {
        // Registered once, when the class loads. Results are collected from publish jobs of both
        // packages. done() runs on job threads, hence the copy-on-write list.
        Job.getJobManager().addJobChangeListener(new JobChangeAdapter() {

            @Override
            public void done(IJobChangeEvent event) {
                if (event.getJob() instanceof PublishJob
                        || event.getJob() instanceof org.talend.designer.components.ipaas.actions.wizards.PublishJob) {
                    PUBLISHED.add(event.getResult());
                }
            }
        });
    }

    /** Runs the display's events until the publish jobs are done, and checks that each ended well. */
    public static void waitForPublishJobs(Display display) {
        // The job manager is asked for all its jobs. Pumping continues until none of either
        // publish type is left.
        pump(display, () -> Arrays.stream(Job.getJobManager().find(null)).noneMatch(job -> job instanceof PublishJob
                || job instanceof org.talend.designer.components.ipaas.actions.wizards.PublishJob));
        for (IStatus status : PUBLISHED) {
            // Every result since the last wait must be OK. The message carries the status and its
            // exception.
            assertTrue(status.isOK(), status + " " + status.getException());
        }
        // Cleared so the next wait checks only its own jobs.
        PUBLISHED.clear();
    }

    public static void pump(Display display, BooleanSupplier done) {
        // Gives up after 20 s. The final assertion then fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                // A no-op timer wakes sleep() within 50 ms. Without it, a condition that changes
                // off the UI thread, such as a job ending, would not be rechecked until some other
                // event arrived.
                display.timerExec(50, () -> { });
                display.sleep();
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** The job's result dialog opens modal on the UI thread: close it as the user would. */
    private static void closeResultDialogs(Display display, String title) {
        display.timerExec(100, new Runnable() {

            @Override
            public void run() {
                // Matches on the title passed in, which is the page description.
                for (Shell shell : display.getShells()) {
                    if (title.equals(shell.getText())) {
                        shell.close();
                    }
                }
                // It reschedules itself with no end condition, so it keeps closing shells with
                // that title for as long as the display runs.
                display.timerExec(100, this);
            }
        });
    }

    /** The control and all the controls under it. */
    public static List<Control> controls(Control control) {
        // Depth-first: the control comes first, then each child's subtree in child order.
        List<Control> all = new ArrayList<>();
        all.add(control);
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                all.addAll(controls(child));
            }
        }
        return all;
    }

    /** The first of the controls of that type that passes the test. */
    public static <T> T find(List<Control> controls, Class<T> type, Predicate<T> test) {
        // get() throws NoSuchElementException when no control matches.
        return controls.stream().filter(type::isInstance).map(type::cast).filter(test).findFirst().get();
    }
}
