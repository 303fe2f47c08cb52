/*
 * Wraps user-written Java around Spark Datasets. getCodeBlock exposes the input as ds_input_<id>,
 * declares ds_output_<id> for the user code to assign, pastes the code, and then publishes that
 * variable under the output dataset name. getClassesCodeBlock emits the separate class-level code
 * unchanged.
 */
package org.talend.designer.components.streaming.misc.tJava;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public class TJava implements DesignerComponent.WithOneInput, DesignerComponent.WithOneOutput {

    private final BigDataCodeGeneratorArgument argument;

    public TJava(BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    private String code() {
        return parameter("__CODE__", "");
    }

    private String classCode() {
        return parameter("__CLASS_CODE__", "");
    }

    public String getCodeBlock() {
        String codeBlock = "";

        if (hasInputFlow()) {
            codeBlock = "    org.apache.spark.sql.Dataset<org.apache.spark.sql.Row> ds_input_${cid()} = ${ds_rowinput_cid()};\n"
                    .replace("${cid()}", componentId())
                    .replace("${ds_rowinput_cid()}", inputDataset());
        }

        // The output variable is declared without a value, so the user code must assign it before
        // the closing alias line or the generated Java fails to compile.
        if (hasMainFlow()) {
            codeBlock +=
                    "    org.apache.spark.sql.Dataset<org.apache.spark.sql.Row> ds_output_${cid()};\n"
                            .replace("${cid()}", componentId());
        }

        // The __CODE__ text is inserted as is, with no escaping, and an empty setting leaves a
        // blank indented line.
        codeBlock += "    ${code}\n"
                .replace("${code}", code());

        // This runs after the user code so that the published dataset is whatever the user
        // assigned.
        if (hasMainFlow()) {
            codeBlock += "   org.apache.spark.sql.Dataset<org.apache.spark.sql.Row> ${ds_rowoutput_cid()} = ds_output_${cid()};\n"
                    .replace("${cid()}", componentId())
                    .replace("${ds_rowoutput_cid()}", outputDatasetName());
        }


        return codeBlock;
    }

    public String getClassesCodeBlock() {
        return  "    ${classCode}\n"
                .replace("${classCode}", classCode());
    }
}
