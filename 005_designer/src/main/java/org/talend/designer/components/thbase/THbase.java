/*
 * Base for HBase components in Spark jobs, resolving settings from three places: the component's
 * own parameters, the tHBaseConfiguration node named by its storage setting, and the first
 * tSparkConfiguration node in the process. Both nodes are looked up once in the constructor and
 * kept as Optionals, so each getter that reads them returns an empty string or false when the node
 * is absent. Distribution-dependent answers such as Kerberos and HBase 2 support go through
 * DistributionFactory and fall back to false on any exception.
 */
package org.talend.designer.components.thbase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.talend.core.model.process.BigDataNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;
import org.talend.hadoop.distribution.DistributionFactory;
import org.talend.hadoop.distribution.component.HBaseComponent;

public class THbase implements DesignerComponent.WithDieOnErrorOption, DesignerComponent.BigDataComponent {

    protected static final String HBASE_CONFIG = "tHBaseConfiguration";

    protected BigDataCodeGeneratorArgument codeGeneratorArgument;

    protected INode node;

    protected BigDataNode bigDataNode;

    /**
     * First tSparkConfiguration node in the process, or empty; the distribution and Spark version
     * come from it.
     */
    protected Optional<INode> sparkConfig;

    /**
     * The tHBaseConfiguration node whose unique name equals the storage configuration parameter;
     * empty when no node matches.
     */
    protected final Optional<? extends INode> configurationNode;

    public THbase(BigDataCodeGeneratorArgument codeGeneratorArgument) {
        this.codeGeneratorArgument = codeGeneratorArgument;
        node = (INode) codeGeneratorArgument.getArgument();
        bigDataNode = (BigDataNode) codeGeneratorArgument.getArgument();
        sparkConfig = Optional.ofNullable(
                node.getProcess().getNodesOfType("tSparkConfiguration").stream().findFirst().orElse(null));
        IProcess process = node.getProcess();
        final String storageConfiguration = parameter("__STORAGE_CONFIGURATION__", "");
        configurationNode = process.getNodesOfType(HBASE_CONFIG).stream()
                .filter(iNode -> storageConfiguration.equals(iNode.getUniqueName())).findFirst();
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return codeGeneratorArgument;
    }

    @Override
    public boolean dieOnError() {
        return DesignerComponent.WithDieOnErrorOption.super.dieOnError();
    }

    public String getCid() {
        return node.getUniqueName();
    }

    public String getTableName() {
        return parameter("__TABLE__", "");
    }

    public String getZookeeperUrl() {
        return configurationNode.map(iNode -> DesignerComponent.BigDataComponent.parameter(iNode, "__ZOOKEEPER_QUORUM__", ""))
                .orElse("");
    }

    public String getZookeeperPort() {
        return configurationNode.map(iNode -> DesignerComponent.BigDataComponent.parameter(iNode, "__ZOOKEEPER_CLIENT_PORT__", "")).orElse("");
    }

    public String getHbaseApi() {
        return configurationNode.map(iNode -> DesignerComponent.BigDataComponent.parameter(iNode, "__HBASE_API_VERSION__", ""))
                .orElse("");
    }

    public String getHbaseMasterPrincipal() {
        return configurationNode.map(iNode -> DesignerComponent.BigDataComponent.parameter(iNode, "__HBASE_MASTER_PRINCIPAL__", ""))
                .orElse("");
    }

    public String getHbaseRegionServerPrincipal() {
        return configurationNode
                .map(iNode -> DesignerComponent.BigDataComponent.parameter(iNode, "__HBASE_REGIONSERVER_PRINCIPAL__", ""))
                .orElse("");
    }

