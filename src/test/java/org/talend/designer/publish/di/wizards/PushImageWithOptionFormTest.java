/*
 * Tests the Docker image push form against jobs saved in a started studio. Each test builds a job
 * node with job(), opens the form in a fresh shell with open(), and finds widgets by walking the
 * widget tree. It then types into the fields, or fires selection events by hand, and checks the
 * error and completion flags the form sets on a bare WizardPage. It also checks the export choice
 * map the form builds. The shell field ties open() to the cleanup after each test, so every test
 * must call open() before texts() or close() work.
 */
package org.talend.designer.publish.di.wizards;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.publish.di.PublishPlugin;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.remoteprovider.EncryptionHelper;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager.ExportChoice;

import studio.host.Studio;

class PushImageWithOptionFormTest {

    /**
     * Set only by open() and disposed by close(); a test that never calls open() would make
     * close() throw a NullPointerException.
     */
    private Shell shell;

    /**
     * The empty createControl means this page draws nothing; it only receives the error message
     * and completion flag the form sets, which the tests read back.
     */
    private final WizardPage page = new WizardPage("image") { //$NON-NLS-1$

        @Override
        public void createControl(Composite parent) {
        }
    };

    @BeforeAll
    static void startStudio() throws Exception {
        // Started once for the class, before any test saves a job or opens a form.
        Studio.start();
    }

    @AfterEach
    void close() {
        // Disposing the shell also disposes the form inside it. The first test swaps shells
        // partway through and disposes the first one itself, so only the last one is left to
        // dispose here.
        shell.dispose();
    }

    /** A saved job LoadOrders 0.1 in folder Sales/Daily with the contexts Default (host=db) and Prod. */
    private static RepositoryNode job(String id, String buildType, String... components) throws Exception {
        ProcessItem item = PropertiesFactory.eINSTANCE.createProcessItem();
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setId(id);
        property.setLabel("LoadOrders");
        property.setVersion("0.1");
        // A null build type leaves BUILD_TYPE unset, which is the plain job case. The microservice
        // test passes REST_STANDALONE_MS instead.
        if (buildType != null) {
            property.getAdditionalProperties().put("BUILD_TYPE", buildType);
        }
        item.setProperty(property);
        ItemState state = PropertiesFactory.eINSTANCE.createItemState();
        // The form derives the default image name from this path, lower-cased: "/Sales/Daily/"
        // plus "LoadOrders" gives "<project>/sales/daily/loadorders".
        state.setPath("/Sales/Daily/");
        item.setState(state);
        item.setProcess(TalendFileFactory.eINSTANCE.createProcessType());
        // Default is added first, so it is context 0. The first test reads host back from context
        // 0 of the saved item.
        for (String name : new String[] { "Default", "Prod" }) {
            ContextType context = TalendFileFactory.eINSTANCE.createContextType();
            context.setName(name);
            ContextParameterType host = TalendFileFactory.eINSTANCE.createContextParameterType();
            host.setName("host");
            host.setValue("db");
            context.getContextParameter().add(host);
            item.getProcess().getContext().add(context);
        }
        for (String component : components) {
            NodeType node = TalendFileFactory.eINSTANCE.createNodeType();
            node.setComponentName(component);
            item.getProcess().getNode().add(node);
        }
        // The item is saved before the node is built, so getLastVersion(id) can later return the
        // stored copy and its context values.
        ProxyRepositoryFactory.getInstance().save(item);
        RepositoryNode node = new RepositoryNode(new RepositoryViewObject(property), null,
                IRepositoryNode.ENodeType.REPOSITORY_ELEMENT);
        node.setProperties(IRepositoryNode.EProperties.CONTENT_TYPE, ERepositoryObjectType.PROCESS);
        return node;
    }

    /**
     * Each call makes a new shell and overwrites the field, so a caller opening a second form must
     * dispose the first shell beforehand.
     */
    private PushImageWithOptionForm open(RepositoryNode node) {
        shell = new Shell(Display.getDefault());
        shell.setLayout(new GridLayout());
        PushImageWithOptionForm form = new PushImageWithOptionForm(shell, node, page);
        shell.open();
        return form;
    }

