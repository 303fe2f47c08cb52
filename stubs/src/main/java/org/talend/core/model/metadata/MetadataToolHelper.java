// Stand-in for the studio host: checks on metadata names.
package org.talend.core.model.metadata;

public final class MetadataToolHelper {

    private MetadataToolHelper() {
    }

    public static boolean isValidColumnName(String name) {
        return name != null && name.matches("^[a-zA-Z_][a-zA-Z0-9_]*$"); //$NON-NLS-1$
    }

    /** The columns a node's component fixes for a connector (from the DEFAULT values of its schema parameter);
     * the stand-in components fix none. */
    public static java.util.List<IMetadataColumn> getFixedSchemaFromDefaultValues(org.talend.core.model.process.INode node,
            String connectorName) {
        return new java.util.ArrayList<>();
    }
}
