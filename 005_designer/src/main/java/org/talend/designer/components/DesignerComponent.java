package org.talend.designer.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.immutables.value.Value;
import org.jetbrains.annotations.NotNull;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.IBigDataNode;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.node.IExternalMapTable;
import org.talend.designer.JobDesigner;
import org.talend.designer.bigdata.common.SparkNode;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.common.tsqlrow.TSqlRowUtil;
import org.talend.designer.components.storage.Storage;
import org.talend.designer.mapper.MapperComponent;
import org.talend.designer.spark.generator.TalendToSparkDataType;
import org.talend.designer.spark.generator.storage.DataTapsSparkStorage;
import org.talend.designer.spark.generator.storage.GSSparkStorage;
import org.talend.designer.spark.generator.storage.HDFSSparkStorage;
import org.talend.designer.spark.generator.storage.ISparkStorage;
import org.talend.designer.spark.generator.storage.S3SparkStorage;
import org.talend.designer.spark.generator.storage.SparkStorageUtils;
import org.talend.hadoop.distribution.DistributionFactory;
import org.talend.hadoop.distribution.component.SparkBatchComponent;
import org.talend.hadoop.distribution.constants.apache.ESparkMode;

@Value.Enclosing
public interface DesignerComponent {

    String UNKNOWN_VARIABLE = "unknownVariable";
    /**
     * Placeholder returned when a component has no usable output flow; its name and alias are both
     * "unknownVariable".
     */
    JavaVariable UNDEFINED_JAVA_VARIABLE = ImmutableDesignerComponent.JavaVariable
            .of("org.talend.bigdata.core.records.EmptyRecord", UNKNOWN_VARIABLE, UNKNOWN_VARIABLE);
    /**
     * Reject counterpart of the placeholder above, using EmptyRejectRecord as its type.
     */
    JavaVariable UNDEFINED_REJECT_JAVA_VARIABLE = ImmutableDesignerComponent.JavaVariable
            .of("org.talend.bigdata.core.records.EmptyRejectRecord", UNKNOWN_VARIABLE, UNKNOWN_VARIABLE);

    /**
     * Returns the name of the component in generated code.
     *
     * @return the component name used in generated code.
     */
    String name();

    interface BigDataComponent extends DesignerComponent {

        BigDataCodeGeneratorArgument codeGeneratorArgument();

        @Override
        @Value.Default
        default String name() {
            // Immutables lets a builder override this default. Otherwise a node "tFoo_1" yields
            // "tFoo_1Component".
            return componentId() + "Component";
        }

        default String componentId() {
            return ((INode) codeGeneratorArgument().getArgument()).getUniqueName();
        }

        default String componentLabel() {
            return JobDesigner.parameter((INode) codeGeneratorArgument().getArgument(), "__LABEL__", "");
        }

        default String componentVariable() {
            return ((INode) codeGeneratorArgument().getArgument()).getComponent().getName();
        }

        /**
         * Whether the generated code of this component should use Dataset API (otherwise use RDD API)
         *
         * @param node the node we want to know if it should generate code with Dataset API
         *
         * @return true if Dataset API should be used
         */
        default boolean nodeUseDataset(INode node) {
            // Dataset code is chosen either by IBigDataNode's own flag or, for a MapperComponent,
            // by its mapper-specific flag. Any other node type uses RDD.
            return (node instanceof IBigDataNode && ((IBigDataNode) node).shouldGenerateDatasetCode())
                    || (node instanceof MapperComponent && ((MapperComponent) node).getShouldGenerateDataset());
        }

        /**
         * Returns the parameter for <code>code</code>.
         * <p>
         * It can be used with booleans, Strings, Integers and more.
         *
         * @param node the node we want to get the parameter from
         * @param code the name of the parameter we want to get the value from
         * @param defaultValue the default value if no value is found for this property
         * @param <T> the type of the value for this property
         *
         * @throws ClassCastException if the {@code defaultValue} is invalid.
         *
         * @return the value of the parameter.
         */
        @NotNull
        static <T> T parameter(INode node, String code, @NotNull T defaultValue) throws ClassCastException {
            return JobDesigner.parameter(node, code, defaultValue);
        }

        /**
         * <p>
         * Same as {@link #parameter(INode, String, Object)}, but uses an unsure mecanism
         * to detect if a text widget is a checkbox.
         * </p>
         * <p>
         * <b>IMPORTANT:</b> You must <b>not</b> generate boolean values using this method, as
         * it can lead to strange behavior.
         * </p>
         *
         * @param node the node we want to get the parameter from
         * @param code the name of the parameter we want to get the value from
         * @param defaultValue the default value if no value is found for this property
         * @param <T> the type of the value for this property
         *
         * @throws ClassCastException if the {@code defaultValue} is invalid.
         *
         * @return the value of the parameter.
         */
        @NotNull
        static <T> T booleanParameter(INode node, String code, @NotNull T defaultValue) throws ClassCastException {
            return JobDesigner.booleanParameter(node, code, defaultValue);
        }

        /**
         * Returns the parameter for <code>code</code>.
         * <p>
         * If the value is not {@code null} and not empty, the
         * value will be decrypted. Otherwise the default will be returned as-is.
         * </p>
         *
         * @param node the node we want to get the parameter from
         * @param code the name of the parameter we want to get the value from
         * @param defaultValue the default value if no value is found for this property
         *
         * @throws ClassCastException if the {@code defaultValue} is invalid.
         *
         * @return the value of the parameter.
         */
        @NotNull
        static String encryptedParameter(INode node, String code, @NotNull String defaultValue) throws ClassCastException {
            return JobDesigner.encryptedParameter(node, code, defaultValue);
        }

