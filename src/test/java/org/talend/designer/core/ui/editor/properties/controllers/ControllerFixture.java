/*
 * Test support for property sheet controllers. It builds a bare node with parameters, creates a
 * controller through the registered generator of a given class and lays out its controls on an
 * open shell. It also presses buttons while answering or catching the dialogs they open. onDialog
 * and press share one static failure slot: a dialog action that throws, or a dialog still
 * unanswered after 10 s, is recorded there and rethrown by press. Because press returns only after
 * its dialog is gone, onDialog must be called before press.
 */
package org.talend.designer.core.ui.editor.properties.controllers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.core.ui.editor.Element;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.properties.controllers.generator.IControllerGenerator;

import studio.host.Studio;

/** What the studio's property sheet does around a controller, for the tests: a node, a section, a shell. */
public final class ControllerFixture {

    private ControllerFixture() {
    }

    /** A node with text parameters (name, value pairs) and a SCHEMA parameter. */
    public static Node node(String uniqueName, Object... nameValues) {
        Node node = new Node(null);
        node.setUniqueName(uniqueName);
        // The loop runs one step past the pairs to add a final SCHEMA parameter. For example,
        // node("n", "A", "x") creates A with value x at i=0 and SCHEMA with a null value at i=2.
        for (int i = 0; i <= nameValues.length; i += 2) {
            ElementParameter param = new ElementParameter(node);
            param.setName(i < nameValues.length ? (String) nameValues[i] : "SCHEMA");
            param.setDisplayName(param.getName());
            param.setFieldType(i < nameValues.length ? EParameterFieldType.TEXT : EParameterFieldType.SCHEMA_TYPE);
            param.setValue(i < nameValues.length ? nameValues[i + 1] : null);
            node.addElementParameter(param);
        }
        return node;
    }

    /**
     * The controls of the controller that the studio's generator of that class makes for the element, laid on a new
     * shell; the controller is the shell's "controller" data.
     */
    public static Shell controls(Class<?> generator, Element elem, String param) {
        // The generator is the registered extension that is an instance of the given class; get()
        // fails if there is none.
        IControllerGenerator gen = (IControllerGenerator) Studio.start().getExtensions("studio.host.controllerGenerator")
                .stream().filter(generator::isInstance).findFirst().get();
        BidiMap controls = new DualHashBidiMap();
        // A one-element array, so the anonymous property can change the row size the generator
        // reads back.
        int[] rowSize = new int[1];
        gen.setDynamicProperty(new IDynamicProperty() {

            public Element getElement() {
                return elem;
            }

            public AbstractMultiPageTalendEditor getPart() {
                // No editor part is supplied, so the controller gets null here.
                return null;
            }

            public BidiMap getHashCurControls() {
                return controls;
            }

            public int getCurRowSize() {
                return rowSize[0];
            }

            public void setCurRowSize(int size) {
                rowSize[0] = size;
            }
        });
        // The generator builds its controller from the dynamic property set above, so that
        // property must be set first.
        AbstractElementPropertySectionController controller = (AbstractElementPropertySectionController) gen.generate();
        Shell shell = new Shell(Display.getDefault());
        shell.setLayout(new FormLayout());
        controller.createControl(shell, elem.getElementParameter(param), 1, 1, 0, null);
        // Tests fetch the controller back from the shell under the key controller.
        shell.setData("controller", controller);
        shell.setSize(700, 100);
        shell.open();
        return shell;
    }

    /**
     * Set by a dialog action or by the watchdog while a nested event loop runs; press reads and
     * resets it.
     */
    private static Throwable failure;

    /**
     * Runs the action on the first dialog of that type to open, from the dialog's own event loop; a failure closes
     * the dialog and is thrown by {@link #press}.
     */
    public static void onDialog(Class<? extends Window> type, Consumer<Shell> action) {
        Display display = Display.getDefault();
        // Polls every 50 ms on the UI thread; a dialog's shell is recognised by its Window data
        // and must be visible.
        display.timerExec(50, new Runnable() {

            public void run() {
                for (Shell shell : display.getShells()) {
                    if (type.isInstance(shell.getData()) && shell.isVisible()) {
                        try {
                            action.accept(shell);
                        } catch (Throwable e) {
                            failure = e;
                            shell.close();
                        }
                        // Only the first matching dialog is handled, and polling then stops; until
                        // one appears, the timer schedules itself again.
                        return;
                    }
                }
                display.timerExec(50, this);
            }
        });
    }

    /**
     * Collects, depth first and in tree order, every widget of the type that passes the test,
     * including those inside nested composites.
     */
    public static <T extends Widget> List<T> find(Composite root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Control child : root.getChildren()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(find((Composite) child, type, test));
            }
        }
        return found;
    }

    /** Presses the button; a dialog it opens that no action handles is closed after 10 s, and the test fails. */
    public static void press(Widget widget) {
        Display display = widget.getDisplay();
        // Closes any visible dialog still open when it fires and records the dialog's label texts,
        // joined with " | ", as the failure.
        Runnable watchdog = () -> {
            for (Shell shell : display.getShells()) {
                if (shell.getData() instanceof Window && shell.isVisible()) {
                    failure = new AssertionError("Unexpected dialog: " + find(shell, Label.class, l -> true).stream()
                            .map(Label::getText).collect(Collectors.joining(" | ")));
                    shell.close();
                }
            }
        };
        display.timerExec(10000, watchdog);
        // notifyListeners runs the handler at once. A modal dialog it opens runs its own event
        // loop, in which the onDialog timer and the watchdog can fire.
        widget.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
        // A negative delay cancels the pending watchdog once the press has returned.
        display.timerExec(-1, watchdog);
        Throwable thrown = failure;
        // Cleared before rethrowing, so the next press starts without a stale failure.
        failure = null;
        // Errors such as assertion failures are rethrown unchanged; anything else is wrapped in an
        // AssertionError.
        if (thrown instanceof Error) {
            throw (Error) thrown;
        } else if (thrown != null) {
            throw new AssertionError(thrown);
        }
    }
}
