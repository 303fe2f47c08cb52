// Stand-in for the studio host: a node of the job open in the designer.
package org.talend.designer.core.ui.editor.nodes;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.core.model.components.ElementParameter;

public class Node extends AbstractNode {

    private final IComponent component;

    public Node(IComponent component) {
        this.component = component;
    }

    public IComponent getComponent() {
        return component;
    }

    private IExternalData externalData;

    /** A new node of the component in the job: its parameters from the component, a free unique name. */
    public Node(IComponent component, IProcess2 process) {
        this.component = component;
        setComponent(component);
        setProcess(process);
        String uniqueName = process instanceof org.talend.designer.core.ui.editor.process.Process
                ? ((org.talend.designer.core.ui.editor.process.Process) process).generateUniqueNodeName(component)
                : component.getName() + "_1";
        java.util.List<IElementParameter> params = new java.util.ArrayList<>(component.createElementParameters(this));
        setElementParameters(params);
        IElementParameter uniqueNameParam = getElementParameter("UNIQUE_NAME");
        if (uniqueNameParam == null) {
            uniqueNameParam = new ElementParameter(this);
            uniqueNameParam.setName("UNIQUE_NAME");
            params.add(uniqueNameParam);
        }
        uniqueNameParam.setValue(uniqueName);
    }

    /** The UNIQUE_NAME parameter, as the designer keeps it. */
    @Override
    public String getUniqueName() {
        IElementParameter param = getElementParameter("UNIQUE_NAME");
        return param == null ? super.getUniqueName() : String.valueOf(param.getValue());
    }

    @SuppressWarnings("unchecked")
    public void addElementParameter(IElementParameter param) {
        ((java.util.List<IElementParameter>) getElementParameters()).add(param);
    }

    @Override
    public IExternalData getExternalData() {
        return externalData;
    }

    public void setExternalData(IExternalData externalData) {
        this.externalData = externalData;
    }
}
