package org.talend.designer.brms.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.core.model.context.JobContextParameter;
import org.talend.designer.brms.ModelJars;
import org.talend.designer.brms.i18n.Messages;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.ui.dialog.IBrmsExtension;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.repository.ProjectManager;

import studio.host.Studio;
import studio.remote.RulesRepositoryServer;

/** The rules component's "..." dialog as the designer opens it, against the rules repository replacement. */
class SelectJarFileDialogTest {

    /**
     * Static and shared by every test, so the model jar is compiled only once.
     */
    @TempDir
    static Path root;

    static RulesRepositoryServer server;

    static IBrmsExtension extension;

    static byte[] insurance;

    /**
     * The first error thrown by any step. It is rethrown by open() once every window has closed.
     */
    Throwable failure;

    @BeforeAll
    static void start() throws Exception {
        extension = (IBrmsExtension) Studio.start().getExtensions("studio.host.brmsExtension").get(0);
        server = new RulesRepositoryServer();
        // These credentials match the quoted USERNAME and PASSWORD that node() sets.
        server.addUser("admin", "secret");
        insurance = ModelJars.insuranceJar(root.resolve("model"));
        // The list dialog shows the projects in this order, and the first test asserts it.
        server.addProject("loans", "org.acme", "insurance", "1.0", insurance);
        server.addProject("claims", "org.acme", "claims-rules", "2.0", ModelJars.emptyJar());
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /** A rules component whose URL is a context variable. */
    static Node node(String... more) {
        Process process = new Process(null);
        JobContextParameter rulesUrl = new JobContextParameter();
        rulesUrl.setName("rulesUrl");
        rulesUrl.setValue(server.getUrl());
        process.getContextManager().getDefaultContext().getContextParameterList().add(rulesUrl);
        Node node = new Node(null);
        node.setProcess(process);
        List<String> values = new ArrayList<>(Arrays.asList("GUVNOR_URL", "context.rulesUrl", "USERNAME", "\"admin\"", "PASSWORD",
                "\"secret\"", "TAC_WEBAPP", "\"\"", "CLASS_NAME", "\"\"", "GUVNOR_PACKAGE", "\"\""));
        values.addAll(Arrays.asList(more));
        for (int i = 0; i < values.size(); i += 2) {
            ElementParameter parameter = new ElementParameter(node);
            parameter.setName(values.get(i));
            parameter.setValue(values.get(i + 1));
            node.addElementParameter(parameter);
        }
        return node;
    }

    @Test
    void listsDownloadsAndBindsTheChosenClass() throws Throwable {
        Shell designer = new Shell(Display.getDefault());
        Text classField = new Text(designer, SWT.BORDER);
        BidiMap controls = new DualHashBidiMap();
        controls.put("CLASS_NAME", classField);
        Node node = node();
        List<String> rows = new ArrayList<>();
        // Each button press runs a modal dialog's event loop until that dialog closes. The steps
        // for the dialog it opens must therefore be queued with later() before the press.
        SelectJarFileDialog dialog = open(designer, node, controls, () -> {
            SelectJarFileDialog selection = window(SelectJarFileDialog.class);
            assertEquals(server.getUrl(), selection.getUrlText().getText());
            later(() -> {
                Table table = find(window(JarListDialog.class).getShell(), Table.class, t -> true);
                for (var item : table.getItems()) {
                    rows.add(item.getText(0) + ":" + item.getText(1) + ":" + item.getText(2) + "@" + item.getText(3));
                }
                table.setSelection(0);
                press(window(JarListDialog.class).getOkButton());
            });
            press(selection.getJarBut());
            assertEquals("insurance-1.0.jar", selection.getJarText().getText());
            assertEquals(Arrays.asList("org.acme.Insurance"), Arrays.asList(selection.getClassCombo().getItems()));
            selection.getClassCombo().select(0);
            press(selection.getOkButton());
        });
        // Each row reads group:artifact:version@repository.
        assertEquals(Arrays.asList("org.acme:insurance:1.0@loans", "org.acme:claims-rules:2.0@claims"), rows);
        assertTrue(server.getRequests().containsAll(Arrays.asList("GET /rest/repositories", "GET /rest/repositories/loans/projects",
                "GET /rest/repositories/claims/projects", "GET /maven2/org/acme/insurance/1.0/insurance-1.0.jar")), server.getRequests()::toString);
        // downloaded into the temp folder of the project logged on to, in the studio workspace
        String project = ProjectManager.getInstance().getCurrentProject().getTechnicalLabel();
        assertArrayEquals(insurance, Files.readAllBytes(Path.of(Platform.getLocation().toOSString(), project, "temp/insurance-1.0.jar")));
        // the working directory: the studio workspace's parent
        assertEquals(Path.of(Platform.getLocation().removeLastSegments(1).toOSString(), "Drools", project,
                "insurance-1.0_org.acme.Insurance_jibx.jar").toString(), dialog.getFile());
        assertTrue(ModelJars.entries(Path.of(dialog.getFile())).stream().anyMatch(e -> e.contains("JiBX")));
        assertEquals("\"org.acme.Insurance\"", node.getPropertyValue("CLASS_NAME"));
        assertEquals("\"org.acme.Insurance\"", classField.getText());
        assertEquals("\"org/acme/insurance/1.0/insurance-1.0.jar\"", node.getPropertyValue("GUVNOR_PACKAGE"));
        assertEquals("context.rulesUrl", node.getPropertyValue("GUVNOR_URL"), "a URL from a context stays the variable");
        designer.dispose();
    }

    @Test
    void aGavTypedWrongIsShownAsAnError() throws Throwable {
        Node node = node();
        List<String> errors = new ArrayList<>();
        SelectJarFileDialog dialog = open(new Shell(Display.getDefault()), node, new DualHashBidiMap(), () -> {
            SelectJarFileDialog selection = window(SelectJarFileDialog.class);
            later(() -> {
                JarListDialog list = window(JarListDialog.class);
                TabFolder tabs = find(list.getShell(), TabFolder.class, t -> true);
                // setSelection sends no event, so the listeners are notified by hand to build the
                // tab's fields.
                tabs.setSelection(1);
                tabs.notifyListeners(SWT.Selection, new Event());
                // Indices 1, 3 and 5 are taken as the group, artifact and version fields.
                Control[] fields = ((Composite) tabs.getItem(1).getControl()).getChildren();
                ((Text) fields[1]).setText("org.acme");
                ((Text) fields[3]).setText("insurance");
                // With no version, OK shows the GAV error label and leaves the list open.
                press(list.getOkButton());
                String gavError = Messages.getString("JarListDialog.InputGAVError");
                errors.add(find(list.getShell(), Label.class, l -> gavError.equals(l.getText())).getText());
                ((Text) fields[5]).setText("9.9");
                // The download failure opens a modal message, so closing it is queued before OK is
                // pressed.
                later(() -> {
                    errors.add(window(MessageDialog.class).getShell().getText());
                    window(MessageDialog.class).close();
                });
                press(list.getOkButton());
                assertFalse(list.getShell().isDisposed(), "the list stays open");
                cancel(list);
            });
            press(selection.getJarBut());
            assertEquals(0, selection.getClassCombo().getItemCount());
            cancel(selection);
        });
        assertEquals(Arrays.asList(Messages.getString("JarListDialog.InputGAVError"), "Download failed"), errors);
        assertTrue(server.getRequests().contains("GET /maven2/org/acme/insurance/9.9/insurance-9.9.jar"));
        // Nothing was chosen, so the file stays "" and CLASS_NAME keeps its quoted empty value.
        assertEquals("", dialog.getFile());
        assertEquals("\"\"", node.getPropertyValue("CLASS_NAME"));
    }

    @Test
    void spacesAndAJarWithoutClasses() throws Throwable {
        List<String> seen = new ArrayList<>();
        // With this distribution the repository is read through the spaces API, and column 3 is
        // titled "Space".
        open(new Shell(Display.getDefault()), node("CHOOSE_BRMS_DISTRIBUTION", "REDHAT_BRMS_7.3"), new DualHashBidiMap(), () -> {
            SelectJarFileDialog selection = window(SelectJarFileDialog.class);
            later(() -> {
                JarListDialog list = window(JarListDialog.class);
                Table table = find(list.getShell(), Table.class, t -> true);
                seen.add(table.getColumn(3).getText());
                table.setSelection(1);
                // Answering No to the question about the class-less jar still keeps that jar as
                // the choice, with no classes to offer.
                later(() -> press(find(window(MessageDialog.class).getShell(), Button.class,
                        b -> IDialogConstants.NO_LABEL.equals(b.getText()))));
                press(list.getOkButton());
            });
            press(selection.getJarBut());
            seen.add(selection.getJarText().getText() + " " + selection.getClassCombo().getItemCount());
            press(selection.getOkButton());
            // OK without a class leaves the dialog open and shows this message.
            seen.add(selection.getMessLabel().getText());
            cancel(selection);
        });
        assertEquals(Arrays.asList("Space", "claims-rules-2.0.jar 0", Messages.getString("SelectJarFileDialog_jar_class")), seen);
        assertTrue(server.getRequests().containsAll(Arrays.asList("GET /rest/spaces", "GET /rest/spaces/claims/projects")));
    }

    @Test
    void aWrongPasswordOpensNoList() throws Throwable {
        Node node = node();
        node.setPropertyValue("PASSWORD", "\"wrong\"");
        List<String> seen = new ArrayList<>();
        open(new Shell(Display.getDefault()), node, new DualHashBidiMap(), () -> {
            SelectJarFileDialog selection = window(SelectJarFileDialog.class);
            later(() -> {
                seen.add(window(MessageDialog.class).getShell().getText());
                window(MessageDialog.class).close();
            });
            press(selection.getJarBut());
            seen.add(selection.getJarText().getText());
            cancel(selection);
        });
        assertEquals(Arrays.asList("Failed to retrieve deployed Jar list", ""), seen);
    }

    @Test
    void keyLogInThroughTheAdministrationCenter() throws Throwable {
        // The key log-in goes through the administration center webapp. The token it yields stays
        // in the JarDownloadUtil singleton after the test.
        server.addKey("admin", "k-51f0");
        Node node = node("CHOOSE_BRMS_DISTRIBUTION", "TALEND_BRMS");
        node.setPropertyValue("TAC_WEBAPP", "\"tac\"");
        List<Integer> listed = new ArrayList<>();
        open(new Shell(Display.getDefault()), node, new DualHashBidiMap(), () -> {
            SelectJarFileDialog selection = window(SelectJarFileDialog.class);
            later(() -> {
                listed.add(find(window(JarListDialog.class).getShell(), Table.class, t -> true).getItemCount());
                cancel(window(JarListDialog.class));
            });
            press(selection.getJarBut());
            cancel(selection);
        });
        assertEquals(Arrays.asList(2), listed);
        assertTrue(server.getRequests().contains("GET /tac/metaServlet"), server.getRequests()::toString);
        assertEquals("k-51f0", org.talend.designer.brms.util.JarDownloadUtil.getInstance().getToken());
        // a key the server did not hand out is refused
        assertFalse(org.talend.designer.brms.util.JarDownloadUtil.getInstance().download("k-other", "secret",
                server.getUrl() + "/maven2/org/acme/insurance/1.0/insurance-1.0.jar", root.resolve("other.jar").toString(), ""));
    }

    /**
     * A Runnable that may throw checked exceptions.
     */
    interface Step {
        void run() throws Exception;
    }

    /**
     * The designer's call: the extension opens the dialog on the node; the user's first step runs in its event loop.
     * A failed step, or one minute gone, closes every open window.
     */
    SelectJarFileDialog open(Shell designer, Node node, BidiMap controls, Step first) throws Throwable {
        // After one minute, fail() closes every window so that createBrmsDialog can return.
        Runnable timeout = () -> fail(new AssertionError("the dialogs did not close"));
        Display.getDefault().timerExec(60_000, timeout);
        // Queued before the dialog opens, because createBrmsDialog blocks in the dialog's own
        // loop, and that loop runs the step.
        later(first);
        extension.initialize(node, "CLASS_NAME", controls);
        SelectJarFileDialog dialog = (SelectJarFileDialog) extension.createBrmsDialog(designer);
        // A negative delay cancels the pending timeout.
        Display.getDefault().timerExec(-1, timeout);
        if (failure != null) {
            throw failure;
        }
        return dialog;
    }

    /**
     * Errors, assertion errors included, go to fail(). Otherwise they would be lost in the event
     * loop, and the open dialogs would wait for the timeout.
     */
    void later(Step step) {
        Display.getDefault().asyncExec(() -> {
            try {
                step.run();
            } catch (Throwable e) {
                fail(e);
            }
        });
    }

    void fail(Throwable e) {
        // Only the first error is kept; later ones come from the windows being closed.
        failure = failure == null ? e : failure;
        // Closing every JFace window unwinds all the nested modal loops, so open() returns.
        for (Shell shell : Display.getDefault().getShells()) {
            if (shell.getData() instanceof Window) {
                ((Window) shell.getData()).close();
            }
        }
    }

    /**
     * Takes the first open, visible shell whose window is of the given type. A missing window is
     * reported as an AssertionError, which later() passes to fail().
     */
    static <T> T window(Class<T> type) {
        for (Shell shell : Display.getDefault().getShells()) {
            if (!shell.isDisposed() && shell.isVisible() && type.isInstance(shell.getData())) {
                return type.cast(shell.getData());
            }
        }
        throw new AssertionError("no open " + type.getSimpleName());
    }

    /**
     * Depth-first search: each child is tested before its descendants. Returns null when nothing
     * matches.
     */
    static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            T found = child instanceof Composite ? find((Composite) child, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void cancel(Window window) {
        press(find(window.getShell(), Button.class, b -> IDialogConstants.CANCEL_LABEL.equals(b.getText())));
    }

    /**
     * Fires Selection directly, whether or not the button is enabled.
     */
    static void press(Button button) {
        button.notifyListeners(SWT.Selection, new Event());
    }
}
