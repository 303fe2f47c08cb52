// Stand-in for the studio host: the base of the property-sheet controllers (one per kind of field).
package org.talend.designer.core.ui.editor.properties.controllers;

import org.apache.commons.collections.BidiMap;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;
import org.talend.commons.ui.runtime.utils.ControlUtils;
import org.talend.commons.ui.utils.TypedTextCommandExecutor;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.core.ui.editor.Element;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class AbstractElementPropertySectionController implements ISWTBusinessControllerUI, PropertyChangeListener {

    protected IDynamicProperty dynamicProperty;

    protected Element elem;

    protected AbstractMultiPageTalendEditor part;

    protected BidiMap hashCurControls;

    protected IContextManager contextManager;

    protected EditionControlHelper editionControlHelper;

    protected boolean estimateInitialized;

    protected int rowSize;

    private TabbedPropertySheetWidgetFactory widgetFactory;

    public AbstractElementPropertySectionController(IDynamicProperty dp) {
        init(dp);
    }

    public void init(IDynamicProperty dp) {
        this.dynamicProperty = dp;
        this.elem = dp.getElement();
        this.part = dp.getPart();
        this.hashCurControls = dp.getHashCurControls();
        this.editionControlHelper = new EditionControlHelper(this, new CheckErrorsHelper(this), new UndoRedoHelper(this));
    }

    public abstract Control createControl(Composite subComposite, IElementParameter param, int numInRow, int nbInRow,
            int top, Control lastControl);

    public abstract int estimateRowSize(Composite subComposite, IElementParameter param);

    public abstract void refresh(IElementParameter param, boolean checkErrorsWhenViewRefreshed);

    public TabbedPropertySheetWidgetFactory getWidgetFactory() {
        if (widgetFactory == null) {
            widgetFactory = new TabbedPropertySheetWidgetFactory();
        }
        return widgetFactory;
    }

    /** The editor's command stack; null outside an editor. */
    protected CommandStack getCommandStack() {
        return part == null ? null : part.getCommandStack();
    }

    /** Runs the command on the editor's command stack, or directly when there is none. */
    protected void executeCommand(Command command) {
        CommandStack commandStack = getCommandStack();
        if (commandStack != null) {
            commandStack.execute(command);
        } else {
            command.execute();
        }
    }

    /** The name of the parameter a control shows. */
    protected String getParameterName(Control control) {
        String name = (String) control.getData("PARAMETER_NAME");
        return name != null ? name : (String) hashCurControls.getKey(control);
    }

    protected Command getTextCommandForHelper(String paramName, String text) {
        return new PropertyChangeCommand(elem, paramName, text);
    }

    /** Hooks the error check and the undo helper on an edited control. */
    public static class EditionControlHelper {

        private final AbstractElementPropertySectionController controller;

        private final CheckErrorsHelper checkErrorsHelper;

        private final UndoRedoHelper undoRedoHelper;

        public EditionControlHelper(AbstractElementPropertySectionController controller,
                CheckErrorsHelper checkErrorsHelper, UndoRedoHelper undoRedoHelper) {
            this.controller = controller;
            this.checkErrorsHelper = checkErrorsHelper;
            this.undoRedoHelper = undoRedoHelper;
        }

        public void register(String parameterName, Control control) {
            control.setData("PARAMETER_NAME", parameterName);
            checkErrorsHelper.register(control);
            undoRedoHelper.typedTextCommandExecutor.register(control);
        }

        public AbstractElementPropertySectionController getController() {
            return controller;
        }
    }

    /** Checks the value typed in a control; the stand-in has no checks to run. */
    public static class CheckErrorsHelper {

        private final AbstractElementPropertySectionController controller;

        public CheckErrorsHelper(AbstractElementPropertySectionController controller) {
            this.controller = controller;
        }

        public void register(Control control) {
            control.setData("CHECKED_BY", controller);
        }
    }

    /** Sends typed text to the element as commands; Ctrl+Z / Ctrl+Y undo and redo on the editor's stack. */
    public static class UndoRedoHelper {

        protected TypedTextCommandExecutor typedTextCommandExecutor;

        protected KeyListener keyListener;

        public UndoRedoHelper(AbstractElementPropertySectionController controller) {
            typedTextCommandExecutor = new TypedTextCommandExecutor() {

                @Override
                public void addNewCommand(Control control) {
                    controller.executeCommand(controller.getTextCommandForHelper(controller.getParameterName(control),
                            ControlUtils.getText(control)));
                }

                @Override
                public void updateCommand(Control control) {
                    addNewCommand(control);
                }
            };
            keyListener = new KeyAdapter() {

                @Override
                public void keyPressed(KeyEvent e) {
                    CommandStack stack = controller.getCommandStack();
                    if (stack != null && (e.stateMask & SWT.CTRL) != 0) {
                        if (e.keyCode == 'z') {
                            stack.undo();
                        } else if (e.keyCode == 'y') {
                            stack.redo();
                        }
                    }
                }
            };
        }
    }

    /** Extra height the field takes below its estimated row. */
    public int getAdditionalHeightSize() {
        return 0;
    }

    /** Whether the field's height follows its content. */
    public boolean hasDynamicRowSize() {
        return false;
    }

    /** The element's property changes; the base controller has nothing to update. */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
