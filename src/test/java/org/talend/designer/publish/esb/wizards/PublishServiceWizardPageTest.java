/*
 * Drives the service publish wizard page inside a real WizardDialog. Each test builds a service
 * repository node whose BUILD_TYPE property decides the export types offered. It then opens a
 * minimal wizard whose finish stores the page's values in the given dialog settings, and may move
 * on to the options page. The tests check the offered export type, the dialog title, whether an
 * options page follows, the export-choice map the page builds, Docker option validation, and what
 * is written to and restored from the settings. The studio starts once for the class; each test's
 * dialog and Docker property are cleared afterwards.
 */
package org.talend.designer.publish.esb.wizards;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.equinox.internal.security.auth.AuthPlugin;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.Wizard;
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
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.core.PluginChecker;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.ui.wizards.exportjob.JavaJobScriptsExportWSWizardPage.JobExportType;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager.ExportChoice;

import studio.host.Studio;

class PublishServiceWizardPageTest {

    /**
     * Prefix of every settings key the page writes, such as KEY followed by STORE_EXPORTTYPE_ID.
     */
    private static final String KEY = "PublishServiceWizardPage."; //$NON-NLS-1$

    /**
     * Set by open() and used by next() and close(), so every test must call open() before the
     * after-each step runs.
     */
    private WizardDialog dialog;

    @BeforeAll
    static void startStudio() throws Exception {
        Studio studio = Studio.start();
        // the platform's part: the secure storage's bundle is started (without its preference service a secure
        // write cannot run here, reads fall back to the plain setting)
        new AuthPlugin().start(studio.getBundle("org.talend.designer.publish.esb").getContext());
    }

    @AfterEach
    void close() {
        // Cleared so that the Docker plugin appears loaded only in the test that sets the
        // property.
        System.clearProperty("studio.plugins.loaded");
        dialog.close();
    }

    /**
     * Builds a node labelled OrderService at version 0.1 with content type SERVICES; a null
     * buildType leaves BUILD_TYPE unset.
     */
    private static RepositoryNode service(String buildType) {
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setLabel("OrderService");
        property.setVersion("0.1");
        if (buildType != null) {
            property.getAdditionalProperties().put("BUILD_TYPE", buildType);
        }
        RepositoryNode node = new RepositoryNode(new RepositoryViewObject(property), null,
                IRepositoryNode.ENodeType.REPOSITORY_ELEMENT);
        node.setProperties(IRepositoryNode.EProperties.CONTENT_TYPE, ERepositoryObjectType.SERVICES);
        return node;
    }

