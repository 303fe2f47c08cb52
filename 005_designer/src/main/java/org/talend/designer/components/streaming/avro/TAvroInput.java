/*
 * Produces the Java source text with which a generated Spark job reads Avro files into a Dataset
 * of Rows, driven by the node's parameters and schema. getBlockCode builds one builder chain from
 * the input file paths, one description per schema field, an optional minimum partition count,
 * optional hierarchical column-to-path mappings and the HDFS prefix, then appends the read call.
 * Each fragment helper returns an empty string when its option is off, which keeps the chain well
 * formed. The dataset's variable name comes from outputVariable, which uses the node's first main,
 * reference or merge outgoing connection.
 */
package org.talend.designer.components.streaming.avro;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.node.IExternalMapTable;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;
import org.talend.designer.components.ImmutableDesignerComponent;
import org.talend.designer.components.resources.external.hadoop.conf.UriPrefixBuilder;

public class TAvroInput extends UriPrefixBuilder implements DesignerComponent.WithOneOutput,
    DesignerComponent.WithSchema, DesignerComponent.WithFileInput {

  public static final String JSON_PATH_KEY = "NODE_PATH";
  public static final String COLUMN_NAME_KEY = "SCHEMA_COLUMN";

  /**
   * Name and type are wrapped in quotes, while pattern and timezone flag are inserted as raw code,
   * so the pattern must already be a valid Java expression.
   */
  private static final String SCHEMA_FIELD_TEMPLATE = "    .addSchemaFieldDescriptions(org.talend.bigdata.core.ImmutableSchemaFieldDescription.builder()\n        .name(\"%s\")\n        .type(\"%s\")\n        .pattern(%s)\n        .useLocalTimezone(%s)\n        .build())\n";
  private static final String MAPPING_TEMPLATE = "    .putMappings(\"%s\", %s)\n";

  private final BigDataCodeGeneratorArgument codeGeneratorArgument;

  public TAvroInput(BigDataCodeGeneratorArgument codeGeneratorArgument) {
    super(codeGeneratorArgument);
    this.codeGeneratorArgument = codeGeneratorArgument;
  }

  public boolean hasDefinedPartitions() {
    return parameter("__USE_MIN_PARTITIONS__", false);
  }

  public String partitions() {
    // Quotes are stripped so a quoted literal such as "8" becomes 8 inside minPartitions; an unset
    // parameter yields 0.
    return parameter("__MIN_PARTITIONS__", "0").replaceAll("\"", "");
  }

  public boolean useHierarchical() {
    return parameter("__USE_HIERARCHICAL__", false);
  }

  @Override
  public DesignerComponent.JavaVariable outputVariable() {
    // The argument must be an INode, or the cast throws ClassCastException.
    INode node = (INode) codeGeneratorArgument().getArgument();
    return node.getOutgoingConnections().stream()
        .filter(connection ->
            connection.getLineStyle() == EConnectionType.FLOW_MAIN
                || connection.getLineStyle() == EConnectionType.FLOW_REF
                || connection.getLineStyle() == EConnectionType.FLOW_MERGE
        )
        .findFirst()
        .map(connection -> {
          // Prefer the first output table name of the external data as alias
          String alias = Optional.ofNullable(node.getExternalData())
              .flatMap(
                  externalData -> externalData.getOutputTables().stream().map(IExternalMapTable::getName)
                      .findFirst()).orElse(connection.getName());
          // The connection name is always the variable name; only the alias may come from the
          // external data's first output table.
          return (DesignerComponent.JavaVariable) ImmutableDesignerComponent.JavaVariable.of(
              "org.apache.spark.sql.Row", connection.getName(), alias);
        })
        .orElse(UNDEFINED_JAVA_VARIABLE);
  }

  @Override
  public BigDataCodeGeneratorArgument codeGeneratorArgument() {
    return codeGeneratorArgument;
  }

  public Map<String, String> hierarchicalMappings() {
    if (!parameter("__USE_HIERARCHICAL__", false)) {
      return Collections.emptyMap();
    }
    // Each row holds a column name under SCHEMA_COLUMN and a path under NODE_PATH.
    List<HashMap<String, String>> mappings = parameter("__MAPPING__", Collections.emptyList());
    return mappings.stream()
        .filter(mapping -> !"\"\"".equals(mapping.get(JSON_PATH_KEY)) && StringUtils.isNotBlank(mapping.get(JSON_PATH_KEY)))
        .collect(Collectors.toMap(keyValue -> keyValue.get(COLUMN_NAME_KEY), keyValue -> keyValue.get(JSON_PATH_KEY)));
  }

  public String getBlockCode() {
    String schemaFields = generateSchemaFieldDescriptions();
    String mappings = generateHierarchicalMappings();
    String partitionConfig = generatePartitioningConfig();
    // The fragments each carry their own indentation and trailing newline, so empty ones leave no
    // gaps in the chain.
    String useHierarchicalParam = useHierarchical() ? "    .useHierarchical(true)\n" : "";
    
    // The builder variable is named by the component id, and the dataset by ds_ plus the output
    // connection name.
    return """
        org.talend.bigdata.core.tavroinput.TAvroInput.DataFrame %s = org.talend.bigdata.core.tavroinput.ImmutableDataFrame.builder()
            .sparkSession(ss)
            .addFilePaths(%s)
        %s%s%s%s    .hdfsPrefix(%s)
            .dieOnError(%s)
            .build();

        org.apache.spark.sql.Dataset<org.apache.spark.sql.Row> ds_%s = %s.read();
        """.formatted(componentId(), inputFile(), schemaFields, partitionConfig, mappings, useHierarchicalParam, prefix(), 
            parameter("__DIE_ON_ERROR__", true), outputVariable().name(), componentId());
  }
  
  private String generateSchemaFieldDescriptions() {
    if (schema().fields().isEmpty()) {
      return "";
    }
    
    return schema().fields().stream()
        .map(field -> SCHEMA_FIELD_TEMPLATE.formatted(
            field.name(),
            field.rddType(),
            field.pattern(),
            useLocalTimeZone()
        ))
        .collect(Collectors.joining(""));
  }
  
  private String generateHierarchicalMappings() {
    Map<String, String> mappings = hierarchicalMappings();
    if (mappings.isEmpty()) {
      return "";
    }
    
    // The column name is quoted, but the path is inserted as written, so it must already be a
    // quoted Java string.
    return mappings.entrySet().stream()
        .map(entry -> MAPPING_TEMPLATE.formatted(entry.getKey(), entry.getValue()))
        .collect(Collectors.joining(""));
  }
  
  private String generatePartitioningConfig() {
    if (!hasDefinedPartitions()) {
      return "";
    }
    // For a partitions value of 4 this emits .minPartitions(java.util.Optional.of(4)).
    return "    .minPartitions(java.util.Optional.of(" + partitions() + "))\n";
  }

}
