/*
 * Builds the Java field declarations for two Spark long accumulators that a generated job header
 * needs. The constructor keeps the generator argument and unwraps its payload, which the two
 * accessors expose to ResourceDesigner. getAccumulatorsCode passes the template, with its
 * ${nodeName} placeholder still unfilled, to getAccumulatorsCodeBlock.
 */
package org.talend.designer.spark.resources.headerfiles;

import java.util.Vector;

import org.talend.designer.codegen.config.CodeGeneratorArgument;
import org.talend.designer.spark.ResourceDesigner;

public class Accumulators implements ResourceDesigner{
    private final CodeGeneratorArgument codeGeneratorArgument;
    private final Vector argumentVector;

    /**
     * Declares two accumulators for each node name the template is filled with: acc_<name> and
     * acc_nbRow_<name>.
     */
    private static final String ACCUMULATOR_DEFINITION_CODE = """
                        org.apache.spark.util.LongAccumulator acc_${nodeName};
                        org.apache.spark.util.LongAccumulator acc_nbRow_${nodeName};
            """;

    public Accumulators(CodeGeneratorArgument codeGeneratorArgument) {
        this.codeGeneratorArgument = codeGeneratorArgument;
        // The payload must be a Vector, or this cast throws ClassCastException and no designer is
        // built.
        this.argumentVector = (Vector) (codeGeneratorArgument.getArgument());
    }

    @Override
    public CodeGeneratorArgument codeGeneratorArgument() {
        return this.codeGeneratorArgument;
    }

    @Override
    public Vector argumentVector () {
        return this.argumentVector;
    }

    public String getAccumulatorsCode() {
        return getAccumulatorsCodeBlock(ACCUMULATOR_DEFINITION_CODE);
    }
}
