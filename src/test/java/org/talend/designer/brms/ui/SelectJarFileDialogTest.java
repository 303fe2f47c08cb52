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
import org.talend.core.model.process.JobContext;
import org.talend.designer.brms.ModelJars;
import org.talend.designer.brms.i18n.Messages;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.ui.dialog.BrmsDialog;
import org.talend.designer.core.ui.dialog.IBrmsExtension;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

import studio.host.Studio;
import studio.platform.PlatformLocations;
import studio.remote.RulesRepositoryServer;

/** The rules component's "..." dialog as the designer opens it, against the rules repository replacement. */
class SelectJarFileDialogTest {

    @TempDir
    static Path root;

    static RulesRepositoryServer server;

    static IBrmsExtension extension;

    static String workspaceSetting;

    Throwable failure;

    @BeforeAll
    static void start() throws Exception {
        workspaceSetting = System.getProperty("studio.workspace");
        System.setProperty("studio.workspace", root.resolve("workspace").toString());
        Files.createDirectories(root.resolve("workspace/LOCAL_PROJECT/temp"));
        extension = (IBrmsExtension) Studio.start().getExtensions("studio.host.brmsExtension").get(0);
        PlatformLocations.install();
        server = new RulesRepositoryServer();
        server.addUser("admin", "secret");
        server.addProject("loans", "org.acme", "insurance", "1.0", ModelJars.insuranceJar(root.resolve("model")));
        server.addProject("claims", "org.acme", "claims-rules", "2.0", ModelJars.emptyJar());
    }

    @AfterAll
    static void stop() {
        server.close();
        if (workspaceSetting == null) {
            System.clearProperty("studio.workspace");
        } else {
            System.setProperty("studio.workspace", workspaceSetting);
        }
    }

    /** A rules component whose URL is a context variable, and the property sheet's class name field. */
    static Node node(String... more) {
        Process process = new Process(null);
        ((JobContext) process.getContextManager()).addContextParameter("rulesUrl", server.getUrl());
        Node node = new Node(null);
        node.setProcess(process);
        String[] values = { "GUVNOR_URL", "context.rulesUrl", "USERNAME", "\"admin\"", "PASSWORD", "\"secret\"", "TAC_WEBAPP", "\"\"",
                "CLASS_NAME", "\"\"", "GUVNOR_PACKAGE", "\"\"" };
        values = Arrays.copyOf(values, values.length + more.length);
        System.arraycopy(more, 0, values, values.length - more.length, more.length);
        for (int i = 0; i < values.length; i += 2) {
            ElementParameter parameter = new ElementParameter(node);
            parameter.setName(values[i]);
            parameter.setValue(values[i + 1]);
            node.addElementParameter(parameter);
        }
        return node;
    }