        /**
         * Returns the value of the table parameter for <code>code</code>.
         *
         * @param node the node we want to get the parameter from
         * @param code the parameter type
         * @param defaultValue the default value if no value is found for this property
         *
         * @return the table parameter as a list of map.
         */
        @NotNull
        static List<Map<String, String>> tableParameter(INode node, String code,
                                                        @NotNull List<Map<String, String>> defaultValue) throws ClassCastException {
            return JobDesigner.tableParameter(node, code, defaultValue);
        }

        @NotNull
        static boolean checkIfWindows() throws ClassCastException{
            // Reads the JVM's os.name at generation time, not the target cluster's OS. It throws
            // NullPointerException if the property is absent.
            return System.getProperty("os.name").toUpperCase().contains("WINDOWS");
        }

        /**
         * Whether we should encrypt the parameter in code generator or not
         *
         * @param node
         * @param code
         */
        static boolean canEncryptParameter(INode node, String code) {
            return ElementParameterParser.canEncrypt(node, code);
        }

        /**
         * Proxy to {@link #parameter(INode, String, Object)} for the node captured by this
         * instance.
         *
         * @param code the internal name of the parameter to fetch
         * @param defaultValue the default value if the parameter is not present in the node
         * @param <T> the type of the parameter to fetch
         *
         * @return the parameter captured by this object.
         */
        @NotNull
        default <T> T parameter(String code, @NotNull T defaultValue) throws ClassCastException {
            return BigDataComponent.parameter((INode) codeGeneratorArgument().getArgument(), code, defaultValue);
        }

        /**
         * Access to the input node of this component.
         *
         * @return the input node.
         */
        @NotNull
        default INode getInode() {
            return (INode) codeGeneratorArgument().getArgument();
        }

        /**
         * Access to the input tSparkConfiguration node of this component.
         *
         * @return the tSparkConfiguration node.
         */
        default INode getTSparkConfigurationNode() {
            // Throws NullPointerException when the process is null or has no tSparkConfiguration
            // node. The accessors below instead fall back to defaults in that case.
            return Optional.ofNullable(((INode) codeGeneratorArgument().getArgument()).getProcess())
                    .flatMap(it -> it.getNodesOfType("tSparkConfiguration").stream().findFirst())
                    .orElseThrow(() -> new NullPointerException("DesignerComponent : No tSparkConfigurationNodeFound"));
        }

        /**
         * Proxy to {@link #booleanParameter(INode, String, Object)} for the node captured by this
         * instance.
         *
         * @param code the internal name of the parameter to fetch
         * @param defaultValue the default value if the parameter is not present in the node
         * @param <T> the type of the parameter to fetch
         *
         * @return the parameter captured by this object.
         */
        @NotNull
        default <T> T booleanParameter(String code, @NotNull T defaultValue) throws ClassCastException {
            return BigDataComponent.booleanParameter((INode) codeGeneratorArgument().getArgument(), code, defaultValue);
        }

        /**
         * Proxy to {@link #encryptedParameter(INode, String, String)} for the node captured by this
         * instance.
         */
        @NotNull
        default String encryptedParameter(String code, @NotNull String defaultValue) throws ClassCastException {
            return BigDataComponent.encryptedParameter((INode) codeGeneratorArgument().getArgument(), code, defaultValue);
        }

        /**
         * Returns whether the job uses the Dataset API with a Timestamp for dataset generation.
         *
         * @return true if the code generator must use a Timestamp for dataset generation else false
         */
        default boolean useGlobalTimeStamp() {
            // True only if the Spark configuration enables both the Dataset API and timestamps for
            // datasets. Without a configuration node the result is false.
            return Optional.ofNullable(((INode) codeGeneratorArgument().getArgument()).getProcess())
                    .flatMap(it -> it.getNodesOfType("tSparkConfiguration").stream().findFirst())
                    .map(it -> BigDataComponent.parameter(it, "__USE_DATASET_API__", false)
                            && BigDataComponent.parameter(it, "__USE_TIMESTAMP_FOR_DATASET__", false)
                    ).orElse(false);
        }

        /**
         * Returns whether the job should use Local Time Zone for the dates.
         * @return true for local time zone, else false
         */
        default boolean useLocalTimeZone() {
            return Optional.ofNullable(((INode) codeGeneratorArgument().getArgument()).getProcess())
                .flatMap(it -> it.getNodesOfType("tSparkConfiguration").stream().findFirst())
                .map(node -> BigDataComponent.parameter(node, "__USE_LOCAL_TIMEZONE__", false)).orElse(false);
        }

        /**
         * Returns whether the use parallelization option of the Spark configuration is checked.
         *
         * @return true if use parallelization option is checked
         */
        default boolean useParallelization() {
            return Optional.ofNullable(((INode) codeGeneratorArgument().getArgument()).getProcess())
                    .flatMap(it -> it.getNodesOfType("tSparkConfiguration").stream().findFirst())
                    .map(node -> BigDataComponent.parameter(node, "USE_PARALLELIZATION", false)).orElse(false);
        }

        /**
         * Returns whether the job should use Unity catalog-enabled clusters in Databricks.
         * 
         * @return true if Unity Catalog is used, else false
         */
        default boolean useUnityCatalog() {
            return Optional.ofNullable(((INode) codeGeneratorArgument().getArgument()).getProcess())
                    .flatMap(it -> it.getNodesOfType("tSparkConfiguration").stream().findFirst())
                    .map(node -> BigDataComponent.parameter(node, "__DATABRICKS_USE_UC__", false)).orElse(false);
        }

