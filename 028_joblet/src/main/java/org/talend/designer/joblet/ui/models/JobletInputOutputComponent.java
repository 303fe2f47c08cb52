/*
 * Component for a joblet's data input or output node, identified by its node type.
 */
package org.talend.designer.joblet.ui.models;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.designer.joblet.ui.process.EJobletNodeType;

/**
 * The component of a joblet's data input or output node; the node type decides the direction.
 */
public class JobletInputOutputComponent implements IComponent {

    private final EJobletNodeType jobletNodeType;

    /**
     * Defaults to an input node.
     */
    public JobletInputOutputComponent() {
        this(EJobletNodeType.INPUT);
    }

    public JobletInputOutputComponent(EJobletNodeType jobletNodeType) {
        this.jobletNodeType = jobletNodeType;
    }

    @Override
    public String getName() {
        // The enum constant name, such as "INPUT", is what saveXmlFile stores as the component
        // name.
        return jobletNodeType.name();
    }

    @Override
    public String getType() {
        return ComponentCategory.CATEGORY_4_DI.getName();
    }

    public boolean isInput() {
        // Only INPUT counts as input; OUTPUT and any other type give false.
        return jobletNodeType == EJobletNodeType.INPUT;
    }

    public EJobletNodeType getJobletNodeType() {
        return jobletNodeType;
    }
}