    /**
     * Opens a non-blocking dialog around a one-page wizard that uses the given settings, so tests
     * can preset them or read them back; each call replaces the dialog field.
     */
    private PublishServiceWizardPage open(String buildType, IDialogSettings settings) {
        Shell shell = new Shell(Display.getDefault());
        PublishServiceWizardPage page = new PublishServiceWizardPage(service(buildType));
        Wizard wizard = new Wizard() {

            @Override
            public void addPages() {
                addPage(page);
            }

            @Override
            public boolean performFinish() {
                page.storeValues();
                return true;
            }
        };
        wizard.setDialogSettings(settings);
        dialog = new WizardDialog(shell, wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return page;
    }

    /**
     * Depth-first, parent-before-children collection of every matching descendant; the tests index
     * text fields by this order.
     */
    private static <T extends Control> List<T> find(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(find((Composite) child, type));
            }
        }
        return found;
    }

    /**
     * setSelection sends no event by itself, so the Selection listeners are fired by hand.
     */
    private static void press(Button button) {
        button.setSelection(true);
        button.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * showPage creates the options page's controls when they do not exist yet, so they can be
     * searched afterwards.
     */
    private PublishServiceOptionsWizardPage next(PublishServiceWizardPage page) {
        assertTrue(page.canFlipToNextPage());
        PublishServiceOptionsWizardPage options = (PublishServiceOptionsWizardPage) page.getNextPage();
        dialog.showPage(options);
        return options;
    }

    @Test
    void publishesAMicroserviceWithItsOptions() {
        IDialogSettings settings = new DialogSettings("publish");
        PublishServiceWizardPage page = open(null, settings);
        // With no build type, only the microservice type is offered and the combo is disabled.
        Combo combo = find(dialog.getShell(), Combo.class).get(0);
        assertArrayEquals(new String[] { JobExportType.MSESB_STANDALONE.label }, combo.getItems());
        assertFalse(combo.isEnabled());
        assertEquals("Publish Service", dialog.getShell().getText());

        PublishServiceOptionsWizardPage options = next(page);
        // Repeated calls return the same options page instance.
        assertSame(options, page.getNextPage());
        press(find((Composite) options.getControl(), Button.class).stream()
                .filter(b -> "Export as ZIP".equals(b.getText())).findFirst().get());
        // The ZIP choice is expected to set needAssembly and needJobItem and to add no buildImage
        // key.
        Map<ExportChoice, Object> map = page.getExportChoiceMap();
        assertEquals(Boolean.TRUE, map.get(ExportChoice.needAssembly));
        assertEquals(Boolean.TRUE, map.get(ExportChoice.needJobItem));
        assertFalse(map.containsKey(ExportChoice.buildImage));

        // The export type and the ZIP flag are stored, but no Docker image name for a non-image
        // export.
        page.storeValues();
        assertEquals(JobExportType.MSESB_STANDALONE.label, settings.get(KEY + "STORE_EXPORTTYPE_ID"));
        assertEquals("true", settings.get(KEY + "STORE_EXPORTTYPE_ID.zip"));
        assertNull(settings.get(KEY + "STORE_DOCKER_IMAGE_NAME"));
    }

    @Test
    void osgiServiceHasNoOptionsPage() {
        // A SERVICE build type offers only OSGi, allows no next page and sets needAssembly to
        // FALSE.
        PublishServiceWizardPage page = open("SERVICE", new DialogSettings("publish"));
        assertArrayEquals(new String[] { JobExportType.OSGI.label }, find(dialog.getShell(), Combo.class).get(0).getItems());
        assertFalse(page.canFlipToNextPage());
        assertNull(page.getNextPage());
        assertEquals(Boolean.FALSE, page.getExportChoiceMap().get(ExportChoice.needAssembly));
    }

    @Test
    void pushesADockerImageWithValidatedAndRestoredOptions() {
        // Marks the Docker plugin as loaded, which the test expects to offer the image export and
        // enable the combo.
        System.setProperty("studio.plugins.loaded", PluginChecker.DOCKER_PLUGIN_ID);
        // what an earlier run stored; the password only in the plain setting
        IDialogSettings settings = new DialogSettings("publish");
        // Values of an earlier run, which the page is expected to restore into the combo and the
        // options fields.
        settings.put(KEY + "STORE_EXPORTTYPE_ID", JobExportType.MSESB_STANDALONE_IMAGE.label);
        settings.put(KEY + "STORE_DOCKER_REGISTRY", "registry.local:5000");
        settings.put(KEY + "STORE_DOCKER_USERNAME", "builder");
        settings.put(KEY + "STORE_DOCKER_PASSWORD", "old");
        PublishServiceWizardPage page = open("ROUTE_STANDALONE_MICROSERVICE", settings);
        Combo combo = find(dialog.getShell(), Combo.class).get(0);
        assertTrue(combo.isEnabled());
        assertEquals(JobExportType.MSESB_STANDALONE_IMAGE.label, combo.getText());
        assertEquals("Push Docker Image to Registry", dialog.getShell().getText());

        PublishServiceOptionsWizardPage options = next(page);
        List<Text> texts = find((Composite) options.getControl(), Text.class); // host, image, tag, registry, user, password
        // The image name is expected to be localproj/ followed by the lower-cased service label,
        // and the tag the service version.
        assertEquals("localproj/orderservice", texts.get(1).getText());
        assertEquals("0.1", texts.get(2).getText());
        assertEquals("registry.local:5000", texts.get(3).getText());
        assertEquals("old", texts.get(5).getText());
        assertTrue(options.isPageComplete());
        // A registry made of a single space is rejected as empty and makes the page incomplete.
        texts.get(3).setText(" ");
        assertEquals("Registry must not be empty", options.getErrorMessage());
        assertFalse(options.isPageComplete());
        texts.get(3).setText("registry.local:5000");
        // Choosing a remote host makes the Docker host field mandatory until it is filled.
        press(find((Composite) options.getControl(), Button.class).stream().filter(b -> "Remote".equals(b.getText()))
                .findFirst().get());
        assertEquals("Docker Host must not be empty", options.getErrorMessage());
        texts.get(0).setText("tcp://docker:2375");
        assertNull(options.getErrorMessage());

        Map<ExportChoice, Object> map = page.getExportChoiceMap();
        // The map carries the Docker choices, with the password taken from the plain setting.
        assertEquals("unix", map.get(ExportChoice.launcherName));
        assertEquals(Boolean.TRUE, map.get(ExportChoice.pushImage));
        assertEquals("tcp://docker:2375", map.get(ExportChoice.dockerHost));
        assertEquals("localproj/orderservice", map.get(ExportChoice.imageName));
        assertEquals("old", map.get(ExportChoice.registryPassword));

        // a blank password is not stored (the secure write needs the running platform), the rest is
        texts.get(5).setText("");
        page.storeValues();
        dialog.close();
        // Reopening with the same settings restores the remote host, enabled; the password is
        // still old because the blank one was not stored.
        page = open("ROUTE_STANDALONE_MICROSERVICE", settings);
        texts = find((Composite) next(page).getControl(), Text.class);
        assertEquals("tcp://docker:2375", texts.get(0).getText());
        assertTrue(texts.get(0).isEnabled());
        assertEquals("old", texts.get(5).getText());
    }
}
