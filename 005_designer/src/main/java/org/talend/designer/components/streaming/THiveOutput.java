/*
 * Describes a single-input stream writer whose settings come from the code generator argument
 * through parameter lookups that have fallback values. options extends the inherited writer
 * options with format and path entries, while table and external expose the table name and the
 * external flag on their own.
 */
package org.talend.designer.components.streaming;

import java.util.Map;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;
import org.talend.designer.components.StructuredStreamComponent;

public class THiveOutput implements DesignerComponent.WithOneInput, StructuredStreamComponent.StreamWriter {

    private final BigDataCodeGeneratorArgument argument;

    public THiveOutput(BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    @Override
    public Map<String, String> options() {
        // Entries are added to the map that the inherited default returns, so that map has to
        // accept put.
        Map<String, String> options = StructuredStreamComponent.StreamWriter.super.options();
        // Keys include literal double quotes, and the format falls back to parquet when the
        // parameter is not set.
        options.put("\"format\"", parameter("__FORMAT__", "parquet"));
        options.put("\"path\"", parameter("__PATH__", "path/to/table"));
        return options;
    }

    public String table() {
        return parameter("__TABLE__", "mytable");
    }

    public boolean external() {
        return parameter("__EXTERNAL__", false);
    }
}