        default ESparkMode sparkMode() {
            return Optional.ofNullable(((INode) codeGeneratorArgument().getArgument()).getProcess())
                    .flatMap(it -> it.getNodesOfType("tSparkConfiguration").stream().findFirst())
                    .map(node -> ESparkMode.valueOf(BigDataComponent.parameter(node, "__SPARK_MODE__", ESparkMode.SPARK_LOCAL.toString())))
                    .orElse(ESparkMode.SPARK_LOCAL);
        }

        default String distribution() {
            // "NOT_SET" is returned when there is no configuration node or no distribution
            // parameter. It is passed as-is to DistributionFactory by sparkBatchDistribution.
            return Optional.ofNullable(((INode) codeGeneratorArgument().getArgument()).getProcess())
                    .flatMap(it -> it.getNodesOfType("tSparkConfiguration").stream().findFirst())
                    .map(node -> BigDataComponent.parameter(node, "__DISTRIBUTION__", "NOT_SET"))
                    .orElse("NOT_SET");
        }

        default SparkBatchComponent sparkBatchDistribution() throws Exception {
            // The built distribution must be a SparkBatchComponent, or the cast throws
            // ClassCastException.
            return (SparkBatchComponent) DistributionFactory.buildDistribution(distribution(), sparkVersion());
        }

        default String sparkVersion() {
            return Optional.ofNullable(((INode) codeGeneratorArgument().getArgument()).getProcess())
                    .flatMap(it -> it.getNodesOfType("tSparkConfiguration").stream().findFirst())
                    .map(it -> BigDataComponent.parameter(it, "__SPARK_VERSION__", "NOT_SET"))
                    .orElse("NOT_SET");
        }

        default boolean distributionIsUniversal() {
            // "SPARK" is the distribution value treated as universal. Comparing on the constant
            // side also gives false for a null value.
            return "SPARK".equals(distribution());
        }

        default boolean isSetHadoopConf() {
            return Optional.ofNullable(((INode) codeGeneratorArgument().getArgument()).getProcess())
                    .flatMap(it -> it.getNodesOfType("tSparkConfiguration").stream().findFirst())
                    .map(node -> BigDataComponent.parameter(node, "__SET_HADOOP_CONF__", false))
                    .orElse(false);
        }

        default boolean useCDPKnox() {
            return Optional.ofNullable(((INode) codeGeneratorArgument().getArgument()).getProcess())
                    .flatMap(it -> it.getNodesOfType("tSparkConfiguration").stream().findFirst())
                    .map(node -> BigDataComponent.parameter(node,"__USE_KNOX__",false))
                    .orElse(false);
        }

        default boolean useDefineStorageConfiguration() {
            return parameter("__DEFINE_STORAGE_CONFIGURATION__", false);
        }

        default ISparkStorage getSparkStorage() {
            return SparkStorageUtils.getStorageConfiguration((INode) codeGeneratorArgument().getArgument());
        }

        default IMetadataTable getMetadata() {
            IBigDataNode node = (IBigDataNode) codeGeneratorArgument().getArgument();
            // Throws NullPointerException when the node has no metadata table. The argument must
            // be an IBigDataNode.
            return node.getMetadataList().stream().findFirst().orElseThrow(()->
                new NullPointerException("Designer Component: No metadata found")
            );
        }
    }

    /**
     * Specific version of the {@link BigDataComponent} interface for nodes that extend
     * {@link SparkNode}.
     *
     */
    interface SparkNodeComponent extends BigDataComponent {

        /**
         * Access to the argument as a known {@link SparkNode}.
         */
        default SparkNode sparkNode() {
            return (SparkNode) codeGeneratorArgument().getArgument();
        }
    }

    interface DatasetModeAware extends BigDataComponent {
        default boolean useDatasetApi() {
            // Reads USE_DATASET_API without underscores, unlike __USE_DATASET_API__ used by
            // useGlobalTimeStamp. A value that is not a Boolean, a missing parameter or a missing
            // configuration node all yield false.
            return Optional.ofNullable((INode) this.codeGeneratorArgument().getArgument())
                    .flatMap(it -> Optional.ofNullable(it.getProcess())
                            .map(p -> p.getNodesOfType("tSparkConfiguration")))
                    .orElse(Collections.emptyList())
                    .stream()
                    .findFirst()
                    .map(it -> it.getElementParameter("USE_DATASET_API"))
                    .map(IElementParameter::getValue)
                    .filter(it -> it instanceof Boolean)
                    .map(it -> (Boolean) it)
                    .orElse(false);
        }
    }

    interface WithSchema extends BigDataComponent {

        /**
         * Talend type id of a dynamic column.
         */
        String DYNAMIC = "id_Dynamic";

        /**
         *
         * Class representing the schema configuration
         */
        class SchemaConfiguration {

            private final boolean useGlobalTimeStamp;

            private final boolean useUnityCatalog;

            private final boolean isTIcebergTableComponent;


            /**
             *
             * @param useGlobalTimeStamp
             * @param useUnityCatalog
             * @param isTIcebergTableComponent
             */
            public SchemaConfiguration(boolean useGlobalTimeStamp, boolean useUnityCatalog, boolean isTIcebergTableComponent) {
                this.useGlobalTimeStamp = useGlobalTimeStamp;
                this.useUnityCatalog = useUnityCatalog;
                this.isTIcebergTableComponent = isTIcebergTableComponent;

            }

            public boolean useGlobalTimeStamp() {
                return this.useGlobalTimeStamp;
            }

            public boolean useUnityCatalog() {
                return this.useUnityCatalog;
            }

            public boolean isTIcebergTableComponent() {
                return this.isTIcebergTableComponent;
            }
        }

