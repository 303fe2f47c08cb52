// Stand-in for the studio host: a palette component.
package org.talend.core.model.components;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;

public interface IComponent {

    String getName();

    /** The kind of job the component belongs to, a {@link ComponentCategory} name. */
    String getType();

    /** The name shown in the palette; the name by default. */
    default String getShortName() {
        return getName();
    }

    /** The parameters a new node of this component starts with. */
    default List<? extends IElementParameter> createElementParameters(INode node) {
        return new ArrayList<>();
    }

    /** The data kind (e.g. "KEYVALUE", "DATASET") the component takes, or null. */
    default String getInputType() {
        return null;
    }

    /** The data kind the component gives, or null. */
    default String getOutputType() {
        return null;
    }

    /** The partitioning the component asks for, or null. */
    default String getPartitioning() {
        return null;
    }

    /** The id of the external editor plug-in (tMap...), or null. */
    default String getPluginExtension() {
        return null;
    }

    default EComponentType getComponentType() {
        return EComponentType.EMF;
    }

    /** Whether the component needs a reduce step in a MapReduce job. */
    default boolean isReduce() {
        return false;
    }
}
