/*
 * Exercises the metadata table that maps catalogue categories and applications onto a job's
 * metadata. Each test adds a temporary category to the shared Categorization singleton and builds
 * a process from a fixture job. The table is wired to a CommandStack through CommandExecutor and
 * to a set that tracks applications in use through the listener. The first test checks that adding
 * rows writes metadata through undoable commands and that undo and redo restore earlier states,
 * also for the action title. The second checks that an application stored by display name is
 * recognised, and released when its row takes another application.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.talend.core.model.process.IProcess2;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.designer.publish.cloud.ui.command.CommandExecutor;
import org.talend.designer.publish.cloud.ui.command.UpdateActionTitleCommand;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.ipaas.model.metadata.action.Application;
import org.talend.ipaas.model.metadata.action.Categorization;
import org.talend.ipaas.model.metadata.action.Category;
import org.talend.ipaas.model.metadata.artifact.Metadata;
import org.talend.ipaas.model.metadata.artifact.MetadataApplication;

import studio.host.Studio;

class MetadataTableTest {

    @Test
    void rowsAreSavedAsMetadataThroughTheUndoableCommands() throws Exception {
        Studio.start();
        Category crm = new Category("crm", "Customer relations");
        crm.getApplications().add(new Application("crm-app", "Contacts"));
        // The catalogue is a singleton shared by all tests, so the category is removed again at
        // the end of the test.
        Categorization.getInstance().getCategories().add(crm);
        IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
                .getProcessFromProcessItem(PublishFixture.job("tagged", "", "tLogRow"));
        CommandStack stack = new CommandStack();
        Set<Application> used = new HashSet<>();
        Shell shell = new Shell(Display.getDefault());
        MetadataTable table = table(shell, stack, used);
        table.setInput(process);

        // The first add takes the only free application, Contacts in Customer relations, and
        // stores it in the process metadata under the category id and the application id.
        table.add();
        assertEquals("Customer relations", table.getTable().getItem(0).getText(0));
        assertEquals("Contacts", table.getTable().getItem(0).getText(1));
        assertTrue(MetadataUtil.getMetadata(process).getAdditionalProperties().get("crm").getAdditionalProperties()
                .containsKey("crm-app"));
        // With every application of the catalogue in use, a second add creates no row.
        table.add();
        assertEquals(1, table.getTable().getItemCount(), "every application of the catalogue is in use");

        // Undoing the add leaves the process with no metadata at all; redo puts the crm-app entry
        // back.
        stack.undo();
        assertNull(MetadataUtil.getMetadata(process));
        stack.redo();
        assertEquals("crm-app", MetadataUtil.getMetadata(process).getAdditionalProperties().get("crm")
                .getAdditionalProperties().keySet().iterator().next());

        // The title command goes through the same stack, so undo brings back the title read from
        // the job's name, tagged.
        stack.execute(new UpdateActionTitleCommand(process, "Nightly tagging"));
        assertEquals("Nightly tagging", MetadataUtil.getActionTitle(process));
        stack.undo();
        assertEquals("tagged", MetadataUtil.getActionTitle(process));
        shell.dispose();
        Categorization.getInstance().getCategories().remove(crm);
    }

    @Test
    void anApplicationStoredByNameIsFreedWhenItsRowTakesAnother() throws Exception {
        Studio.start();
        Category crm = new Category("crm", "Customer relations");
        Application contacts = new Application("crm-app", "Contacts");
        Application leads = new Application("crm-leads", "Leads");
        crm.getApplications().add(contacts);
        crm.getApplications().add(leads);
        Categorization.getInstance().getCategories().add(crm);
        IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
                .getProcessFromProcessItem(PublishFixture.job("named", "", "tLogRow"));
        // the row's application is stored by its name
        MetadataApplication applications = new MetadataApplication();
        // The application is keyed by its display name, Contacts, rather than its id crm-app, with
        // a null value.
        applications.setAdditionalProperty("Contacts", null);
        Metadata metadata = new Metadata();
        metadata.setAdditionalProperty("crm", applications);
        MetadataUtil.setMetadata(process, metadata);
        Set<Application> used = new HashSet<>();
        Shell shell = new Shell(Display.getDefault());
        MetadataTable table = table(shell, new CommandStack(), used);
        table.setInput(process);
        // setInput is expected to match the name-keyed entry to the Contacts application and
        // report it to the listener.
        assertEquals(Set.of(contacts), used);

        ((MetadataTable.MetadataElement) table.getElementAt(0)).setApplication(leads);
        assertEquals(Set.of(leads), used);
        table.add();
        // The freed Contacts is now available, so add creates a second row showing it.
        assertEquals(2, table.getTable().getItemCount(), "Contacts is free again");
        assertEquals("Contacts", table.getTable().getItem(1).getText(1));
        shell.dispose();
        Categorization.getInstance().getCategories().remove(crm);
    }

    /** A table whose applications in use are tracked in the given set. */
    private static MetadataTable table(Shell shell, CommandStack stack, Set<Application> used) {
        return new MetadataTable(shell, new CommandExecutor(stack), new IApplicationListener() {

            @Override
            public boolean applicationAdded(Application application) {
                // Returning the result of Set.add reports false for an application already in use.
                return used.add(application);
            }

            @Override
            public void applicationRemoved(Application application) {
                used.remove(application);
            }
        });
    }
}
