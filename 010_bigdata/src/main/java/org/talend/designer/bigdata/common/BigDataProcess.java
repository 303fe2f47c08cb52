package org.talend.designer.bigdata.common;

import java.util.List;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.properties.Property;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.model.process.DataNode;
import org.talend.designer.core.ui.editor.process.Process;

/**
 * A big-data job in the designer: its job-level parameters come from its configuration component, and its generated
 * nodes from its data process.
 */
public abstract class BigDataProcess extends Process implements IBigDataProcess {

    public BigDataProcess(Property property) {
        super(property);
    }

    /** The palette of the job's kind. */
    @Override
    public String getComponentsType() {
        // Uses the same category name that createProcessParameters looks the configuration
        // component up with.
        return getComponentCategoryProvider().getName();
    }

    /** The BASIC parameters of the configuration component, moved to the job under its own category. */
    @Override
    public void createProcessParameters() {
        // Runs first, so the job's own parameters exist before the configuration component's are
        // added.
        super.createProcessParameters();
        IComponent component = ComponentsFactoryProvider.getInstance().get(getConfigurationComponentName(),
                getComponentCategoryProvider().getName());
        // If the palette has no such component, the job keeps only its base parameters.
        if (component == null) {
            return;
        }
        // The new DataNode only serves as the owner while the parameters are created; each kept
        // parameter is moved to this job.
        for (IElementParameter param : component.createElementParameters(new DataNode())) {
            // Only BASIC parameters are moved, and they go under this job's category instead of
            // BASIC.
            if (param.getCategory() == EComponentCategory.BASIC) {
                param.setElement(this);
                param.setCategory(getComponentCategory());
                addElementParameter(param);
            }
        }
    }

    @Override
    public List<? extends INode> getGeneratingNodes() {
        BigDataDataProcess dataProcess = getOrCreateDataProcess();
        // Rebuilt from the current nodes on every call, so the result reflects the latest edits
        // but also replaces the list returned earlier.
        dataProcess.buildFromGraphicalProcess(nodes);
        return dataProcess.getNodeList();
    }
}
