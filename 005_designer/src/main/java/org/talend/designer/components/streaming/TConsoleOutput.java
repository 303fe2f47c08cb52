/*
 * Holds the code generator argument given at construction and returns it from
 * codeGeneratorArgument, as a component that takes one input and reads no parameters of its own.
 */
package org.talend.designer.components.streaming;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public class TConsoleOutput implements DesignerComponent.WithOneInput {
    private final BigDataCodeGeneratorArgument argument;

    public TConsoleOutput(BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }
}
