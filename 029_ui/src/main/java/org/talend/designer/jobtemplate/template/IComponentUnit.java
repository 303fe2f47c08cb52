package org.talend.designer.jobtemplate.template;

import java.util.List;

import org.talend.core.model.components.IComponent;
import org.talend.designer.core.ui.editor.nodes.Node;

/**
 * One unit of a job template (a FILE, TABLE or TMAP): the components it may take, and the component and node the
 * user chose for it ("frozen"), one per table when the template is built for several tables.
 */
public interface IComponentUnit {

    /** The role of a unit in the job. */
    enum UnitType {
        /**
         * The constant names, not the display texts, are what a template file's "type" attribute
         * must spell. The factory reads them with valueOf, so any other spelling fails the load.
         */
        SOURCE("Source"), //$NON-NLS-1$
        TARGET("Target"), //$NON-NLS-1$
        TRANSFORM("Transform"); //$NON-NLS-1$

        private final String displayText;

        UnitType(String displayText) {
            this.displayText = displayText;
        }

        public String getDisplayText() {
            return displayText;
        }
    }

    String getId();

    String getName();

    UnitType getType();

    IComponent getFreezeComponent();

    void setFreezeComponent(IComponent component);

    List<IComponent> getFreezeComponentList();

    Node getFreezeNode();

    void setFreezeNode(Node node);

    List<Node> getFreezeNodeList();

    /** The components of the palette the unit may take, in the template's order. */
    List<IComponent> getComponentsAfterFilter();
}
