package org.talend.designer.mapreduce.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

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
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;
import org.talend.designer.mapreduce.wizards.NewMapRedJobWizard;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

import studio.host.Studio;

class CreateMapReduceJobActionTest {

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

    @Test
    void wizardFinishCreatesTheJobInTheSelectedFolder() {
        CreateMapReduceJobAction action = (CreateMapReduceJobAction) Studio.start().getExtensions("studio.host.repositoryAction")
                .stream().filter(CreateMapReduceJobAction.class::isInstance).findFirst().get();
        RepositoryNode top = new RepositoryNode(null, null, IRepositoryNode.ENodeType.SYSTEM_FOLDER);
        RepositoryNode folder = new RepositoryNode(null, top, IRepositoryNode.ENodeType.SIMPLE_FOLDER);
        folder.setLabel("sales");
        folder.setProperties(IRepositoryNode.EProperties.CONTENT_TYPE, ERepositoryObjectType.PROCESS_MR);
        StructuredSelection selection = new StructuredSelection(folder);
        action.init(null, selection);
        assertTrue(action.isEnabled());
        action.setSelection(selection);

        NewMapRedJobWizard wizard = (NewMapRedJobWizard) action.createWizard();
        WizardDialog dialog = new WizardDialog(new Shell(Display.getDefault()), wizard);
        dialog.setBlockOnOpen(false);
        dialog.open();
        Shell shell = dialog.getShell();
        find(shell, Text.class).get(0).setText("orders_batch");
        assertEquals("sales", find(shell, Text.class).get(1).getText());
        find(shell, Combo.class).get(0).setText("Spark");
        assertNull(wizard.getProcess());
        Button finish = find(shell, Button.class).stream()
                .filter(b -> IDialogConstants.FINISH_LABEL.equals(b.getText())).findFirst().get();
        finish.notifyListeners(SWT.Selection, new Event());

        ProcessItem item = wizard.getProcess();
        assertInstanceOf(MapReduceProcessItem.class, item);
        assertEquals("orders_batch", item.getProperty().getLabel());
        assertEquals("Spark", item.getProperty().getAdditionalProperties().get("FRAMEWORK"));
        assertEquals("sales", item.getState().getPath());
        assertTrue(ProxyRepositoryFactory.getInstance().getSavedItems().contains(item));
    }
}
