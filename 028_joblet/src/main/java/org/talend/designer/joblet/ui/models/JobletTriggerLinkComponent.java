/*
 * Component for a joblet's trigger input or output node, holding its node type, an optional
 * property and the fixed set of trigger links it can carry.
 */
package org.talend.designer.joblet.ui.models;

import java.util.Arrays;
import java.util.List;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.properties.Property;
import org.talend.designer.joblet.ui.process.EJobletNodeType;

/**
 * The component of a joblet's trigger input or output node: the trigger links it passes on.
 */
public class JobletTriggerLinkComponent implements IComponent {

    /**
     * Five trigger link types, in a fixed-size list shared by every instance;
     * getSupportConnectionType hands out this same list.
     */
    private static final List<EConnectionType> SUPPORTED = Arrays.asList(EConnectionType.ON_SUBJOB_OK,
            EConnectionType.ON_SUBJOB_ERROR, EConnectionType.ON_COMPONENT_OK, EConnectionType.ON_COMPONENT_ERROR,
            EConnectionType.RUN_IF);

    private final EJobletNodeType jobletNodeType;

    /**
     * Null unless the two-argument constructor is used, as it is when loadXmlFile builds trigger
     * nodes.
     */
    private Property property;

    public JobletTriggerLinkComponent(EJobletNodeType jobletNodeType) {
        this.jobletNodeType = jobletNodeType;
    }

    public JobletTriggerLinkComponent(Property property, EJobletNodeType jobletNodeType) {
        this(jobletNodeType);
        this.property = property;
    }

    @Override
    public String getName() {
        // The enum constant name, such as "TRIGGER_OUTPUT", is saved as the component name.
        return jobletNodeType.name();
    }

    @Override
    public String getType() {
        return ComponentCategory.CATEGORY_4_DI.getName();
    }

    public Property getProperty() {
        return property;
    }

    public boolean isInput() {
        // Only TRIGGER_INPUT counts as input, so TRIGGER_OUTPUT gives false.
        return jobletNodeType == EJobletNodeType.TRIGGER_INPUT;
    }

    public List<EConnectionType> getSupportConnectionType() {
        return SUPPORTED;
    }

    public EJobletNodeType getJobletNodeType() {
        return jobletNodeType;
    }
}
