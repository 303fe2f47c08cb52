package org.talend.designer.common.hive;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.process.INode;
import org.talend.core.model.utils.NodeUtil;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;
import org.talend.hadoop.distribution.DistributionFactory;
import org.talend.hadoop.distribution.component.HadoopComponent;
import org.talend.hadoop.distribution.component.SparkBatchComponent;

public class THiveInputCommon implements DesignerComponent.BigDataComponent, DesignerComponent.WithOneOutput,
        DesignerComponent.WithSchema {

    private final BigDataCodeGeneratorArgument argument;

    public THiveInputCommon(final BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return this.argument;
    }

    /**
     * Returns {@code table_name} of the HIVE table.
     * 
     * @return the {@code table_name} of the HIVE table
     */
    public String table() {
        return parameter("__HIVE_TABLE_NAME__", "");
    }

    /**
     * Returns {@code database_name} of the HIVE table.
     * 
     * @return the {@code database_name} of the HIVE table
     */
    public String database() {
        return parameter("__HIVE_DATABASE_NAME__", "");
    }

    /**
     * Returns {@code input_source} of the table.
     * 
     * @return the {@code string} of source
     */
    public String inputSource() {
        return parameter("__INPUT_SOURCE__", "HIVE_TABLE");
    }

    /**
     * Returns {@code sql query} of the HIVE table.
     * 
     * @return the {@code sql query} of the HIVE table
     */
    public String sqlQuery() {
        //get the content with "", and replace trim function
        return NodeUtil.replaceCRLFInMEMO_SQL(parameter("__SQL_QUERY__", ""))
            .replaceAll("(trim|TRIM)\\(([a-zA-Z0-9]*)\\)(?! +(as|AS))", "trim($2) as $2");
    }

    /**
     * Returns {@code file name} of the HIVE table.
     * 
     * @return the {@code string} of file name
     */
    public String fileName() {
        return parameter("__FILENAME__", "");
    }

    /**
     * Returns the temporary UDF functions registered in the Hive component.
     * 
     * @return a map containing the temporary function alias as the key and the fully qualified UDF class name as
     * the value, empty if there is no UDF
     */
    public Map<String, String> tempUdfFunctions() {
        final Map<String, String> functions = new HashMap<>();

        // When two rows share an alias, the later row wins.
        parameter("__TEMP_UDF_FUNCTIONS__", Collections.<Map<String, String>>emptyList()).stream()
                .forEach(f -> functions.put(f.get("TEMPORARY_FUNCTION_ALIAS"), f.get("UDF_FQCN")));
        return functions;
    }

    private INode hiveConfigurationNode() {
        final INode node = (INode) this.codeGeneratorArgument().getArgument();
        return node.getProcess().getNodeByUniqueName(parameter("__HIVE_STORAGE_CONFIGURATION__", ""));
    }

    private INode hdfsConfigurationNode() {
        final INode node = (INode) this.codeGeneratorArgument().getArgument();
        return node.getProcess().getNodeByUniqueName(parameter("__HDFS_STORAGE_CONFIGURATION__", ""));
    }

    private SparkBatchComponent sparkBatchDistrib() {
        INode sparkConfigurationNode = getTSparkConfigurationNode();
        String sparkDistribution = DesignerComponent.BigDataComponent.parameter(sparkConfigurationNode, "__DISTRIBUTION__", "");
        String sparkDistribVersion = DesignerComponent.BigDataComponent.parameter(sparkConfigurationNode, "__SPARK_VERSION__", "");
        try {
            // Any failure to build the distribution is rethrown unchecked, keeping only the
            // message.
            return (SparkBatchComponent)DistributionFactory.buildDistribution(sparkDistribution, sparkDistribVersion);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String hdfsNameNodeUri() {
        String hdfsNamenodeURI = null;

        // Stays null when the distribution is null or uses a cloud launcher, and fs.defaultFS is
        // then left out.
        HadoopComponent sparkBatchDistrib = sparkBatchDistrib();
        if (sparkBatchDistrib != null) {
            if (!sparkBatchDistrib.useCloudLauncher()) {
                hdfsNamenodeURI = DesignerComponent.BigDataComponent.parameter(hdfsConfigurationNode(), "__FS_DEFAULT_NAME__", null);
            }
        }
        return hdfsNamenodeURI;
    }

    public Map<String, String> systemProperties() {
        final Map<String, String> props = new HashMap<>();

        final INode hiveConfigurationNode = hiveConfigurationNode();
        Boolean isHiveMetastoreHaEnabled = DesignerComponent.BigDataComponent.booleanParameter(hiveConfigurationNode, "__ENABLE_HIVE_HA__", false);
        String hiveThriftMetaStoreHost = DesignerComponent.BigDataComponent.parameter(hiveConfigurationNode, "__HOST__", "");
        String hiveThriftMetaStorePort = DesignerComponent.BigDataComponent.parameter(hiveConfigurationNode, "__PORT__", "");
        String hiveMetastoreUris = DesignerComponent.BigDataComponent.parameter(hiveConfigurationNode, "__HIVE_METASTORE_URIS__", "");

        if(!isHiveMetastoreHaEnabled && !"".equals(hiveThriftMetaStoreHost)) {
            props.put("hive.metastore.uris", String.format("\"thrift://\"+%1$s+\":\"+%2$s+\"/\"", hiveThriftMetaStoreHost, hiveThriftMetaStorePort));
        } else if(!"".equals(hiveMetastoreUris)){
            props.put("hive.metastore.uris", hiveMetastoreUris);
        }

        final SparkBatchComponent sparkBatchDistrib = sparkBatchDistrib();
        Boolean useKrb = DesignerComponent.BigDataComponent.booleanParameter(hiveConfigurationNode, "__USE_KRB__", false);
        // Kerberos keys are set only when the distribution supports Kerberos and the option is on.
        // Values are quoted Java literals.
        if(sparkBatchDistrib != null && sparkBatchDistrib.doSupportKerberos() && useKrb) {
            props.put("hive.metastore.sasl.enabled", "\"true\"");
            props.put("hive.security.authorization.enabled", "\"false\"");
            props.put("hive.metastore.kerberos.principal", DesignerComponent.BigDataComponent.parameter(hiveConfigurationNode, "__HIVE_PRINCIPAL__", ""));
            props.put("hive.metastore.execute.setugi", "\"true\"");
        }

        Boolean useMaprTicket = DesignerComponent.BigDataComponent.booleanParameter(hiveConfigurationNode, "__USE_MAPRTICKET__", false);
        // A MapR ticket writes the same sasl and setugi values as Kerberos, so enabling both does
        // not conflict.
        if(sparkBatchDistrib != null && sparkBatchDistrib.doSupportMapRTicket() && useMaprTicket) {
            props.put("hive.metastore.sasl.enabled", "\"true\"");
            props.put("hive.metastore.execute.setugi", "\"true\"");
        }

        String hdfsNamenodeURI = hdfsNameNodeUri();
        if (hdfsNamenodeURI != null) {
            props.put("fs.defaultFS", hdfsNamenodeURI);
        }

        return props;
    }

    /**
     * Hive table columns can have upper case in their names, which is not supported by Avro
     * this function builds a map containing a mapping from the talend column name to the table column name
     * whenever they are different
     * @return a map containing talend column name to the table column name (both lower case) if they are different
     */
    public Map<String, String> avroToDbFieldNameMap() {
        final INode node = (INode) codeGeneratorArgument().getArgument();
        // A node without metadata falls back to a new MetadataTable rather than failing.
        final IMetadataTable meta = (IMetadataTable) node.getMetadataList().stream().findFirst().orElseGet(MetadataTable::new);
        final Map<String, String> result = new LinkedHashMap<>();
        for (IMetadataColumn col : meta.getListColumns()) {
            final String dbName = col.getOriginalDbColumnName();
            if (dbName == null || dbName.isEmpty()) {
                continue;
            }
            final String label = col.getLabel();
            // Names differing only in case are skipped, because both sides are lowercased in the
            // result.
            if (label == null || label.isEmpty() || dbName.equalsIgnoreCase(label)) {
                continue;
            }
            // Insertion order follows the column order of the schema.
            result.put(label.toLowerCase(), dbName.toLowerCase());
        }
        return result;
    }

    public boolean mappingWithIndex(){
        final INode sparkConfigurationNode = getTSparkConfigurationNode();
        List<Map<String, String>> sparkAdvancePropertiesList = DesignerComponent.BigDataComponent.parameter(sparkConfigurationNode, "__SPARK_ADVANCED_PROPERTIES__", Collections.emptyList());
        // If a PROPERTY appears more than once, the last VALUE wins. Keys and values are stored as
        // quoted Java literals, hence the quotes in the lookups below.
        Map<String, String> sparkAdvancePropertiesMap = sparkAdvancePropertiesList.stream().collect(Collectors.toMap(map -> map.get("PROPERTY"), map -> map.get("VALUE"), (existingValue, newValue) -> newValue));
        String orcForceParameter = sparkAdvancePropertiesMap.get("\"spark.hadoop.orc.force.positional.evolution\"");
        String convertMetastoreOrcParameter = sparkAdvancePropertiesMap.get("\"spark.sql.hive.convertMetastoreOrc\"");
        // Both properties must be set exactly; either one alone returns false.
        return "\"true\"".equals(orcForceParameter) && "\"false\"".equals(convertMetastoreOrcParameter);
    }
}