    public boolean supportHbase2x() {
        // For the SPARK distribution with a configuration node, the answer comes from that node's
        // API version setting. Every other case asks the distribution component, and a failure to
        // build or query it counts as no support.
        if (configurationNode.isPresent() && "SPARK".equals(getHbaseDistribution())) {
            return "HBASE_2".equals(getHbaseApi());
        }
        try {
            return getHbaseDistributionComponent().doSupportHBase2x();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean supportKerberos() {
        try {
            return getHbaseDistributionComponent().doSupportKerberos();
        } catch (Exception e) {
            return false;
        }
    }

    public String getHbaseDistribution() {
        return sparkConfig.map(iNode -> DesignerComponent.BigDataComponent.parameter(iNode, "__DISTRIBUTION__", "")).orElse("");
    }

    public HBaseComponent getHbaseDistributionComponent() throws Exception {
        // Builds the distribution from the Spark configuration's distribution and version; with no
        // Spark configuration both are empty strings, and the two callers here catch any resulting
        // exception and answer false.
        return (HBaseComponent) DistributionFactory.buildDistribution(getHbaseDistribution(), getSparkVersion());
    }

    public String getSparkVersion() {
        return sparkConfig.map(iNode -> DesignerComponent.BigDataComponent.parameter(iNode, "__SPARK_VERSION__", "")).orElse("");
    }

    public String getZookeeperNodeParent() {
        return configurationNode.map(iNode -> DesignerComponent.BigDataComponent.parameter(iNode, "__ZNODE_PARENT__", ""))
                .orElse("");
    }

    public String getUserPrincipal() {
        return configurationNode.map(iNode -> DesignerComponent.BigDataComponent.parameter(iNode, "__PRINCIPAL__", "")).orElse("");
    }

    public String getKeyTabPath() {
        return configurationNode.map(iNode -> DesignerComponent.BigDataComponent.parameter(iNode, "__KEYTAB_PATH__", ""))
                .orElse("");
    }

    public boolean isYarnClusterMode() {
        // Compares the Spark mode's name case-insensitively, so only YARN_CLUSTER counts as
        // cluster mode here.
        return "YARN_CLUSTER".equalsIgnoreCase(sparkMode().name());
    }

    public boolean metadataExist() {
        // True only when the first metadata entry exists and is non-null; an empty metadata list
        // gives false.
        return node.getMetadataList().stream().findFirst().map(Objects::nonNull).orElse(false);
    }

    public IConnection getIConnection() {
        // Only the first main-flow incoming connection is used; the result is null when there is
        // none, which getIncomingConnectionsName turns into an empty string.
        final List<? extends IConnection> connections = bigDataNode.getIncomingConnections(EConnectionType.FLOW_MAIN);
        if (!connections.isEmpty()) {
            return connections.get(0);
        }
        return null;
    }

    public String getIncomingConnectionsName() {
        if (getIConnection() != null) {
            return getIConnection().getName();
        }
        return "";
    }

    public boolean useKerberos() {
        return configurationNode.map(
                iNode -> DesignerComponent.BigDataComponent.parameter(iNode, "__USE_KRB__", false)).orElse(false);
    }

    public boolean useZookeeperNodeParent() {
        return configurationNode.map(
                iNode -> DesignerComponent.BigDataComponent.parameter(iNode, "__SET_ZNODE_PARENT__", false)).orElse(false);
    }

    public boolean useKeyTab() {
        return configurationNode.map(
                iNode -> DesignerComponent.BigDataComponent.parameter(iNode, "__USE_KEYTAB__", false)).orElse(false);

    }

    public boolean isSparkLocalMode() {
        return "SPARK_LOCAL".equalsIgnoreCase(sparkMode().name());
    }

    public boolean isLog4jEnabled() {
        return parameter("__LOG4J_ACTIVATE__", false);
    }

    public String getRowKey() {
        // A custom row key is returned as entered; otherwise the selected column name is quoted,
        // so column id gives "id".
        if (isRowKeyCustom()) {
            return parameter("__ROW_KEY__", "");
        } else {
            return "\"" + parameter("__ROWKEY_COLUMN__", "") + "\"";
        }
    }

    public boolean isRowKeyCustom() {
        return parameter("__CUSTOM_ROW_KEY__", false);
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getHbaseParameters() {
        final Map<String, String> result = new HashMap<>();
        // Reads the configuration node's HBASE_PARAMETERS table as rows with PROPERTY and VALUE;
        // with no configuration node there are no rows and the map stays empty.
        final List<Map<String, String>> properties = configurationNode.map(data -> (List<Map<String, String>>) data
                        .getElementParameter("HBASE_PARAMETERS")
                        .getValue()).orElse(new ArrayList<>());
        for (final Map<String, String> mapItem : properties) {
            // Both key and value lose a doubled quote at either end; a repeated property keeps the
            // value from its last row.
            result.put(this.trimString(mapItem.get("PROPERTY")), this.trimString(mapItem.get("VALUE")));
        }
        return result;
    }

    /**
     * Removes one quote from each end that carries two, so ""a"" becomes "a" while "a" stays
     * unchanged. The end check reads the original string but deletes the builder's current last
     * character, which stays correct after a leading deletion.
     */
    private String trimString(final String inputString) {
        final StringBuilder sb = new StringBuilder();
        sb.append(inputString);
        if (inputString.charAt(0) == '"' && inputString.charAt(1) == '"') {
            sb.deleteCharAt(0);
        }
        if (inputString.charAt(inputString.length() - 1) == '"' && inputString.charAt(inputString.length() - 2) == '"') {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
