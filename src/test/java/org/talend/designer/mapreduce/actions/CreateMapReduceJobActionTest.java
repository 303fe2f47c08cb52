/*
 * Drives the create and edit property actions for a Big Data Batch job through their real wizard
 * dialogs and checks the editor they leave open. Each action is taken from the studio's repository
 * action extensions, given a selection, and run. Because run opens a modal wizard, inWizard first
 * arms a display timer that fills the dialog's fields and presses Finish. The test then checks the
 * saved item, the opened editor, a node drawn after a create command, and that a rename through
 * the edit action reaches the editor already open.
 */
package org.talend.designer.mapreduce.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.draw2d.geometry.Point;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.ui.editor.cmd.CreateNodeContainerCommand;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.mapreduce.editor.MapRedMultiPageTalendEditor;
import org.talend.designer.mapreduce.editor.MapRedProcessEditorInput;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

import studio.host.Studio;

class CreateMapReduceJobActionTest {

    /**
     * Walks the widget tree depth first, adding each match before its descendants, so the list
     * follows tree order and index 0 is the first match met; the tests rely on that order to tell
     * the name field from the path field.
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

    /** What the user does in the wizard dialog once the action has opened it. */
    private static void inWizard(Consumer<Shell> user) {
        // The timer has to be armed before run, since run opens the dialog modally and does not
        // return until it closes; the callback then runs inside that dialog's event loop.
        Display display = Display.getDefault();
        display.timerExec(100, new Runnable() {

            @Override
            public void run() {
                for (Shell shell : display.getShells()) {
                    // Only a visible shell whose data is a WizardDialog is taken, so other shells
                    // such as the workbench window are skipped.
                    if (shell.getData() instanceof WizardDialog && shell.isVisible()) {
                        user.accept(shell);
                        // Finish is found by its label and pressed by sending a Selection event;
                        // if no such button exists, get throws inside the timer and the dialog
                        // stays open.
                        find(shell, Button.class).stream().filter(b -> IDialogConstants.FINISH_LABEL.equals(b.getText()))
                                .findFirst().get().notifyListeners(SWT.Selection, new Event());
                        return;
                    }
                }
                // No wizard yet, so it polls again in another 100 ms, with no limit on the number
                // of tries.
                display.timerExec(100, this);
            }
        });
    }

    private static List<String> labels(Shell shell) {
        return find(shell, Label.class).stream().map(Label::getText).collect(Collectors.toList());
    }

    /**
     * Starts the studio host, then takes the first registered repository action of the wanted
     * class; get throws if none is registered.
     */
    private static <T> T action(Class<T> type) {
        return type.cast(Studio.start().getExtensions("studio.host.repositoryAction").stream().filter(type::isInstance)
                .findFirst().get());
    }

    @Test
    void theNewJobOpensInItsEditorAndARenameRefreshesIt() {
        CreateMapReduceJobAction create = action(CreateMapReduceJobAction.class);
        RepositoryNode top = ProjectRepositoryNode.getInstance().getRootRepositoryNode(ERepositoryObjectType.PROCESS_MR);
        // A folder node named sales under the Big Data Batch root, typed as PROCESS_MR content,
        // stands for where the user clicked.
        RepositoryNode folder = new RepositoryNode(null, top, IRepositoryNode.ENodeType.SIMPLE_FOLDER);
        folder.setLabel("sales");
        folder.setProperties(IRepositoryNode.EProperties.CONTENT_TYPE, ERepositoryObjectType.PROCESS_MR);
        StructuredSelection selection = new StructuredSelection(folder);
        // The same selection is given through both init and setSelection before isEnabled and run
        // are used.
        create.init(null, selection);
        assertTrue(create.isEnabled());
        create.setSelection(selection);

        inWizard(shell -> {
            // In tree order the first text is the job name and the second is the path, already
            // filled from the selected folder; the first combo picks the framework.
            find(shell, Text.class).get(0).setText("orders_batch");
            assertEquals("sales", find(shell, Text.class).get(1).getText());
            find(shell, Combo.class).get(0).setText("Spark");
        });
        create.run();

        IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        assertInstanceOf(MapRedMultiPageTalendEditor.class, editor);
        ProcessItem item = ((MapRedProcessEditorInput) editor.getEditorInput()).getItem();
        assertInstanceOf(MapReduceProcessItem.class, item);
        assertEquals("orders_batch", item.getProperty().getLabel());
        assertEquals("Spark", item.getProperty().getAdditionalProperties().get("FRAMEWORK"));
        assertEquals("sales", item.getState().getPath());
        assertTrue(ProxyRepositoryFactory.getInstance().getSavedItems().contains(item));
        // The title joins the label and the item's version, here 0.1 for a new job.
        assertEquals("orders_batch 0.1", editor.getTitle());

        // the designer shows the job's nodes: none yet; a component dropped on it is drawn
        MapRedMultiPageTalendEditor mapRed = (MapRedMultiPageTalendEditor) editor;
        // No labels are on the designer yet, since the job has no nodes.
        assertEquals(List.of(), labels(editor.getSite().getShell()));
        Process process = (Process) mapRed.getProcess();
        IComponent generator = new IComponent() {

            public String getName() {
                return "tRowGenerator";
            }

            public String getType() {
                return "SPARK";
            }
        };
        // The node goes through the editor's command stack so the designer sees the change; it is
        // then drawn with the component name plus the suffix _1.
        mapRed.getCommandStack().execute(new CreateNodeContainerCommand(process, new NodeContainer(new Node(generator, process)),
                new Point(40, 40)));
        assertEquals(List.of("tRowGenerator_1"), labels(editor.getSite().getShell()));
        // The designer page works on the same Process object as the multi-page editor.
        assertSame(process, mapRed.getDesignerEditor().getProcess());

        // the job's properties, in the logged-on project: a rename shows in the open editor's title
        EditMapRedPropertiesAction edit = action(EditMapRedPropertiesAction.class);
        // The edit action works on a repository element node for the item's property, placed in
        // the sales folder.
        RepositoryNode job = new RepositoryNode(new RepositoryViewObject(item.getProperty()), folder,
                IRepositoryNode.ENodeType.REPOSITORY_ELEMENT);
        job.setProperties(IRepositoryNode.EProperties.CONTENT_TYPE, ERepositoryObjectType.PROCESS_MR);
        selection = new StructuredSelection(job);
        edit.init(null, selection);
        assertTrue(edit.isEnabled());
        edit.setSelection(selection);
        inWizard(shell -> find(shell, Text.class).get(0).setText("orders_batch_v2"));
        edit.run();

        assertEquals("orders_batch_v2", item.getProperty().getLabel());
        // The rename keeps the same editor open and active and only updates its title.
        assertSame(editor, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor());
        assertEquals("orders_batch_v2 0.1", editor.getTitle());
    }
}
