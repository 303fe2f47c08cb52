// Stand-in for the studio host: the undoable command that sets one property of an element.
package org.talend.designer.core.ui.editor.cmd;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.IElement;

public class PropertyChangeCommand extends Command {

    private final IElement elem;

    private final String propName;

    private final Object newValue;

    private Object oldValue;

    public PropertyChangeCommand(IElement elem, String propName, Object newValue) {
        this.elem = elem;
        this.propName = propName;
        this.newValue = newValue;
    }

    @Override
    public void execute() {
        oldValue = elem.getPropertyValue(propName);
        elem.setPropertyValue(propName, newValue);
    }

    @Override
    public void undo() {
        elem.setPropertyValue(propName, oldValue);
    }

    @Override
    public void redo() {
        elem.setPropertyValue(propName, newValue);
    }

    public String getPropName() {
        return propName;
    }

    public IElement getElement() {
        return elem;
    }

    private boolean update;

    /** Whether the designer refreshes the element's other parameters after the change. */
    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
