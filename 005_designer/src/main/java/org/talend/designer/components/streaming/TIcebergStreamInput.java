/*
 * Gives generated Spark streaming code the table name configured on an Iceberg input node,
 * alongside the schema and watermarking behaviour the implemented interfaces declare.
 */
package org.talend.designer.components.streaming;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

/**
 * Java Spark TIcebergStreamInput Components:
 * <ul>
 * <li>{@link #table}</li>
 * </ul>
 */
public class TIcebergStreamInput implements DesignerComponent.BigDataComponent, DesignerComponent.WithWatermarking,
        DesignerComponent.WithSchema {

    private final BigDataCodeGeneratorArgument argument;

    public TIcebergStreamInput(BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    /**
     * Returns the __TABLE__ setting unchanged, or an empty string when it is not set.
     */
    public String table() {
        return parameter("__TABLE__", "");
    }
}