        /**
         * Transform the column name in a valid column name in code.
         *
         * @param column
         *
         * @return the valid column name
         */
        static String getColumnName(IMetadataColumn column) {
            // The original DB column name is used only if it consists solely of ASCII letters,
            // digits and underscores. Anything else, for example "first name" or "prix€", falls
            // back to the column label. An empty DB name also fails the + quantifier and falls
            // back.
            if (column.getOriginalDbColumnName().matches("^[a-zA-Z0-9_]+$")) {
                return column.getOriginalDbColumnName();
            }

            return column.getLabel();
        }

        /**
         * Get the length of a column.
         *
         * @param column
         * @params  useUnityCatalog, isTIcebergTableComponent
         * @return the length
         */
        static Optional<Integer> getColumnLength(IMetadataColumn column, boolean useUnityCatalog, boolean isTIcebergTableComponent) {
            if (useUnityCatalog && isTIcebergTableComponent) {
                // Only for Unity Catalog together with a tIcebergTable component: an id_BigDecimal
                // column whose length is null or -1 gets 38. Otherwise the stored length,
                // including -1, is passed through, and null becomes empty.
                if ((column.getLength() == null || column.getLength() == -1) && column.getTalendType().contentEquals("id_BigDecimal")) {
                    return Optional.of(38);
                }
            }
            return column.getLength() != null ? Optional.of(column.getLength()) : Optional.empty();
        }

        /**
         * Get the precision of a column.
         *
         * @param column
         * @params  useUnityCatalog, isTIcebergTableComponent
         * @return the precision
         */
        static Optional<Integer> getColumnPrecision(IMetadataColumn column, boolean useUnityCatalog, boolean isTIcebergTableComponent) {
            if (useUnityCatalog && isTIcebergTableComponent) {
                // Same rule as getColumnLength. An unset (null or -1) id_BigDecimal precision
                // becomes 18 under Unity Catalog with tIcebergTable. Otherwise the stored value is
                // returned unchanged.
                if ((column.getPrecision() == null || column.getPrecision() == -1) && column.getTalendType().contentEquals("id_BigDecimal")) {
                    return Optional.of(18);
                }
            }
            return column.getPrecision() != null ? Optional.of(column.getPrecision()) : Optional.empty();
        }

        /**
         * Field definition.
         *
         * @param field
         * @param config
         * @return the FieldDefinition
         */
        static FieldDefinition buildFieldDefinition(IMetadataColumn field, SchemaConfiguration config) {
            TalendToSparkDataType talendType = TalendToSparkDataType.parseByTypeId(field.getTalendType());

            return ImmutableDesignerComponent.FieldDefinition.builder()
                    .name(getColumnName(field))
                    .javaType(talendType.getJavaType())
                    .type(talendType.getSparkDataTypeName(field.getPattern(), config.useGlobalTimeStamp(), field.getLength(), field.getPrecision()))
                    .datasetType(
                            talendType.getAsTypeForRow(field.getPattern(), config.useGlobalTimeStamp(), true)
                    )
                    .rddType(
                            talendType.getAsTypeForRow(field.getPattern(), config.useGlobalTimeStamp(), false)
                    )
                    .pattern(
                            talendType.getColumnPattern(field.getPattern())
                    )
                    .length(
                            getColumnLength(field, config.useUnityCatalog(), config.isTIcebergTableComponent())
                    )
                    .precision(
                            getColumnPrecision(field, config.useUnityCatalog(), config.isTIcebergTableComponent())
                    )

                    .isNullable(field.isNullable())
                    
                    .build();
        }

        /**
         * Generates the code declaring the list of schema field descriptions.
         *
         * @param useDynamicSchema
         * @param schema
         * @param schemaListName
         * @return the generated code, or an empty string for a dynamic schema
         */
        static String getSchemaFieldsDescriptionList(boolean useDynamicSchema, SchemaInformation schema, String schemaListName) {

            if (useDynamicSchema) {

                // With a dynamic schema no list is declared at all. Generated code that refers to
                // schemaListName() must not be emitted in that case.
                return "";
            }

            // The {schemas} placeholder is replaced before {listName} at the end. Each field block
            // built below also contains {listName}, so that second replacement fills in the list
            // name inside every field block too. Swapping the two replacements would leave
            // {listName} literal in the field blocks.
            String schemaFieldsDescriptionListString = "" +
                    "    List<org.talend.bigdata.common.ImmutableSchemaFieldDescription> {listName} = new java.util.ArrayList<>();\n" +
                    "    {schemas}\n";

            String schemaFieldDescriptionsBlock = schema.fields().stream()
                    .map(field -> {
                        // Field values are pasted in verbatim as Java source. pattern() must
                        // therefore already be a Java expression, such as the default "\"\"", and
                        // isNullable becomes the literal true or false.
                        String mainFieldDescriptionBlock = ("" +
                                "    {listName}.add(org.talend.bigdata.common.ImmutableSchemaFieldDescription.builder()\n" +
                                "        .name(\"<%=field.name()%>\")\n" +
                                "        .type(\"<%=field.datasetType()%>\")\n" +
                                "        .pattern(<%=field.pattern()%>)\n" +
                                "        .isNullable(<%=field.isNullable()%>)\n")
                                .replace("<%=field.name()%>", field.name())
                                .replace("<%=field.datasetType()%>", field.datasetType())
                                .replace("<%=field.pattern()%>", field.pattern())
                                .replace("<%=field.isNullable()%>", Boolean.toString(field.isNullable()));

                        // The column length is emitted as the description's precision, and the
                        // column precision (next block) as its scale. A column with length 10 and
                        // precision 2 yields .precision(10) and .scale(2). Absent values emit no
                        // setter, leaving the corresponding "is set" flag unset.
                        if (field.length().isPresent()) {
                            mainFieldDescriptionBlock += "" +
                                    "    .isPrecisionSet(true)\n" +
                                    "    .precision(<%=field.length().get()%>)\n"
                                    .replace("<%=field.length().get()%>", Integer.toString(field.length().get()));
                        }

                        if (field.precision().isPresent()) {
                            mainFieldDescriptionBlock += "" +
                                    "    .isScaleSet(true)\n" +
                                    "    .scale(<%=field.precision().get()%>)\n"
                                    .replace("<%=field.precision().get()%>", Integer.toString(field.precision().get()));
                        }

                        // Every field block is closed with build() and the list add call. Blocks
                        // are joined with newlines, so an empty schema produces just the list
                        // declaration.
                        return mainFieldDescriptionBlock + "" +
                                "    .build());\n";
                    })
                    .collect(Collectors.joining("\n"));

            return schemaFieldsDescriptionListString
                    .replace("{schemas}", schemaFieldDescriptionsBlock)
                    .replace("{listName}", schemaListName);
        }

