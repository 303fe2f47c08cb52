/*
 * Runs the repository action that creates a job from a template, from start to finish. The action
 * is initialised and enabled on a job folder labelled "templates". A timer-driven driver then
 * fills in and clicks through the wizard pages while action.run blocks in the modal dialog. Each
 * tick, the driver also records the options of the visible component combo. Afterwards the test
 * polls the saved items for the new job and checks its folder, its two components, their
 * parameters and the single link between them.
 */
package org.talend.designer.jobtemplate.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.IRepositoryNode.EProperties;
import org.talend.repository.model.RepositoryNode;

import studio.host.Studio;

class CreateProcessWithTemplatesActionTest {

    /**
     * Searches depth-first, checking each child before descending into composites. The requested
     * type decides the rule. For Text, it returns the visible Text that directly follows a Label
     * with the given text, relying on each field's label coming just before its input in child
     * order. For Button, it matches the exact caption whether or not the button is visible. For
     * CCombo, it returns the first visible combo and ignores the text, so null is fine there. It
     * returns null when nothing matches.
     */
    private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
        Control[] children = parent.getChildren();
        for (int i = 0; i < children.length; i++) {
            Control child = children[i];
            if (type == Text.class && child instanceof Label && ((Label) child).getText().equals(text) && i + 1 < children.length
                    && children[i + 1] instanceof Text && children[i + 1].isVisible()) {
                return type.cast(children[i + 1]);
            }
            if (type == Button.class && child instanceof Button && ((Button) child).getText().equals(text)
                    || type == CCombo.class && child instanceof CCombo && child.isVisible()) {
                return type.cast(child);
            }
            if (child instanceof Composite) {
                T found = find((Composite) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fails with the label as the message if the button is missing. Otherwise it sends a synthetic
     * Selection event to the button's listeners in place of a real click.
     */
    private static void press(Shell shell, String label) {
        Button button = find(shell, Button.class, label);
        assertNotNull(button, label);
        button.notifyListeners(SWT.Selection, new Event());
    }

    /**
     * Returns the value of the first parameter with that name, or null if the node has none.
     */
    private static String value(NodeType node, String name) {
        for (ElementParameterType param : node.getElementParameter()) {
            if (name.equals(param.getName())) {
                return param.getValue();
            }
        }
        return null;
    }

    @Test
    void wizardMakesAJobFromTheFileToTableTemplate() {
        CreateProcessWithTemplatesAction action = (CreateProcessWithTemplatesAction) Studio.start()
                .getExtensions("studio.host.repositoryAction").stream().filter(a -> a instanceof CreateProcessWithTemplatesAction)
                .findFirst().get();
        RepositoryNode jobs = ProjectRepositoryNode.getInstance().getRootRepositoryNode(ERepositoryObjectType.PROCESS);
        RepositoryNode folder = new RepositoryNode(null, jobs, ENodeType.SIMPLE_FOLDER);
        folder.setProperties(EProperties.CONTENT_TYPE, ERepositoryObjectType.PROCESS);
        // This label is the path the created job is expected to land in.
        folder.setProperties(EProperties.LABEL, "templates");
        StructuredSelection selection = new StructuredSelection(folder);
        // The selection must be given to init before isEnabled is checked, and also to
        // setSelection before run.
        action.init(null, selection);
        assertTrue(action.isEnabled());
        action.setSelection(selection);

        Display display = Display.getDefault();
        // on each page: the field typed in (or, with no text, the component chosen), then the button pressed
        String[][] steps = { { null, IDialogConstants.NEXT_LABEL }, { "FILENAME", IDialogConstants.NEXT_LABEL },
                { "tPostgresqlOutput", IDialogConstants.NEXT_LABEL }, { "Name", IDialogConstants.FINISH_LABEL } };
        // Entries are indexed by step. A non-null input is typed into the Text labelled
        // steps[step][0]. A null input with a non-null label selects that component in the combo,
        // and a null with null just presses the button.
        String[] inputs = { null, "/in/customers.csv", null, "templJob" };
        // One-element arrays let the lambda reschedule itself and advance its counter, because a
        // lambda can only capture effectively final locals.
        Runnable[] driver = new Runnable[1];
        int[] step = { 0 };
        List<String> types = new ArrayList<>();
        driver[0] = () -> {
            for (Shell shell : display.getShells()) {
                // Only a shell whose data is a WizardDialog is driven, and break limits each tick
                // to one step. If the dialog is not open yet, the counter stays put and the step
                // is retried on the next tick.
                if (!shell.isDisposed() && shell.getData() instanceof WizardDialog && step[0] < steps.length) {
                    CCombo shown = find(shell, CCombo.class, null);
                    types.addAll(shown == null ? List.of() : List.of(shown.getItems()));
                    if (inputs[step[0]] != null) {
                        find(shell, Text.class, steps[step[0]][0]).setText(inputs[step[0]]);
                    } else if (steps[step[0]][0] != null) {
                        CCombo components = find(shell, CCombo.class, null);
                        components.select(components.indexOf(steps[step[0]][0]));
                        // select alone raises no event, so the Selection listeners are notified by
                        // hand.
                        components.notifyListeners(SWT.Selection, new Event());
                    }
                    press(shell, steps[step[0]][1]);
                    step[0]++;
                    break;
                }
            }
            // Reschedules every 100 ms until all four steps are done.
            if (step[0] < steps.length) {
                display.timerExec(100, driver[0]);
            }
        };
        // The first tick is scheduled before run, because run does not return while the modal
        // wizard is open.
        display.timerExec(300, driver[0]);

        action.run();
        ProcessItem job = null;
        // Up to 200 rounds, each draining pending UI events and then scanning the saved items for
        // the label "templJob". If it is never found, job stays null and the assertion below
        // fails.
        for (int i = 0; i < 200 && job == null; i++) {
            while (display.readAndDispatch()) {
            }
            for (Item item : ProxyRepositoryFactory.getInstance().getSavedItems()) {
                if (item instanceof ProcessItem && "templJob".equals(item.getProperty().getLabel())) {
                    job = (ProcessItem) item;
                }
            }
        }

        assertNotNull(job);
        assertEquals(List.of("tFileInputDelimited", "tFileInputExcel", "tFileInputPositional", "tFileInputXML", "tDBOutput",
                "tMysqlOutput", "tOracleOutput", "tPostgresqlOutput"), types);
        assertEquals("templates", job.getState().getPath());
        List<NodeType> nodes = job.getProcess().getNode();
        assertEquals(List.of("tFileInputDelimited", "tPostgresqlOutput"), nodes.stream().map(NodeType::getComponentName).toList());
        assertEquals("/in/customers.csv", value(nodes.get(0), "FILENAME"));
        // No step sets TABLE, yet it is expected as the quoted "customers", which matches the base
        // name of /in/customers.csv typed on page two.
        assertEquals("\"customers\"", value(nodes.get(1), "TABLE"));
        assertEquals(1, job.getProcess().getConnection().size());
        // Exactly one connection, labelled row1, joins the two nodes.
        assertEquals("row1", job.getProcess().getConnection().get(0).getLabel());
    }
}
