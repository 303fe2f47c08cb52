/*
 * Runs ImportFromBPMProcessWizard inside a real, non-blocking WizardDialog on top of the started
 * Studio host. Tests fill in the pages by locating visible widgets by type and index and pressing
 * wizard buttons directly. They pump the SWT event loop while the process list loads in the
 * background. Processes come either from a BAR file the test zips itself or from a BpmEngineServer
 * stub that serves archives written to a temporary folder. After Finish, the saved service and job
 * items are looked up by label in the repository, and one parent shell and one temporary folder
 * serve every test.
 */
package org.talend.designer.esb.bpm.ui.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bonitasoft.engine.bpm.bar.BusinessArchiveBuilder;
import org.bonitasoft.engine.bpm.bar.BusinessArchiveFactory;
import org.bonitasoft.engine.bpm.bar.ProcessDefinitionBARContribution;
import org.bonitasoft.engine.bpm.process.impl.ProcessDefinitionBuilder;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.User;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.services.model.services.ServiceItem;
import org.talend.repository.services.model.services.ServicePort;

import studio.host.Studio;
import studio.remote.BpmEngineServer;

/**
 * The import wizard in a real dialog: the user types the service name, picks a BAR file the test builds, and
 * chooses SOAP or REST on the process page.
 */
class ImportFromBPMProcessWizardTest {

    private static Display display;

    private static Shell shell;

    /**
     * One folder for the whole class, so each test gives its BAR a different file name.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void startStudio() throws Exception {
        Studio.start();
        display = Display.getDefault();
        shell = new Shell(display);
    }

    @AfterAll
    static void stop() {
        shell.dispose();
    }

    /** A BAR holding process-design.xml: process LoanRequest 1.0 with data amount (Double) and customer (String). */
    private static File bar(String name) throws Exception {
        // This archive holds only process-design.xml built from the definition, unlike deploy,
        // which writes a full business archive.
        ProcessDefinitionBuilder builder = new ProcessDefinitionBuilder().createNewInstance("LoanRequest", "1.0");
        builder.addData("amount", Double.class.getName(), null);
        builder.addData("customer", String.class.getName(), null);
        String xml = new ProcessDefinitionBARContribution().convertProcessToXml(builder.getProcess());
        File file = dir.resolve(name).toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("process-design.xml"));
            // The try block closes both the entry and the stream, so the file is complete before
            // the wizard reads it.
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Opens as soon as it is constructed, leaving the test free to drive it. press calls the
     * protected buttonPressed directly, with no widget event involved.
     */
    private static class Dialog extends WizardDialog {

        Dialog(ImportFromBPMProcessWizard wizard) {
            super(shell, wizard);
            // Must come before open(); otherwise open() would run its own event loop until the
            // dialog closed.
            setBlockOnOpen(false);
            open();
        }

        void press(int id) {
            buttonPressed(id);
        }

        boolean enabled(int id) {
            return getButton(id).isEnabled();
        }
    }

