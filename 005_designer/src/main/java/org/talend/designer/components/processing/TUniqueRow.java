/*
 * Generates the Java source text of a Spark deduplication step for one component. getGeneratedCode
 * first fills the ignore and lowercase column sets from the key table. It also records the
 * outgoing connections that use the UNIQUE and DUPLICATE connectors. It then fills a builder
 * template with the component id, the input record type, the incoming dataset variable and both
 * column sets. Finally it appends the row-splitting call, plus a typed dataset declaration for
 * each output that is connected. The parse results live in instance fields, so the parsing must
 * run before the template is filled.
 */
package org.talend.designer.components.processing;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.talend.core.model.process.BigDataNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public class TUniqueRow
        implements
        DesignerComponent.WithOneInput,
        DesignerComponent.WithOneOutput {

    protected BigDataCodeGeneratorArgument codeGeneratorArgument;

    protected INode node;

    protected BigDataNode bigDataNode;

    /**
     * The same argument object is cast to both INode and BigDataNode, so construction fails with
     * ClassCastException unless it implements both. node serves parameter lookups and bigDataNode
     * serves connection queries.
     */
    public TUniqueRow(BigDataCodeGeneratorArgument codeGeneratorArgument) {
        this.codeGeneratorArgument = codeGeneratorArgument;
        node = (INode) codeGeneratorArgument.getArgument();
        bigDataNode = (BigDataNode) codeGeneratorArgument.getArgument();
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return codeGeneratorArgument;
    }

    /**
     * Set only by parseOutgoingConnections and left null when no connection uses the UNIQUE
     * connector, which is why hasUniqueOutput guards its use.
     */
    private IConnection uniqueOutput = null;

    private IConnection duplicateOutput = null;

    private boolean hasUniqueOutput = false;

    private boolean hasDuplicateOutput = false;

    // component's output connections
    private void parseOutgoingConnections() {
        // Only main, reference, reject and merge flows are scanned, and each is matched by
        // connector name. If two connections share a connector name, the later one in the list
        // wins.
        List<? extends IConnection> outputCons = bigDataNode.getOutgoingConnections(
                new EConnectionType[] { EConnectionType.FLOW_MAIN, EConnectionType.FLOW_REF, EConnectionType.REJECT,
                        EConnectionType.FLOW_MERGE });
        if ((outputCons != null) && (outputCons.size() > 0)) {
            for (IConnection iconnection : outputCons) {
                if ("UNIQUE".equals(iconnection.getConnectorName())) {
                    uniqueOutput = iconnection;
                    hasUniqueOutput = true;
                }
                if ("DUPLICATE".equals(iconnection.getConnectorName())) {
                    duplicateOutput = iconnection;
                    hasDuplicateOutput = true;
                }
            }
        }
    }

    // __UNIQUE_KEY__
    public List<Map<String, String>> getAttributeKeyTable() {
        // Unchecked cast: each row of the key table is read as a map from setting names such as
        // SCHEMA_COLUMN, KEY_ATTRIBUTE and CASE_SENSITIVE to string values.
        return (List<Map<String, String>>) ElementParameterParser.getObjectValue(node, "__UNIQUE_KEY__");
    }

    private final HashSet<String> ignoreColumnList = new HashSet<String>();

    private final HashSet<String> caseSensitiveColumnList = new HashSet<String>();

    /**
     * Columns marked as non-key are ignored during deduplication, and columns flagged
     * case-insensitive go to the lowercase list. One column can land in both sets.
     */
    private void parseAttributeKeyTable() {
        List<Map<String, String>> uniqKeyCols = getAttributeKeyTable();
        for (Map<String, String> line : uniqKeyCols) {
            if ("false".equals(line.get("KEY_ATTRIBUTE"))) {
                ignoreColumnList.add(line.get("SCHEMA_COLUMN"));
            }
            if ("false".equals(line.get("CASE_SENSITIVE"))) {
                caseSensitiveColumnList.add(line.get("SCHEMA_COLUMN"));
            }
        }
    }

    // __ONLY_ONCE_EACH_DUPLICATED_KEY__
    public boolean getOnlyOnceEachDuplicationKey() {
        // Only the exact string true enables the flag; null, an empty value or any other text
        // yields false.
        String onlyOnceEachDuplicationKey = ElementParameterParser
                .getValue(node, "__ONLY_ONCE_EACH_DUPLICATED_KEY__");
        if ("true".equals(onlyOnceEachDuplicationKey)) {
            return true;
        }
        return false;
    }

    // input connection name
    public String getIncomingConnectionsName() {
        IConnection connection = null;
        // Only the first main incoming flow is used. With none, the result is an empty string, so
        // the generated dataset variable becomes just ds_.
        List<? extends IConnection> connections = bigDataNode.getIncomingConnections(EConnectionType.FLOW_MAIN);
        if (!connections.isEmpty()) {
            connection = connections.get(0);
        }
        if (connection != null) {
            return connection.getName();
        }
        return "";
    }

    public String getGeneratedCode() {
        // Both parse steps must come before the template fill, because the column sets stay empty
        // and the output flags stay false until they run.
        parseAttributeKeyTable();
        parseOutgoingConnections();

        StringBuilder code = new StringBuilder();
        // Each set is rendered as comma-separated quoted literals, for example {id, name} becomes
        // "id","name" in HashSet iteration order. An empty set renders as a single empty literal.
        // The duplication flag is emitted as the Java literal true or false.
        code.append(
                ("           org.talend.bigdata.core.processing.ImmutableTUniqRow<<%=specificRecordType%>> <%=cid%> =\n"
                        + "                org.talend.bigdata.core.processing.ImmutableTUniqRow.<<%=specificRecordType%>>builder()\n\n"
                        + "                .input(<%=dsRow1%>)\n"
                        + "                .addIgnore(<%=ignore%>)\n"
                        + "                .addLowercase(<%=lowercase%>)\n"
                        + "                .onlyOnceEachDuplicationKey(<%=onlyOnceEachDuplicationKey%>)\n"
                        + "                .build();\n")
                        .replace("<%=cid%>", componentId())
                        .replace("<%=specificRecordType%>", inputVariable().type())
                        .replace("<%=dsRow1%>", "ds_" + getIncomingConnectionsName())
                        .replace("<%=ignore%>", "\"" + String.join("\",\"", ignoreColumnList) + "\"")
                        .replace("<%=lowercase%>", "\"" + String.join("\",\"", caseSensitiveColumnList) + "\"")
                        .replace("<%=onlyOnceEachDuplicationKey%>", getOnlyOnceEachDuplicationKey() ? "true" : "false"));

        // Emitted unconditionally, even when neither output is connected; the getter lines below
        // always follow it in the generated source.
        code.append("<%=cid%>.generateUniqueAndDuplicateRows();\n".replace("<%=cid%>", componentId()));
        if (hasUniqueOutput) {
            String uniqueOutputConnectionName = uniqueOutput.getName();
            // Converts the untyped Row dataset to the input record type through a bean encoder.
            // The variable is named ds_ plus the connection name, for example a connection called
            // uniques gives ds_uniques.
            code.append(
                    ("org.apache.spark.sql.Dataset<org.apache.spark.sql.Row> <%=cid%>_uniqRowsDataset = <%=cid%>.getUniqueRows();\n"
                            + "org.apache.spark.sql.Dataset<<%=specificRecordType%>> <%=uniqRowDatasetAvro%> = <%=cid%>_uniqRowsDataset.as(org.apache.spark.sql.Encoders.bean(<%=specificRecordType%>.class));\n")
                            .replace("<%=cid%>", componentId())
                            .replace("<%=specificRecordType%>", inputVariable().type())
                            .replace("<%=uniqRowDatasetAvro%>", "ds_" + uniqueOutputConnectionName));
        }
        if (hasDuplicateOutput) {

            String duplicateOutputConnectionName = duplicateOutput.getName();
            // Same conversion for the DUPLICATE output, with the variable named after its
            // connection.
            code.append(
                    ("org.apache.spark.sql.Dataset<org.apache.spark.sql.Row> <%=cid%>_duplicateRowsDataset = <%=cid%>.getDuplicateRows();\n"
                            + "org.apache.spark.sql.Dataset<<%=specificRecordType%>> <%=duplicateRowDatasetAvro%> = <%=cid%>_duplicateRowsDataset.as(org.apache.spark.sql.Encoders.bean(<%=specificRecordType%>.class));\n")
                            .replace("<%=cid%>", componentId())
                            .replace("<%=specificRecordType%>", inputVariable().type())
                            .replace("<%=duplicateRowDatasetAvro%>", "ds_" + duplicateOutputConnectionName));
        }

        return code.toString();
    }
}
