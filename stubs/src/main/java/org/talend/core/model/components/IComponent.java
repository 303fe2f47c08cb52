// Stand-in for the studio host: a palette component.
package org.talend.core.model.components;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.INodeConnector;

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

    default String getPaletteType() {
        return getType();
    }

    /** The job behind a joblet component; none for others. */
    default org.talend.core.model.process.IProcess getProcess() {
        return null;
    }

    default String getVersion() {
        return null;
    }

    /** The description shown for the component. */
    default String getLongName() {
        return getName();
    }

    /** The name the component was created under; its name by default. */
    default String getOriginalName() {
        return getName();
    }

    /** True for components the palette never shows. */
    default boolean isTechnical() {
        return false;
    }

    /** The connectors a node of this component has. */
    default List<? extends INodeConnector> createConnectors(INode node) {
        return new ArrayList<>();
    }

    default boolean hasConditionalOutputs() {
        return false;
    }

    default boolean isMultiplyingOutputs() {
        return false;
    }

    /** Whether the component needs a reduce step in a MapReduce job. */
    default boolean isReduce() {
        return false;
    }

    /** Whether the component merges several flows (its inputs come first in the code). */
    default boolean useMerge() {
        return false;
    }

    /** Whether the component reads lookup flows (their code comes first). */
    default boolean useLookup() {
        return false;
    }
}
