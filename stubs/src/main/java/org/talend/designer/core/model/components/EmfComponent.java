// Stand-in for the studio host: a component of the catalogue, read from its declaration (the host reads its XML descriptor).
package org.talend.designer.core.model.components;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;

public class EmfComponent implements org.talend.core.model.components.IComponent {

    private final IConfigurationElement declaration;

    private final String type;

    private boolean multiSchemaOutput;

    /** The declared component (its name, pluginExtension and parameter elements) in that palette. */
    public EmfComponent(IConfigurationElement declaration, String type) {
        this.declaration = declaration;
        this.type = type;
    }

    public String getName() {
        return declaration.getAttribute("name");
    }

    public String getType() {
        return type;
    }

    public String getPluginExtension() {
        return declaration.getAttribute("pluginExtension");
    }

    /** One parameter per declared parameter: its name, and its field, value (a check box's as a Boolean) and repository value when declared. */
    public List<? extends IElementParameter> createElementParameters(INode node) {
        List<IElementParameter> params = new ArrayList<>();
        for (IConfigurationElement declared : declaration.getChildren("parameter")) {
            ElementParameter param = new ElementParameter(node);
            param.setName(declared.getAttribute("name"));
            if (declared.getAttribute("field") != null) {
                param.setFieldType(EParameterFieldType.valueOf(declared.getAttribute("field")));
            }
            param.setValue(param.getFieldType() == EParameterFieldType.CHECK ? (Object) Boolean.valueOf(declared.getAttribute("value"))
                    : declared.getAttribute("value"));
            param.setRepositoryValue(declared.getAttribute("repositoryValue"));
            params.add(param);
        }
        return params;
    }

    public boolean isMultiSchemaOutput() {
        return multiSchemaOutput;
    }

    public void setMultiSchemaOutput(boolean multiSchemaOutput) {
        this.multiSchemaOutput = multiSchemaOutput;
    }
}