        /**
         * Whether the node uses the {@link #DYNAMIC} type or not.
         *
         * @return true if the generated code should use dynamic
         */
        default boolean useDynamicSchema() {
            // Only the first FLOW_MAIN outgoing connection is checked. A node without one is
            // treated as non-dynamic.
            return Optional.ofNullable((INode) this.codeGeneratorArgument().getArgument())
                    .map(it -> it.getOutgoingConnections(EConnectionType.FLOW_MAIN))
                    .orElse(Collections.emptyList())
                    .stream()
                    .findFirst()
                    .map(conn -> conn.getMetadataTable().isDynamicSchema())
                    .orElse(false);
        }

        default boolean hasDataConnectionCategory() {
            // Only the first incoming connection of any type is inspected.
            return Optional.ofNullable((INode) this.codeGeneratorArgument().getArgument())
                    .map(INode::getIncomingConnections)
                    .orElse(Collections.emptyList())
                    .stream()
                    .findFirst()
                    // 2 is the data connection category
                    .map(it -> it.getLineStyle().hasConnectionCategory(2))
                    .orElse(false);
        }

        /**
         * Returns the schema for this component.
         *
         * @return an immutable schema object.
         */
        default SchemaInformation schema() {
            INode node = (INode) codeGeneratorArgument().getArgument();
            // The Iceberg flag is decided solely by the component name being exactly
            // "tIcebergTable".
            SchemaConfiguration config = new SchemaConfiguration(useGlobalTimeStamp(), useUnityCatalog(), node.getComponent().getName().equals("tIcebergTable"));

            // Schema lookup falls back in order. First the metadata table registered under the
            // node's unique name. Then the first metadata table whose name contains the component
            // name. Then the FLOW connector metadata. Last an empty MetadataTable, which yields a
            // schema with no fields rather than an error.
            return ImmutableDesignerComponent.SchemaInformation.builder()
                    .fields(
                            Optional.ofNullable(node.getMetadataTable(node.getUniqueName()))
                                    .orElseGet(() ->
                                            node.getMetadataList().stream()
                                                    .filter(it -> it.getTableName().contains(node.getComponent().getName()))
                                                    .findFirst()
                                                    .orElseGet(() ->
                                                            Optional.ofNullable(node.getMetadataFromConnector("FLOW"))
                                                                    .orElseGet(MetadataTable::new)
                                                    )
                                    )
                                    .getListColumns()
                                    .stream()
                                    .map(iMetadataColumn -> buildFieldDefinition(iMetadataColumn, config))
                                    .collect(Collectors.toCollection(ArrayList::new))
                    )
                    .build();
        }

        /**
         * Returns the schema from the input connection for this component.
         *
         * @return an immutable schema object.
         */
        default SchemaInformation inputSchema() {
            INode node = (INode) codeGeneratorArgument().getArgument();
            SchemaConfiguration config = new SchemaConfiguration(useGlobalTimeStamp(), useUnityCatalog(), node.getComponent().getName().equals("tIcebergTable"));

            return ImmutableDesignerComponent.SchemaInformation.builder()
                .fields(
                    Optional.ofNullable(node.getIncomingConnections().stream().findFirst().get().getMetadataTable())
                        .orElseThrow()
                        .getListColumns()
                        .stream()
                        .map(iMetadataColumn -> buildFieldDefinition(iMetadataColumn, config))
                        .collect(Collectors.toCollection(ArrayList::new))
                )
                .build();
        }

        default boolean hasAtLeastOneColumnWithDynamicType() {
            INode node = (INode) codeGeneratorArgument().getArgument();
            // Looks at every metadata table of the node, not only the main one. A single
            // id_Dynamic column anywhere is enough to switch outputVariable to Row.
            return node.getMetadataList().stream()
                .flatMap(metadata -> metadata.getListColumns().stream())
                .anyMatch(column -> DYNAMIC.equals(column.getTalendType()));
        }

        default String getOutputSchemaFieldsDescriptionList() {
            return getSchemaFieldsDescriptionList(this.useDynamicSchema(), this.schema(), this.schemaListName());
        }

        default String getInputSchemaFieldsDescriptionList() {
            return getSchemaFieldsDescriptionList(this.useDynamicSchema(), this.inputSchema(), this.schemaListName());
        }

        default String schemaListName() {
            return "schemaFieldDescriptionList_" + name();
        }
    }

    interface WithInputSchema extends BigDataComponent, WithSchema {

        /**
         * A list of components without any schema, no need to
         * use their schema.
         */
        List<String> schemaLessComponents = List.of("tRateStreamInput");

        default boolean useDynamicSchemaAsInput() {
            return Optional.ofNullable((INode) this.codeGeneratorArgument().getArgument())
                    .map(it -> it.getIncomingConnections(EConnectionType.FLOW_MAIN))
                    .orElse(Collections.emptyList())
                    .stream()
                    .findFirst()
                    .map(conn -> conn.getMetadataTable().isDynamicSchema())
                    .orElse(false);
        }

