// Stand-in for the studio host: the creation factory of a palette tool: the component the tool drops.
package org.talend.designer.core.ui.editor;

import org.eclipse.gef.requests.CreationFactory;
import org.talend.core.model.components.IComponent;

public class PaletteComponentFactory implements CreationFactory {

    private final IComponent component;

    public PaletteComponentFactory(IComponent component) {
        this.component = component;
    }

    @Override
    public Object getNewObject() {
        return component;
    }

    @Override
    public Object getObjectType() {
        return component.getClass();
    }
}