    @Test
    void listsDownloadsAndBindsTheChosenClass() throws Throwable {
        Display display = Display.getDefault();
        Shell designer = new Shell(display);
        Text classField = new Text(designer, SWT.BORDER);
        BidiMap controls = new DualHashBidiMap();
        controls.put("CLASS_NAME", classField);
        Node node = node();
        List<String> rows = new ArrayList<>();
        display.asyncExec(step(() -> {
            SelectJarFileDialog dialog = window(SelectJarFileDialog.class);
            assertEquals(server.getUrl(), dialog.getUrlText().getText());
            assertTrue(dialog.getJarBut().isEnabled());
            display.asyncExec(step(() -> {
                Table table = find(window(JarListDialog.class).getShell(), Table.class, t -> true);
                for (var item : table.getItems()) {
                    rows.add(item.getText(0) + ":" + item.getText(1) + ":" + item.getText(2) + "@" + item.getText(3));
                }
                table.setSelection(0);
                press(window(JarListDialog.class).getOkButton());
            }));
            press(dialog.getJarBut());
            assertEquals("insurance-1.0.jar", dialog.getJarText().getText());
            assertEquals(Arrays.asList("org.acme.Insurance"), Arrays.asList(dialog.getClassCombo().getItems()));
            dialog.getClassCombo().select(0);
            dialog.getClassCombo().notifyListeners(SWT.Selection, new Event());
            press(dialog.getOkButton());
        }));
        extension.initialize(node, "CLASS_NAME", controls);
        BrmsDialog dialog = extension.createBrmsDialog(designer);
        if (failure != null) {
            throw failure;
        }
        assertEquals(Arrays.asList("org.acme:insurance:1.0@loans", "org.acme:claims-rules:2.0@claims"), rows);
        assertTrue(server.getRequests().containsAll(Arrays.asList("GET /rest/repositories", "GET /rest/repositories/loans/projects",
                "GET /rest/repositories/claims/projects", "GET /maven2/org/acme/insurance/1.0/insurance-1.0.jar")), server.getRequests()::toString);
        assertTrue(Files.isRegularFile(root.resolve("workspace/LOCAL_PROJECT/temp/insurance-1.0.jar")));
        String bound = ((SelectJarFileDialog) dialog).getFile();
        assertEquals(root.resolve("Drools/LOCAL_PROJECT/insurance-1.0_org.acme.Insurance_jibx.jar").toString(), bound);
        assertTrue(ModelJars.entries(Path.of(bound)).stream().anyMatch(e -> e.contains("JiBX")));
        assertEquals("\"org.acme.Insurance\"", node.getPropertyValue("CLASS_NAME"));
        assertEquals("\"org.acme.Insurance\"", classField.getText());
        designer.dispose();
        assertEquals("\"org/acme/insurance/1.0/insurance-1.0.jar\"", node.getPropertyValue("GUVNOR_PACKAGE"));
        assertEquals("context.rulesUrl", node.getPropertyValue("GUVNOR_URL"), "a URL from a context stays the variable");
    }

    @Test
    void aGavTypedWrongIsShownAsAnError() throws Throwable {
        Display display = Display.getDefault();
        Shell designer = new Shell(display);
        Node node = node();
        List<String> errors = new ArrayList<>();
        display.asyncExec(step(() -> {
            SelectJarFileDialog dialog = window(SelectJarFileDialog.class);
            display.asyncExec(step(() -> {
                JarListDialog list = window(JarListDialog.class);
                TabFolder tabs = find(list.getShell(), TabFolder.class, t -> true);
                tabs.setSelection(1);
                tabs.notifyListeners(SWT.Selection, new Event());
                Control[] fields = ((Composite) tabs.getItem(1).getControl()).getChildren();
                ((Text) fields[1]).setText("org.acme");
                ((Text) fields[3]).setText("insurance");
                press(list.getOkButton());
                String gavError = Messages.getString("JarListDialog.InputGAVError");
                errors.add(find(list.getShell(), Label.class, l -> gavError.equals(l.getText())).getText());
                ((Text) fields[5]).setText("9.9");
                display.asyncExec(step(() -> {
                    MessageDialog message = window(MessageDialog.class);
                    errors.add(message.getShell().getText());
                    message.close();
                }));
                press(list.getOkButton());
                assertFalse(list.getShell().isDisposed(), "the list stays open");
                press(find(list.getShell(), Button.class, b -> IDialogConstants.CANCEL_LABEL.equals(b.getText())));
            }));
            press(dialog.getJarBut());
            assertEquals(0, dialog.getClassCombo().getItemCount());
            press(find(dialog.getShell(), Button.class, b -> IDialogConstants.CANCEL_LABEL.equals(b.getText())));
        }));
        extension.initialize(node, "CLASS_NAME", new DualHashBidiMap());
        BrmsDialog dialog = extension.createBrmsDialog(designer);
        designer.dispose();
        if (failure != null) {
            throw failure;
        }
        assertEquals(Arrays.asList(Messages.getString("JarListDialog.InputGAVError"), "Download failed"), errors);
        assertTrue(server.getRequests().contains("GET /maven2/org/acme/insurance/9.9/insurance-9.9.jar"));
        assertEquals("", ((SelectJarFileDialog) dialog).getFile());
        assertEquals("\"\"", node.getPropertyValue("CLASS_NAME"));
    }

