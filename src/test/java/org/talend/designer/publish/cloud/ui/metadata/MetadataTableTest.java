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

import studio.host.Studio;

class MetadataTableTest {

    @Test
    void rowsAreSavedAsMetadataThroughTheUndoableCommands() throws Exception {
        Studio.start();
        Category crm = new Category("crm", "Customer relations");
        crm.getApplications().add(new Application("crm-app", "Contacts"));
        Categorization.getInstance().getCategories().add(crm);
        IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
                .getProcessFromProcessItem(PublishFixture.job("tagged", "", "tLogRow"));
        CommandStack stack = new CommandStack();
        Set<Application> used = new HashSet<>();
        Shell shell = new Shell(Display.getDefault());
        MetadataTable table = new MetadataTable(shell, new CommandExecutor(stack), new IApplicationListener() {

            @Override
            public boolean applicationAdded(Application application) {
                return used.add(application);
            }

            @Override
            public void applicationRemoved(Application application) {
                used.remove(application);
            }
        });
        table.setInput(process);

        table.add();
        assertEquals("Customer relations", table.getTable().getItem(0).getText(0));
        assertEquals("Contacts", table.getTable().getItem(0).getText(1));
        assertTrue(MetadataUtil.getMetadata(process).getAdditionalProperties().get("crm").getAdditionalProperties()
                .containsKey("crm-app"));
        table.add();
        assertEquals(1, table.getTable().getItemCount(), "every application of the catalogue is in use");

        stack.undo();
        assertNull(MetadataUtil.getMetadata(process));
        stack.redo();
        assertEquals("crm-app", MetadataUtil.getMetadata(process).getAdditionalProperties().get("crm")
                .getAdditionalProperties().keySet().iterator().next());

        stack.execute(new UpdateActionTitleCommand(process, "Nightly tagging"));
        assertEquals("Nightly tagging", MetadataUtil.getActionTitle(process));
        stack.undo();
        assertEquals("tagged", MetadataUtil.getActionTitle(process));
        shell.dispose();
        Categorization.getInstance().getCategories().remove(crm);
    }
}