        default boolean hasInputSchema() {
            return Optional.ofNullable((INode) this.codeGeneratorArgument().getArgument())
                .map(it -> it.getIncomingConnections(EConnectionType.FLOW_MAIN))
                .orElse(Collections.emptyList())
                .stream()
                .findFirst()
                .map(conn -> !schemaLessComponents.contains(conn.getSource().getComponent().getName()))
                .orElse(false);
        }

    }

    /**
     * Variable captured inside the component.
     */
    @Value.Immutable
    interface JavaVariable {
        /**
         * The type of the variable.
         */
        @Value.Parameter
        String type();

        /**
         * Name of the component variable that should be used.
         */
        @Value.Parameter
        String name();

        /**
         * The name of the Talend variable.
         */
        @Value.Parameter
        String alias();
    }

    /**
     * Describe a component's schema
     */
    @Value.Immutable
    interface SchemaInformation {
        ArrayList<FieldDefinition> fields();
    }

    /**
     * Describe a component's field
     */
    @Value.Immutable
    interface FieldDefinition {
        String name();
        String type();
        String datasetType();
        String rddType();
        String javaType();

        @Value.Default
        default String pattern() {
            // The default is a Java empty-string literal because the value is inserted directly
            // into generated source.
            return "\"\"";
        }

        @Value.Default
        default Optional<Integer> length() {
            return Optional.empty();
        }

        @Value.Default
        default Optional<Integer> precision() {
            return Optional.empty();
        }

        /**
         * Whether the field supports a null value.
         */
        boolean isNullable();
    }

    /**
     * Component capable of having one output.
     */
    interface WithOneOutput extends BigDataComponent, DatasetModeAware, WithSchema {
        default String outputDatasetName() {
            // Output dataset names follow "ds_" plus the output variable name. A missing output
            // therefore gives "ds_unknownVariable".
            return "ds_" + outputVariable().name();

        }

        /**
         * Returns the unique struct object existing in the VM that is used by the main connection.
         *
         * @return an instance of JavaVariable containing the main flow of the parameter.
         */
        default JavaVariable outputVariable() {
            INode node = (INode) codeGeneratorArgument().getArgument();
            return node.getOutgoingConnections()
                    .stream()
                    .filter(
                        it -> (it.getLineStyle() == EConnectionType.FLOW_MAIN ||
                                it.getLineStyle() == EConnectionType.FLOW_REF ||
                                it.getLineStyle() == EConnectionType.FLOW_MERGE
                                ) && !"REJECT".equals(it.getConnectorName())
                    )
                    .findFirst()
                    .<JavaVariable>map(it -> {
                        // For nodes with external data (mapper-like), the alias is the first
                        // output table's name. Otherwise it is the connection name.
                        String alias = Optional.ofNullable(node.getExternalData())
                                .flatMap(e -> e.getOutputTables().stream().map(IExternalMapTable::getName).findFirst())
                                .orElse(it.getName());

                        // Any dynamic column forces the generic Spark Row type. Otherwise the
                        // generated record struct is used, and the node must then be an
                        // IBigDataNode or the cast throws ClassCastException.
                        return ImmutableDesignerComponent.JavaVariable.of(
                                hasAtLeastOneColumnWithDynamicType() ? "org.apache.spark.sql.Row" :
                                        codeGeneratorArgument().getRecordStructName(it, ((IBigDataNode) node).shouldGenerateDatasetCode()),
                                it.getUniqueName(),
                                alias
                        );
                    })
                    .orElse(UNDEFINED_JAVA_VARIABLE);
        }

        default boolean hasMainFlow() {
            return ((INode) codeGeneratorArgument().getArgument())
                    .getOutgoingConnections()
                    .stream()
                    .anyMatch(it -> it.getConnectorName().equals(EConnectionType.FLOW_MAIN.getName()));
        }

        default IConnection mainConnection() {
            INode node = (INode) codeGeneratorArgument().getArgument();
            return node.getOutgoingConnections()
                    .stream()
                    .filter(it -> it.getConnectorName().equals(EConnectionType.FLOW_MAIN.getName()))
                    .findFirst()
                    .orElseThrow(UnsupportedOperationException::new);
        }
    }

    interface WithOneInput extends BigDataComponent, WithInputSchema {
        private List<IConnection> getIncomingConnections() {
            INode node = (INode) this.codeGeneratorArgument().getArgument();
            List<IConnection> result = new ArrayList<>();
            if (node.getIncomingConnections() != null) {
                for(IConnection in: node.getIncomingConnections()) {
                    // 2 is the data connection category
                    if (in.getLineStyle().hasConnectionCategory(2)) {
                        result.add(in);
                    }
                }
            }
            // Returns null rather than an empty list when no incoming connection is in the data
            // category. Callers must check for null, as hasInputFlow does, before they stream or
            // index the result.
            return result.isEmpty() ? null : result;
        }

        default boolean hasInputFlow() {
            // Null stands for "no data-category input" here, see getIncomingConnections.
            if(this.getIncomingConnections() == null) {
                return false;
            }
            return this.getIncomingConnections().stream()
                .anyMatch(it -> it.getConnectorName().equals(EConnectionType.FLOW_MAIN.getName()));
        }

        static String inputDataset(TSqlRowUtil tSqlRowUtil) {
            // Same naming as inputDataset(), taking the first incoming connection known to the
            // given TSqlRowUtil; the list must be non-empty.
            return "ds_" + tSqlRowUtil.getIncomingConnections().get(0).getName();
        }

        default String inputDataset() {
            // Requires at least one incoming data-category connection. With none, the helper
            // returns null and this call fails. The dataset name is "ds_" plus the first such
            // connection's name; a connection "row1" gives "ds_row1".
            return "ds_" + getIncomingConnections().get(0).getName();
        }

