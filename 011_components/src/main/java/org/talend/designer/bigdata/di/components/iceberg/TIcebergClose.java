/*
 * Gives the name of the Iceberg connection component to close, as set in __CONNECTION__.
 */
package org.talend.designer.bigdata.di.components.iceberg;

import org.talend.designer.bigdata.di.components.DesignerDIComponent;
import org.talend.designer.codegen.config.CodeGeneratorArgument;

public class TIcebergClose implements DesignerDIComponent.BigDataDIComponent {

    protected final CodeGeneratorArgument codeGeneratorArgument;

    public TIcebergClose(CodeGeneratorArgument arg) {
        this.codeGeneratorArgument = arg;
    }

    @Override
    public CodeGeneratorArgument codeGeneratorArgument() {
        return this.codeGeneratorArgument;
    }

    public String getConnectionComponentName() {
        // Empty when no connection has been chosen.
        return getParameter("__CONNECTION__", "");
    }

}