    @Test
    void spacesAndAJarWithoutClasses() throws Throwable {
        Display display = Display.getDefault();
        Node node = node("CHOOSE_BRMS_DISTRIBUTION", "REDHAT_BRMS_7.3");
        List<String> seen = new ArrayList<>();
        display.asyncExec(step(() -> {
            SelectJarFileDialog dialog = window(SelectJarFileDialog.class);
            display.asyncExec(step(() -> {
                JarListDialog list = window(JarListDialog.class);
                Table table = find(list.getShell(), Table.class, t -> true);
                seen.add(table.getColumn(3).getText());
                table.setSelection(1);
                display.asyncExec(step(() -> {
                    MessageDialog question = window(MessageDialog.class);
                    press(find(question.getShell(), Button.class, b -> IDialogConstants.NO_LABEL.equals(b.getText())));
                }));
                press(list.getOkButton());
            }));
            press(dialog.getJarBut());
            seen.add(dialog.getJarText().getText() + " " + dialog.getClassCombo().getItemCount());
            press(dialog.getOkButton());
            seen.add(dialog.getMessLabel().getText());
            press(find(dialog.getShell(), Button.class, b -> IDialogConstants.CANCEL_LABEL.equals(b.getText())));
        }));
        extension.initialize(node, "CLASS_NAME", new DualHashBidiMap());
        Shell designer = new Shell(display);
        extension.createBrmsDialog(designer);
        designer.dispose();
        if (failure != null) {
            throw failure;
        }
        assertEquals(Arrays.asList("Space", "claims-rules-2.0.jar 0", Messages.getString("SelectJarFileDialog_jar_class")), seen);
        assertTrue(server.getRequests().containsAll(Arrays.asList("GET /rest/spaces", "GET /rest/spaces/claims/projects")));
    }

    @Test
    void aWrongPasswordOpensNoList() throws Throwable {
        Display display = Display.getDefault();
        Node node = node();
        node.setPropertyValue("PASSWORD", "\"wrong\"");
        List<String> seen = new ArrayList<>();
        display.asyncExec(step(() -> {
            SelectJarFileDialog dialog = window(SelectJarFileDialog.class);
            display.asyncExec(step(() -> {
                MessageDialog error = window(MessageDialog.class);
                seen.add(error.getShell().getText());
                error.close();
            }));
            press(dialog.getJarBut());
            seen.add(dialog.getJarText().getText());
            dialog.close();
        }));
        extension.initialize(node, "CLASS_NAME", new DualHashBidiMap());
        Shell designer = new Shell(display);
        extension.createBrmsDialog(designer);
        designer.dispose();
        if (failure != null) {
            throw failure;
        }
        assertEquals(Arrays.asList("Failed to retrieve deployed Jar list", ""), seen);
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs a step of the user's in the dialog's event loop; a failure closes every open window. */
    Runnable step(Step step) {
        return () -> {
            try {
                step.run();
            } catch (Throwable e) {
                if (failure == null) {
                    failure = e;
                }
                for (Shell shell : Display.getDefault().getShells()) {
                    if (shell.getData() instanceof org.eclipse.jface.window.Window) {
                        ((org.eclipse.jface.window.Window) shell.getData()).close();
                    }
                }
            }
        };
    }

    static <T> T window(Class<T> type) {
        for (Shell shell : Display.getDefault().getShells()) {
            if (!shell.isDisposed() && shell.isVisible() && type.isInstance(shell.getData())) {
                return type.cast(shell.getData());
            }
        }
        throw new AssertionError("no open " + type.getSimpleName());
    }

    static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Composite) {
                T found = find((Composite) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void press(Button button) {
        button.notifyListeners(SWT.Selection, new Event());
    }
}