        default JavaVariable inputVariable() {
            INode node = (INode) codeGeneratorArgument().getArgument();
            List<String> inputEntries = Optional.ofNullable(node.getExternalData())
                                            .map(
                                                    externalNode -> externalNode.getInputTables().stream()
                                                            .map(IExternalMapTable::getName)
                                                            .collect(Collectors.toList())
                                            ).orElse(new ArrayList<>());

            return node.getIncomingConnections(EConnectionType.FLOW_MAIN)
                       .stream()
                       .findFirst()
                       .map(it -> {
                           INode source = it.getSource();

                           // Alias resolution takes the first of these that exists. An external
                           // input table whose name equals the connection name; else the name of
                           // the source node's first incoming connection; else the connection's
                           // own name. The fallback chain is evaluated even when a matching table
                           // exists.
                           String alias = inputEntries
                                   .stream()
                                   .filter(in -> in.equals(it.getName()))
                                   .findFirst()
                                   .orElse(
                                           Optional.ofNullable(source)
                                                   .map(INode::getIncomingConnections)
                                                   .orElse(new ArrayList<>())
                                                   .stream()
                                                   .map(IConnection::getName)
                                                   .findFirst()
                                                   .orElse(it.getName())
                                   );

                           return ImmutableDesignerComponent.JavaVariable.of(
                                   (hasInputSchema() && !useDynamicSchemaAsInput())
                                           ? codeGeneratorArgument().getRecordStructName(it, ((IBigDataNode)node).shouldGenerateDatasetCode())
                                           : "org.apache.spark.sql.Row",
                                   it.getUniqueName(),
                                   alias
                           );
                           })
                       .orElse(ImmutableDesignerComponent.JavaVariable.of("Object", "unknown", "unknown"));
        }
    }

    /**
     * Component that can ingest storage information.
     */
    interface WithStorage extends BigDataComponent {
        /**
         * Link the ability to ingest a storage linked to the component.
         *
         * @return the storage information.
         */
        default Storage storage() {
            // The storage node is found by the unique name stored in __STORAGE_CONFIGURATION__,
            // which defaults to an empty string when unset. getProcess() is dereferenced directly.
            return Storage.Instance.fromNode(
                    ((INode) codeGeneratorArgument()
                            .getArgument())
                            .getProcess()
                            .getNodeByUniqueName(parameter("__STORAGE_CONFIGURATION__", ""))
            );
        }
    }

    interface WithFileInput extends WithStorage {
        /**
         * Allows using input file parameters.
         *
         * @return The input file parameter as an object.
         */
        default String inputFile() {
            // Used as the default file name when the parameter is missing.
            return parameter("__FILENAME__", "\\");
        }

        /**
         * Whether the Spark configuration sets a Hadoop configuration, or runs the universal
         * Spark distribution in YARN cluster mode.
         */
        default boolean nodeHasHadoopConfiguration(INode node) {
            // Uses the first tSparkConfiguration node, or false if there is none. getProcess() is
            // dereferenced directly, so the node must belong to a process.
            return node.getProcess().getNodesOfType("tSparkConfiguration").stream().findFirst()
                    .map(
                        tSparkConf ->
                            (
                                BigDataComponent.parameter(tSparkConf, "__SET_HADOOP_CONF__", false) ||
                                (
                                    BigDataComponent.parameter(tSparkConf, "__DISTRIBUTION__", "").equals("SPARK") &&
                                    BigDataComponent.parameter(tSparkConf, "__SPARK_MODE__", "").equals("YARN_CLUSTER")
                                )
                            )
                    )
                    .orElse(false);
        }

        default boolean isHDFSStorage() {
            INode node = (INode) this.codeGeneratorArgument().getArgument();
            ISparkStorage storageConfiguration = SparkStorageUtils.getStorageConfiguration(node);
            return storageConfiguration instanceof HDFSSparkStorage;
        }

        /**
         * Returns the prefix of the filename using the advanced options.
         *
         * @return the prefix as path.
         */
        default String prefix() {
           if(inputFile().contains(":/")) {
               return "\"\"";
           }

           INode node = (INode) this.codeGeneratorArgument().getArgument();
           ISparkStorage storageConfiguration = SparkStorageUtils.getStorageConfiguration(node);

           if (storageConfiguration == null) {
               return "\"\"";
           }

           // For S3, an explicit bucket gives the storage URI prefix. Without one, the prefix is
           // derived from the file name itself. GS and DataTaps storages always use their own URI.
           if (storageConfiguration instanceof S3SparkStorage) {
               return ((S3SparkStorage) storageConfiguration).isBucketNameSpecified() ?
                       SparkStorageUtils.getURIPrefix(node) : SparkStorageUtils.getURIPrefixFromTargetFolder(inputFile());
           } else if (storageConfiguration instanceof GSSparkStorage
                       || storageConfiguration instanceof DataTapsSparkStorage) {
               return storageConfiguration.getURI();
           }

            // This branch is taken only when a URI prefix exists and the storage configuration
            // option is not "false". Otherwise the generated code falls back to the Hadoop default
            // file system URI at run time.
            if(!"\"\"".equals(SparkStorageUtils.getURIPrefix(node))
                    && !"false".equals(parameter("__DEFINE_STORAGE_CONFIGURATION__", "false"))) {
                if (storageConfiguration instanceof HDFSSparkStorage) {
                    HDFSSparkStorage hdfsStorage = (HDFSSparkStorage) storageConfiguration;
                    // With Knox, the prefix is resolved at run time from the Hadoop configuration
                    // rather than from the storage settings.
                    if(hdfsStorage.isUsingKnox()) {
                        return "FileSystem.getDefaultUri(ctx.hadoopConfiguration()).toString()";
                    } else {
                        // When the Spark configuration sets Hadoop conf, or runs universal Spark
                        // in YARN cluster mode, fs.defaultFS is read from the runtime
                        // configuration instead of the static prefix.
                        return nodeHasHadoopConfiguration(node)
                                ? "ctx.hadoopConfiguration().get(\"spark.hadoop.fs.defaultFS\")"
                                : SparkStorageUtils.getURIPrefix(node);
                    }
                } else {
                    return SparkStorageUtils.getURIPrefix(node);
                }
            }
            return "FileSystem.getDefaultUri(ctx.hadoopConfiguration()).toString()";
        }
    }

