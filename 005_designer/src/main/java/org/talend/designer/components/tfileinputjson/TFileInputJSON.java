/*
 * Supplies the values that code generation needs for a JSON file input component in big-data jobs.
 * The output variable and the schema both come from walking the process graph. The output variable
 * walks to the node after this one and takes its first main, reference or merge connection. The
 * schema is read from the first outgoing connection of that next node. The read format depends on
 * whether S3 Select is enabled and on the Spark mode.
 */
package org.talend.designer.components.tfileinputjson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.node.IExternalMapTable;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;
import org.talend.designer.components.ImmutableDesignerComponent;
import org.talend.designer.spark.generator.TalendToSparkDataType;

public class TFileInputJSON
        implements DesignerComponent.BigDataComponent, DesignerComponent.WithOneOutput, DesignerComponent.DatasetModeAware,
        DesignerComponent.WithSchema, DesignerComponent.WithS3Select {
    private final BigDataCodeGeneratorArgument codeGeneratorArgument;

    public TFileInputJSON(BigDataCodeGeneratorArgument codeGeneratorArgument) {
        this.codeGeneratorArgument = codeGeneratorArgument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return codeGeneratorArgument;
    }

    @Override
    public DesignerComponent.JavaVariable outputVariable() {
        // Takes the first main outgoing connection and hands its target node to outJavaVariable,
        // so the variable describes what the downstream node emits. If there is no connection or
        // no match, the result is UNDEFINED_JAVA_VARIABLE.
        return ((INode) codeGeneratorArgument().getArgument()).getMainOutgoingConnections().stream()
                .findFirst().map(IConnection::getTarget).map(this::outJavaVariable).orElse(UNDEFINED_JAVA_VARIABLE);
    }

    /**
     * Picks the node's first outgoing FLOW_MAIN, FLOW_REF or FLOW_MERGE connection whose connector
     * is not named REJECT. It builds the variable from that connection's record struct name, its
     * name and an alias.
     */
    private DesignerComponent.JavaVariable outJavaVariable(INode node) {
        return node.getOutgoingConnections().stream()
                .filter(c -> (c.getLineStyle() == EConnectionType.FLOW_MAIN || c.getLineStyle() == EConnectionType.FLOW_REF
                        || c.getLineStyle() == EConnectionType.FLOW_MERGE) && !"REJECT".equals(c.getConnectorName()))
                .findFirst().<DesignerComponent.JavaVariable>map(conn -> {
                    // The alias is the name of the first output table in the node's external data.
                    // If the node has no external data or no output tables, the alias is the
                    // connection name.
                    String alias = Optional.ofNullable(node.getExternalData()).flatMap(
                            externalData -> ((IExternalData) externalData).getOutputTables().stream()
                                    .map(IExternalMapTable::getName).findFirst())
                            .orElse(conn.getName());
                    conn.getTarget();
                    return ImmutableDesignerComponent.JavaVariable.of(
                            codeGeneratorArgument().getRecordStructName(conn, nodeUseDataset(node)), conn.getName(), alias);
                }).orElse(UNDEFINED_JAVA_VARIABLE);
    }

    /**
     * The default is "document" when the __TYPE__ parameter is not set.
     */
    public String type() {
        return parameter("__TYPE__", "document");
    }

    private static final String JSON = "json";

    /**
     * Without S3 Select the format is always "json". With S3 Select it is "s3select" on
     * DATABRICKS, "s3selectJSON" on YARN_CLUSTER, and "json" in any other Spark mode.
     */
    public String format() {
        if (!useS3Select()) {
            return JSON;
        }

        switch (sparkMode()) {

        case DATABRICKS:
            return "s3select";
        case YARN_CLUSTER:
            return "s3selectJSON";
        default:
            return JSON;

        }
    }

    @Override
    public DesignerComponent.SchemaInformation schema() {

        // Follows this node's first outgoing connection of any type to its target, then takes that
        // target's first outgoing connection. A null node or a missing link at either step yields
        // null.
        IConnection nextConnection = Optional.ofNullable((INode) codeGeneratorArgument().getArgument())
                .flatMap(n -> n.getOutgoingConnections().stream().findFirst()).map(IConnection::getTarget)
                .flatMap(next -> next.getOutgoingConnections().stream().findFirst()).orElse(null);

        // With no such connection the schema is returned with an empty field list rather than
        // null.
        if (nextConnection == null) {
            return ImmutableDesignerComponent.SchemaInformation.builder().fields(new ArrayList<>()).build();
        }

        // Each column maps to one field named by its original database column name. The Talend
        // type id is converted to the Java, Spark, dataset and RDD types; the dataset type passes
        // true and the RDD type passes false.
        Collection<ImmutableDesignerComponent.FieldDefinition> fields = nextConnection.getMetadataTable().getListColumns().stream()
                .map(column -> {
                    TalendToSparkDataType talendToSparkType = TalendToSparkDataType
                            .parseByTypeId(column.getTalendType());
                    return ImmutableDesignerComponent.FieldDefinition.builder().name(column.getOriginalDbColumnName())
                            .javaType(talendToSparkType.getJavaType()).isNullable(column.isNullable())
                            .type(talendToSparkType.getSparkDataTypeName(column.getPattern(), useGlobalTimeStamp(),
                                    column.getLength(), column.getPrecision()))
                            .datasetType(talendToSparkType.getAsTypeForRow(column.getPattern(), useGlobalTimeStamp(), true))
                            .rddType(talendToSparkType.getAsTypeForRow(column.getPattern(), useGlobalTimeStamp(), false))
                            .pattern(Optional.ofNullable(StringUtils.isBlank(column.getPattern()) ? "\"\"" : column
                                    .getPattern()).orElse("\"\"")).build();
                }).collect(Collectors.toCollection(ArrayList::new));

        return ImmutableDesignerComponent.SchemaInformation.builder().fields(new ArrayList<>(fields)).build();
    }
}