    /**
     * Depth-first collection of visible controls of the given type. Controls on hidden pages or in
     * hidden option areas are skipped, so indices count only what is currently shown.
     */
    private static <T extends Control> List<T> find(Control control, Class<T> type, List<T> found) {
        // SWT's isVisible is true only when the control and all its ancestors are visible.
        if (type.isInstance(control) && control.isVisible()) {
            found.add(type.cast(control));
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                find(child, type, found);
            }
        }
        return found;
    }

    /**
     * For example, Text index 0 on the first page is the service name, and on the second page it
     * is the BAR path.
     */
    private static <T extends Control> T widget(Dialog dialog, Class<T> type, int index) {
        return find(dialog.getCurrentPage().getControl(), type, new ArrayList<T>()).get(index);
    }

    /**
     * Polls for up to 20 seconds, dispatching pending UI events and sleeping 10 ms only when none
     * are waiting. The final assertion turns a timeout into a "timed out" failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(10);
            }
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    /** Opens the wizard, names the service, picks the BAR and goes to the process page. */
    private static Dialog toProcessPage(String service, File bar, boolean deleteBar) throws Exception {
        // A bare repository node serves as the selection the wizard opens from.
        RepositoryNode servicesFolder = new RepositoryNode(null, null, ENodeType.REPOSITORY_ELEMENT);
        ImportFromBPMProcessWizard wizard = new ImportFromBPMProcessWizard(PlatformUI.getWorkbench(), true,
                new StructuredSelection(servicesFolder));
        Dialog dialog = new Dialog(wizard);
        widget(dialog, Text.class, 0).setText(service);
        dialog.press(IDialogConstants.NEXT_ID);
        widget(dialog, Text.class, 0).setText(bar.getAbsolutePath());
        // Deleting the file after its path is typed, but before Next, means the missing file is
        // only found when the processes are loaded.
        if (deleteBar) {
            Files.delete(bar.toPath());
        }
        dialog.press(IDialogConstants.NEXT_ID);
        // The combo shows "Loading processes..." until the background load ends, whether or not it
        // succeeded.
        waitFor(() -> !"Loading processes...".equals(widget(dialog, Combo.class, 0).getText()));
        return dialog;
    }

    /**
     * Returns the first saved item whose property label matches, or null. The null case is used to
     * prove that nothing was saved.
     */
    private static Item saved(String label) {
        for (Item item : ProxyRepositoryFactory.getInstance().getSavedItems()) {
            if (label.equals(item.getProperty().getLabel())) {
                return item;
            }
        }
        return null;
    }

    @Test
    void soapServiceAndJobFromBarFile() throws Exception {
        Dialog dialog = toProcessPage("LoanService", bar("loan.bar"), false);
        // Entries read "name (version)". The SOAP fields are derived from the process name:
        // LoanRequest gives LoanRequestPortType and LoanRequestOperation, and the job name joins
        // the two with an underscore.
        assertEquals("LoanRequest (1.0)", widget(dialog, Combo.class, 0).getText());
        assertEquals("http://www.vendor.example/LoanRequest/", widget(dialog, Text.class, 0).getText());
        assertEquals("LoanRequestPortType", widget(dialog, Text.class, 1).getText());
        assertEquals("LoanRequestOperation", widget(dialog, Text.class, 2).getText());
        assertEquals("LoanRequestPortType_LoanRequestOperation", widget(dialog, Text.class, 3).getText());
        assertTrue(dialog.enabled(IDialogConstants.FINISH_ID));

        dialog.press(IDialogConstants.FINISH_ID);
        // After Finish the dialog's shell is either gone or disposed.
        assertTrue(dialog.getShell() == null || dialog.getShell().isDisposed(), "the wizard closes");

        ServiceItem service = (ServiceItem) saved("LoanService");
        // The WSDL is the service's first reference resource. The Double data must appear as
        // xsd:double, and the endpoint is the default engine address.
        String wsdl = new String(service.getReferenceResources().get(0).getContent().getInnerContent(),
                StandardCharsets.UTF_8);
        assertTrue(wsdl.contains("<xsd:element name=\"amount\" type=\"xsd:double\"/>"), wsdl);
        assertTrue(wsdl.contains("location=\"http://localhost:8080/bonita\""), wsdl);
        String project = ProjectManager.getInstance().getCurrentProject().getTechnicalLabel();
        // The same WSDL text is also written to the project's services folder, named after the
        // service with version 0.1.
        assertEquals(wsdl, Files.readString(Path.of(Platform.getLocation().toOSString(), project, "services/LoanService_0.1.wsdl")));
        ServicePort port = service.getConnection().getServicePort().get(0);
        assertEquals("LoanRequestPortType", port.getName());
        assertEquals("LoanRequestOperation", port.getServiceOperation().get(0).getName());
        assertTrue(port.getServiceOperation().get(0).isInBinding());

        ProcessItem job = (ProcessItem) saved("LoanRequestPortType_LoanRequestOperation");
        // The mapping node's parameters are filled in later, so the test waits until it has three
        // before reading the third, which maps customer to its request element.
        waitFor(() -> job.getProcess().getNode().get(1).getElementParameter().size() == 3);
        assertEquals("[row1.payload:/LoanRequestOperationRequest/customer]",
                job.getProcess().getNode().get(1).getElementParameter().get(2).getValue());
        assertEquals("0.1", job.getProperty().getVersion());
        assertEquals("LoanService/LoanRequestPortType/LoanRequestOperation", job.getState().getPath());
        assertEquals("[tESBProviderRequest, tXMLMap, tBonitaInstantiateProcess, tESBProviderResponse]",
                job.getProcess().getNode().stream().map(n -> n.getComponentName()).toList().toString());
    }

    @Test
    void restJobRefusesATakenNameAndABadPortType() throws Exception {
        // Saves a job labelled RS_LoanRequest first, so the default REST job name is already
        // taken.
        ProcessItem taken = PropertiesFactory.eINSTANCE.createProcessItem();
        taken.setProperty(PropertiesFactory.eINSTANCE.createProperty());
        taken.getProperty().setLabel("RS_LoanRequest");
        ProxyRepositoryFactory.getInstance().save(taken);
        Dialog dialog = toProcessPage("LoanRest", bar("rest.bar"), false);

        widget(dialog, Button.class, 2).setSelection(false);
        // SWT fires no event on setSelection, so Selection is sent by hand for the page to react.
        widget(dialog, Button.class, 2).notifyListeners(SWT.Selection, new Event());
        // The second text field is the port type; the "|" makes it invalid.
        widget(dialog, Text.class, 1).setText("Loan|Port");
        assertEquals("The port type may hold only letters, digits and underscores.",
                dialog.getCurrentPage().getErrorMessage());
        assertFalse(dialog.enabled(IDialogConstants.FINISH_ID));

        // The SOAP button is cleared and button 1 selected before a single event is sent, so the
        // page reads the new choice as REST.
        Button soap = widget(dialog, Button.class, 0);
        widget(dialog, Button.class, 1).setSelection(true);
        soap.setSelection(false);
        soap.notifyListeners(SWT.Selection, new Event());
        // The REST path is formed from the process name. The default job name RS_LoanRequest
        // clashes with the saved job, so Finish stays disabled.
        assertEquals("/services/LoanRequest", widget(dialog, Text.class, 0).getText());
        assertEquals("A job named RS_LoanRequest already exists.", dialog.getCurrentPage().getErrorMessage());
        assertFalse(dialog.enabled(IDialogConstants.FINISH_ID));

        // The third text field holds the job name; a free name clears the error.
        widget(dialog, Text.class, 2).setText("RS_LoanRequest2");
        dialog.press(IDialogConstants.FINISH_ID);
        ProcessItem job = (ProcessItem) saved("RS_LoanRequest2");
        // The REST job sits directly under the service's folder. Its first node holds the path as
        // a quoted value, and no service item is saved.
        assertEquals("LoanRest", job.getState().getPath());
        assertEquals("tRESTRequest", job.getProcess().getNode().get(0).getComponentName());
        assertEquals("\"/services/LoanRequest\"", job.getProcess().getNode().get(0).getElementParameter().get(1).getValue());
        assertEquals(null, saved("LoanRest"), "no service item for REST");
    }

    @Test
    void missingBarFileIsReported() throws Exception {
        Dialog dialog = toProcessPage("LoanGone", bar("gone.bar"), true);
        // Loading fails in the background and the error reaches the page message, leaving no
        // processes and Finish disabled.
        assertEquals("Process load error, details: The BAR file does not exist.",
                dialog.getCurrentPage().getErrorMessage());
        assertEquals(0, widget(dialog, Combo.class, 0).getItemCount());
        assertFalse(dialog.enabled(IDialogConstants.FINISH_ID));
        // The wizard was never finished, so the dialog is closed by hand.
        dialog.close();
    }

    /** Deploys a process with one Double data onto the engine's folder, as a BAR the engine client writes. */
    private static void deploy(Path engine, String name, String version, String data, long deployedAt) throws Exception {
        // Writes a full business archive through the engine's own factory. The file's modification
        // time stands as the deploy time, and the assertion fails if the file system refuses it.
        ProcessDefinitionBuilder builder = new ProcessDefinitionBuilder().createNewInstance(name, version);
        builder.addData(data, Double.class.getName(), null);
        File file = engine.resolve(name + ".bar").toFile();
        BusinessArchiveFactory.writeBusinessArchiveToFile(
                new BusinessArchiveBuilder().createNewBusinessArchive().setProcessDefinition(builder.getProcess()).done(), file);
        assertTrue(file.setLastModified(deployedAt));
    }

    /** Opens the wizard, names the service, chooses the running engine with the given log-in and goes on. */
    private static Dialog toEngineProcessPage(String service, String url, String user, String password) throws Exception {
        Dialog dialog = new Dialog(new ImportFromBPMProcessWizard(PlatformUI.getWorkbench(), true,
                new StructuredSelection(new RepositoryNode(null, null, ENodeType.REPOSITORY_ELEMENT))));
        widget(dialog, Text.class, 0).setText(service);
        dialog.press(IDialogConstants.NEXT_ID);
        // On the second page, the third visible button is the runtime option.
        Button fromRuntime = widget(dialog, Button.class, 2);
        assertEquals("From the runtime", fromRuntime.getText());
        // The first option is cleared and the runtime option set before one Selection event, after
        // which the URL, user and password fields are shown.
        widget(dialog, Button.class, 0).setSelection(false);
        fromRuntime.setSelection(true);
        fromRuntime.notifyListeners(SWT.Selection, new Event());
        widget(dialog, Text.class, 1).setText(url);
        widget(dialog, Text.class, 2).setText(user);
        widget(dialog, Text.class, 3).setText(password);
        dialog.press(IDialogConstants.NEXT_ID);
        waitFor(() -> !"Loading processes...".equals(widget(dialog, Combo.class, 0).getText()));
        return dialog;
    }

    @Test
    void processesFromARunningEngine(@TempDir Path engine) throws Exception {
        // Two processes with different names, versions, data names and modification times.
        deploy(engine, "ExpenseClaim", "2.0", "total", 1_700_000_000_000L);
        deploy(engine, "Onboarding", "1.0", "salary", 1_600_000_000_000L);
        try (BpmEngineServer server = new BpmEngineServer(engine.toFile())) {
            server.addUser("walter", "bpm");
            // A wrong password is tried first: the error must show on the page and the combo stay
            // empty.
            Dialog refused = toEngineProcessPage("HiringService", server.getUrl(), "walter", "wrong");
            assertEquals("Process load error, details: User name or password is not valid",
                    refused.getCurrentPage().getErrorMessage());
            assertEquals(0, widget(refused, Combo.class, 0).getItemCount());
            refused.close();

            Dialog dialog = toEngineProcessPage("HiringService", server.getUrl(), "walter", "bpm");
            Combo processes = widget(dialog, Combo.class, 0);
            assertEquals(List.of("ExpenseClaim (2.0)", "Onboarding (1.0)"), List.of(processes.getItems()));
            processes.select(1);
            // Selecting the second process and firing Selection refills the fields from
            // Onboarding.
            processes.notifyListeners(SWT.Selection, new Event());
            assertEquals("OnboardingPortType", widget(dialog, Text.class, 1).getText());
            dialog.press(IDialogConstants.FINISH_ID);
            // Finish must end the engine session; the stub holds none afterwards.
            assertTrue(server.getSessions().isEmpty(), "logged out");
        }
        // The items are read after the stub has closed, because they live in the repository, not
        // on the engine.
        String wsdl = new String(((ServiceItem) saved("HiringService")).getReferenceResources().get(0).getContent()
                .getInnerContent(), StandardCharsets.UTF_8);
        assertTrue(wsdl.contains("<xsd:element name=\"salary\" type=\"xsd:double\"/>"), wsdl);
        ProcessItem job = (ProcessItem) saved("OnboardingPortType_OnboardingOperation");
        assertEquals("HiringService/OnboardingPortType/OnboardingOperation", job.getState().getPath());
    }
}
