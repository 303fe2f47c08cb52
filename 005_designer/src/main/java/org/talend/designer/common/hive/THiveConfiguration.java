/*
 * Reads the Hive settings of one node and turns them into Spark property entries for generated
 * code. Each getter returns a node parameter as Java source text, with a quoted default, and
 * sparkProperties combines these with the Spark distribution and mode. Keys and values in the
 * returned map are quoted source text, not plain strings.
 */
package org.talend.designer.common.hive;

import java.util.HashMap;
import java.util.Map;

import org.talend.core.model.process.INode;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;
import org.talend.designer.components.tsparkconfiguration.TSparkConfiguration;
import org.talend.hadoop.distribution.component.SparkBatchComponent;
import org.talend.hadoop.distribution.constants.apache.ESparkMode;
import org.talend.hadoop.distribution.custom.CustomDistribution;

public class THiveConfiguration implements DesignerComponent.BigDataComponent {

    private final BigDataCodeGeneratorArgument argument;

    private final INode node;

    public THiveConfiguration(final BigDataCodeGeneratorArgument argument, final INode node) {
        this.argument = argument;
        this.node = node;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return this.argument;
    }

    public String catalog() {
        return DesignerComponent.BigDataComponent.parameter(this.node, "__SPARK_CATALOG__", "\"hive\"");
    }

    public boolean enableHiveHA(){
        return DesignerComponent.BigDataComponent.booleanParameter(this.node, "__ENABLE_HIVE_HA__", false);
    }

    public String host() {
        return DesignerComponent.BigDataComponent.parameter(this.node, "__HOST__", "\"localhost\"");
    }

    public String port() {
        return DesignerComponent.BigDataComponent.parameter(this.node, "__PORT__", "\"9083\"");
    }

    public String hiveMetastoreUris() {
        return DesignerComponent.BigDataComponent.parameter(this.node, "__HIVE_METASTORE_URIS__", "\"thrift://host1:port1,thrift://host2:port2,...\"");
    }

    public Map<String, String> sparkProperties(final TSparkConfiguration sparkConf) {
        final Map<String, String> props = new HashMap<>();

        SparkBatchComponent sparkBatchDistribution = null;
        try {
            // If resolving the distribution throws, the trace is printed and the value stays null.
            // A null distribution is not custom, and counts as Databricks only when the mode is
            // DATABRICKS.
            sparkBatchDistribution = sparkConf.sparkBatchDistribution();
        } catch (Exception e) {
            e.printStackTrace();
        }


        //for the SPARK distribution in any mode other than local we need to set spark.sql.catalogImplementation=hive for hive component
        if ("SPARK".equals(sparkConf.distribution()) && !ESparkMode.SPARK_LOCAL.equals(sparkConf.sparkMode())) {
            props.put("\"spark.sql.catalogImplementation\"", "\"hive\"");
        }


        boolean isCustom = sparkBatchDistribution instanceof CustomDistribution;
        // Databricks is detected from the distribution or from the mode. A custom distribution
        // never counts as Databricks, so it always gets the catalog and metastore entries.
        boolean isDatabricksDistribution = !isCustom && ((sparkBatchDistribution != null && sparkBatchDistribution.isDatabricksDistribution()) || ESparkMode.DATABRICKS.equals(sparkConf.sparkMode()));
        String hiveMetastoreUris = "";
        if(!enableHiveHA()){
            hiveMetastoreUris = "\"thrift://\" + " + host() + " + \":\" + " + port() + " + \"/\"";
        }else {
            hiveMetastoreUris = hiveMetastoreUris();
        }

        if(!isDatabricksDistribution) {
            // Outside Databricks this put replaces any value set above for the SPARK distribution
            // with the catalog parameter. On Databricks that earlier entry is kept.
            props.put("\"spark.sql.catalogImplementation\"", catalog());
            // In STANDALONE mode the key becomes "spark.hadoop.hive.metastore.uris", which reaches
            // Hive through Spark's Hadoop configuration. Other modes use the bare Hive key.
            final String hiveMetastorePrefix =  ESparkMode.STANDALONE.equals(sparkConf.sparkMode()) ? "spark.hadoop." : "";
            props.put("\"" + hiveMetastorePrefix + "hive.metastore.uris\"", hiveMetastoreUris);
        }

        return props;
    }



}