    /**
     * Depth-first pre-order: a match is added before its children are searched, so the list
     * follows the widget order. texts() and the index-based lookups depend on that.
     */
    private static <T extends Control> List<T> find(Composite parent, Class<T> type, List<T> found) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                find((Composite) child, type, found);
            }
        }
        return found;
    }

    /** host, image, tag, registry, username, password */
    private List<Text> texts() {
        // Searches only the form's shell, not dialogs, so the indexes shift if the form adds or
        // reorders a Text.
        return find(shell, Text.class, new ArrayList<>());
    }

    /**
     * Matches the label exactly and gives null when no button has it; the tests use that null to
     * check that a button is absent.
     */
    private Button button(Composite parent, String text) {
        return find(parent, Button.class, new ArrayList<>()).stream().filter(b -> text.equals(b.getText())).findFirst()
                .orElse(null);
    }

    private static void press(Button button) {
        // In SWT, setSelection fires no event, so the Selection listeners are notified by hand
        // after it.
        button.setSelection(true);
        button.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    void buildsThePlainJobImageWithContextAndOverriddenParameters() throws Exception {
        PushImageWithOptionForm form = open(job("job1", null));
        List<Text> texts = texts();
        String project = ProjectManager.getInstance().getCurrentProject().getTechnicalLabel().toLowerCase();
        assertEquals(project + "/sales/daily/loadorders", texts.get(1).getText());
        assertEquals("0.1", texts.get(2).getText());
        assertNotNull(button(shell, "Context scripts"));

        // Clearing the image name must set the error and mark the page incomplete. Typing a value
        // and the registry fields must clear both again.
        texts.get(1).setText("");
        assertEquals("Image name must not be empty", page.getErrorMessage());
        assertFalse(page.isPageComplete());
        texts.get(1).setText("demo/loadorders");
        texts.get(3).setText("registry.local:5000");
        texts.get(4).setText("builder");
        texts.get(5).setText("secret");
        assertNull(page.getErrorMessage());
        assertTrue(page.isPageComplete());

        // the user overrides the context value host in the dialog and presses OK
        Display.getDefault().asyncExec(() -> {
            for (Shell dialog : Display.getDefault().getShells()) {
                if ("Override parameter's values".equals(dialog.getText())) {
                    find(dialog, Text.class, new ArrayList<>()).get(0).setText("prod-db");
                    button(dialog, "OK").notifyListeners(SWT.Selection, new Event());
                }
            }
        });
        button(shell, "Override parameter's values").notifyListeners(SWT.Selection, new Event());

        // contextName is the first context. dockerHost is absent because the form starts in Local
        // mode. The overridden host shows up in parameterValuesList.
        Map<ExportChoice, Object> map = form.getExportChoiceMap();
        assertEquals(Boolean.TRUE, map.get(ExportChoice.needContext));
        assertEquals("Default", map.get(ExportChoice.contextName));
        assertEquals("Unix", map.get(ExportChoice.launcherName));
        assertEquals(Boolean.FALSE, map.get(ExportChoice.needJobItem));
        assertEquals("demo/loadorders", map.get(ExportChoice.imageName));
        assertEquals("registry.local:5000", map.get(ExportChoice.pushRegistry));
        assertEquals("secret", map.get(ExportChoice.registryPassword));
        assertFalse(map.containsKey(ExportChoice.dockerHost));
        assertEquals(Boolean.TRUE, map.get(ExportChoice.needParameterValues));
        List<?> values = (List<?>) map.get(ExportChoice.parameterValuesList);
        assertEquals("prod-db", ((ContextParameterType) values.get(0)).getValue());
        // The override must reach only the export map: the saved job still holds host=db.
        ProcessItem item = (ProcessItem) ProxyRepositoryFactory.getInstance().getLastVersion("job1").getProperty().getItem();
        assertEquals("db", item.getProcess().getContext().get(0).getContextParameter().get(0).getValue());

        // the settings are stored with the password encrypted and come back in the next form
        form.saveOptions();
        IPreferenceStore store = PublishPlugin.getDefault().getPreferenceStore();
        assertNotEquals("secret", store.getString("docker.push.password"));
        assertEquals("secret", EncryptionHelper.newInstance().decrypt(store.getString("docker.push.password")));
        shell.dispose();
        // A form for a different job reads registry, username and password back from the
        // preference store.
        open(job("job2", null));
        assertEquals("registry.local:5000", texts().get(3).getText());
        assertEquals("builder", texts().get(4).getText());
        assertEquals("secret", texts().get(5).getText());
    }

    @Test
    void restMicroserviceGetsOnlyTheMicroserviceOptions() throws Exception {
        // A REST microservice job with a tDqReportRun node; it must not offer the Context scripts
        // button.
        PushImageWithOptionForm form = open(job("ms1", "REST_STANDALONE_MS", "tDqReportRun"));
        assertNull(button(shell, "Context scripts"));
        press(button(shell, "Enable Prometheus metrics endpoint"));
        press(button(shell, "Only export the default context"));
        List<Text> texts = texts();
        texts.get(3).setText("registry.local:5000");
        texts.get(4).setText("builder");
        texts.get(5).setText("secret");
        // Selecting a radio button in code does not clear its siblings, so Local is cleared by
        // hand before Remote is pressed.
        button(shell, "Local").setSelection(false);
        press(button(shell, "Remote"));
        // Remote mode with an empty host must block the page until a host is typed.
        assertEquals("Docker Host must not be empty", page.getErrorMessage());
        texts.get(0).setText("tcp://docker:2375");
        assertNull(page.getErrorMessage());

        // The microservice map sets needContext and needJobItem but leaves out contextName and
        // needParameterValues, unlike the plain job.
        Map<ExportChoice, Object> map = form.getExportChoiceMap();
        assertEquals(Boolean.TRUE, map.get(ExportChoice.esbMetrics));
        assertEquals(Boolean.TRUE, map.get(ExportChoice.onlyDefaultContext));
        assertEquals(Boolean.TRUE, map.get(ExportChoice.needContext));
        assertEquals(Boolean.TRUE, map.get(ExportChoice.needJobItem));
        assertEquals("tcp://docker:2375", map.get(ExportChoice.dockerHost));
        assertFalse(map.containsKey(ExportChoice.contextName));
        assertFalse(map.containsKey(ExportChoice.needParameterValues));
    }
}
