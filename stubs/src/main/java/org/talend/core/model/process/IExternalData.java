// Stand-in for the studio host: the data an external editor (tMap...) keeps for its node.
package org.talend.core.model.process;

public interface IExternalData extends Cloneable {

    IExternalData clone() throws CloneNotSupportedException;

    /** The input tables of the editor's data (none for an editor without tables). */
    default java.util.List<? extends org.talend.core.model.process.node.IExternalMapTable> getInputTables() {
        return java.util.Collections.emptyList();
    }

    /** The output tables of the editor's data (none for an editor without tables). */
    default java.util.List<? extends org.talend.core.model.process.node.IExternalMapTable> getOutputTables() {
        return java.util.Collections.emptyList();
    }

    /** The parts of an external editor's data. */
    enum ExternalDataType {
        INPUT,
        OUTPUT,
        VAR
    }

    /** The tables of the given kinds, each with its entries whose expression uses the text; every entry when the text is null. */
    default java.util.Map<org.talend.core.model.process.node.IExternalMapTable, java.util.List<org.talend.core.model.process.node.IExternalMapEntry>> getExpressionColumns(
            String expression, ExternalDataType... types) {
        return new java.util.HashMap<>();
    }
}
