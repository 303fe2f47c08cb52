/*
 * Emits one Java statement that declares this component's output Dataset and builds it with an
 * ImmutableTFixedFlowInput builder. The builder gets the schema descriptions, a session, the row
 * count, the string-content flag and the row literals produced by the parent class.
 */
package org.talend.designer.components.streaming.misc;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public class TFixedFlowInput extends AbstractFixedFlowInput implements DesignerComponent.WithOneOutput {

    public TFixedFlowInput(BigDataCodeGeneratorArgument argument) {
        super(argument);
    }

    public String getGeneratedCode() {

        String codeBlock = "org.apache.spark.sql.Dataset<org.apache.spark.sql.Row> " +
                "<%=fixedFlowInput.outputDatasetName()%> = " +
                "org.talend.bigdata.structuredstreaming.technical.tfixedflowinput.ImmutableTFixedFlowInput\n" +
                "        .builder()\n" +
                "        .addAllSchemaFieldDescriptions(schemaFieldDescriptionList_<%=fixedFlowInput.name()%>)\n" +
                "        .sparkSession(${sparkSession()})\n" +
                "        .duplicateRowsBy(<%=fixedFlowInput.getNumberOfRows()%>)\n" +
                "        .isStringContent(<%=fixedFlowInput.isStringContent()%>)\n" +
                "        .rows(<%=fixedFlowInput.getRowValuesDefinitions()%>)\n" +
                "        .build()\n" +
                "        .load();\n";

        // The session placeholder becomes the literal name ss, so the surrounding generated code
        // must define that variable and schemaFieldDescriptionList_ plus the component name. Row
        // values are substituted last, so placeholder-like text inside user data is never
        // replaced.
        codeBlock = codeBlock.replace("${sparkSession()}",  "ss")
                .replace("<%=fixedFlowInput.outputDatasetName()%>", outputDatasetName())
                .replace("<%=fixedFlowInput.name()%>", name())
                .replace("<%=fixedFlowInput.getNumberOfRows()%>", String.valueOf(getNumberOfRows()))
                .replace("<%=fixedFlowInput.isStringContent()%>", String.valueOf(isStringContent()))
                .replace("<%=fixedFlowInput.getRowValuesDefinitions()%>", getRowValuesDefinitions());

        return codeBlock;

    }
}