    /**
     * Component capable of having a reject.
     */
    interface WithReject extends BigDataComponent {

        /**
         * Whether the component captured by this class has a reject flow.
         *
         * @return true if the component has at least one reject connection.
         */
        default boolean hasRejectFlow() {
            return ((INode) codeGeneratorArgument().getArgument())
                        .getOutgoingConnections()
                        .stream()
                        .anyMatch(it -> it.getConnectorName().equals(EConnectionType.REJECT.getName()));
        }

        /**
         * Returns the unique struct object existing in the VM that is used by the reject connection.
         *
         * @return an instance of JavaVariable containing the reject flow of the parameter.
         */
        default JavaVariable rejectVariable() {
            INode node = (INode) codeGeneratorArgument().getArgument();
            return node.getOutgoingConnections()
                    .stream()
                    .filter(it -> it.getConnectorName().equals(EConnectionType.REJECT.getName()))
                    .findFirst()
                    .<JavaVariable>map(it ->
                            ImmutableDesignerComponent.JavaVariable.of(
                                    codeGeneratorArgument().getRecordStructName(it, nodeUseDataset(node)),
                                    it.getName(),
                                    Optional.ofNullable(node.getExternalData())
                                            .flatMap(e -> e.getOutputTables().stream().map(IExternalMapTable::getName).findFirst())
                                            .orElse(it.getName())
                            )
                    )
                    .orElse(UNDEFINED_REJECT_JAVA_VARIABLE);
        }

        default IConnection rejectConnection() {
            INode node = (INode) codeGeneratorArgument().getArgument();
            return node.getOutgoingConnections()
                    .stream()
                    .filter(it -> it.getConnectorName().equals(EConnectionType.REJECT.getName()))
                    .findFirst()
                    .orElseThrow(UnsupportedOperationException::new);
        }

    }

    /**
     * A node that capture the "Die on error" options of a component.
     */
    interface WithDieOnErrorOption extends BigDataComponent {
        default boolean dieOnError() {
            return parameter("__DIE_ON_ERROR__", false);
        }
    }

    interface WithS3Select extends WithFileInput {
        default boolean useS3Select() {
            // All three must hold: the storage configuration is defined, the storage is S3, and S3
            // Select is enabled. The first false condition stops evaluation, so storage() is not
            // resolved when no storage is defined.
            return parameter("__DEFINE_STORAGE_CONFIGURATION__", false)
                    && storage() instanceof Storage.S3
                    && parameter("__USE_S3_SELECT__", false);
        }

        default String commentChar() {
            return parameter("__COMMENT_CHAR__", "\"#\"");
        }

        default String nullValue() {
            return parameter("__NULL_VALUE__", "\"\"");
        }

        default boolean useCompression() {
            return parameter("__USE_COMPRESSION__", false);
        }

        default boolean allowQuotedRecordDelimiter() {
            return parameter("ALLOW_QUOTED_RECORD_DELIMITER", false);
        }

        @Override
        default String prefix() {
            if (inputFile().contains(":/")) {
                return "\"\"";
            }

            if (useS3Select()) {

                INode node = (INode) this.codeGeneratorArgument().getArgument();
                // The cast relies on useS3Select having established that the configured storage is
                // S3.
                S3SparkStorage s3Configuration = (S3SparkStorage) SparkStorageUtils.getStorageConfiguration(node);

                if (s3Configuration == null) {
                    return "\"\"";
                }

                // Sets the scheme to "s3" on the returned storage object before building the
                // prefix, so that object's scheme is "s3" afterwards.
                s3Configuration.setScheme("s3");

                return s3Configuration.isBucketNameSpecified() ?
                        SparkStorageUtils.getURIPrefix(s3Configuration) :
                        SparkStorageUtils.getURIPrefixFromTargetFolder(inputFile());
            }

            // Without S3 Select, the generic file prefix rules apply.
            return WithFileInput.super.prefix();
        }
    }

    /**
     * A node that capture the watermarking options of a component
     */
    interface WithWatermarking extends WithOneOutput {

        default boolean enableWatermarking() {
            // Read through booleanParameter, which the JobDesigner documentation above warns
            // against for generating booleans.
            return booleanParameter("__ENABLE_WATERMARKING__", false);
        }

        default String watermarkColumn() {
            // Processing-time watermarks always use the fixed column "processing_time". Otherwise
            // the configured column is wrapped in quotes as a Java string literal, so "ts" becomes
            // "\"ts\"", and an unset column becomes "\"\"".
            return "PROCESSING_TIME".equals(watermarkType())
                    ? "\"processing_time\""
                    : String.format("\"%s\"", parameter("__WATERMARK_COLUMN__", ""));
        }

        default String watermarkDelay() {
            // The delay is passed as text, "10 seconds" when unset.
            return parameter("__WATERMARK_DELAY__", "10 seconds");
        }

        default String watermarkType() {
            return parameter("__WATERMARK_TYPE__", "PROCESSING_TIME");
        }
    }
}
