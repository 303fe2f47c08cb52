/*
 * Generates Java source that runs an Athena query and exposes the result as a typed Spark Dataset
 * for the component's single output. The options map comes from the connection component's
 * generated object, named by the CONNECTION setting plus the suffix Component. The query is put
 * into that map under the key query, and an ImmutableTAthenaInput built from it produces the
 * dataset.
 */
package org.talend.designer.components.athena;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public class TAthenaInput implements DesignerComponent.BigDataComponent,
        DesignerComponent.WithOneOutput,
        DesignerComponent.WithSchema {

    private final BigDataCodeGeneratorArgument argument;

    public TAthenaInput(BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    private String connection() {
        return parameter("__CONNECTION__", "");
    }

    private String query() {
        return parameter("__QUERY__", "");
    }

    public String getCodeBlock() {
        // The generated code uses a variable ss, so a SparkSession must be in scope wherever this
        // block is inserted.
        final String codeBlock =
                "java.util.Map<String, String> <%=cid%>OptionsMap = <%=connection%>Component.getConnectionsPropertiesMap();\n" +
                "<%=cid%>OptionsMap.put(\"query\", <%=query%>);\n" +
                "org.talend.bigdata.core.tathena.TAthenaInput<<%=outputVariableType%>> <%=cid%> = org.talend.bigdata.core.tathena.ImmutableTAthenaInput.<<%=outputVariableType%>>builder()\n" +
                "                .sparkSession(ss)\n" +
                "                .options(<%=cid%>OptionsMap)\n" +
                "                .encoder(org.apache.spark.sql.Encoders.bean(<%=outputVariableType%>.class))\n" +
                ".build();\n" +
                "org.apache.spark.sql.Dataset<<%=outputVariableType%>> ds_<%=connName%> = <%=cid%>.query();\n";

        // outputVariable() supplies both the ds_ dataset name and the row class used for the
        // generic type and the bean encoder.
        return codeBlock.replace("<%=cid%>", name())
                .replace("<%=connection%>", connection())
                .replace("<%=query%>", query())
                .replace("<%=connName%>", outputVariable().name())
                .replace("<%=outputVariableType%>", outputVariable().type());
    }
}
