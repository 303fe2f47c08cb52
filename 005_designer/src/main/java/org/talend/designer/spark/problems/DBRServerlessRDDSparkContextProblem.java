/*
 * Flags Spark batch components that depend on the RDD SparkContext with an error when the job's
 * Spark mode is Databricks serverless. needsCheck selects candidate nodes by category and
 * component name, and check then reads SPARK_MODE from the process's first tSparkConfiguration
 * node. Nothing is reported when the process, the configuration node or the mode parameter is
 * absent.
 */
package org.talend.designer.spark.problems;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.Problem;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodeProblem;
import org.talend.designer.core.ui.views.problems.Problems;
import org.talend.designer.spark.i18n.Messages;

public class DBRServerlessRDDSparkContextProblem implements NodeProblem {

  private static final String T_SPARK_CONFIGURATION = "tSparkConfiguration";

  private static final String SPARK_MODE = "SPARK_MODE";
  private static final String DBR_SERVERLESS = "DBR_SERVERLESS";

  /**
   * Names are matched by prefix, so "tFile" covers tFileInputDelimited and "tExtract" covers
   * tExtractJSONFields.
   */
  private static final List<String> RDD_SPARKCONTEXT_DEPENDENT_COMPONENT_PREFIXES = Arrays.asList(
      "tHBase", "tElasticSearch", "tKinesis", "tDynamoDB", "tHive", "tFile", "tAvro",
      "tCache", "tReplicate", "tExtract", "tFilter", "tNormalize", "tDenormalize", "tReplicate", "tWriteJsonField", 
      "tReplace", "tRowGenerator", "tConvertType");

  
  /**
   * Exact names that are never flagged, even when one of the prefixes above matches them.
   */
  private static final Set<String> SERVERLESS_SAFE_COMPONENTS = Set.of(
      "tDeltaLakeInput", "tDeltaLakeOutput", "tIcebergInput", "tIcebergOutput", "tIcebergSQL", "tIcebergTable", 
      "tJDBCInput", "tJDBCOutput", "tJDBCLookupInput", "tSnowflakeInput", "tSnowflakeOutput", 
      "tMongoDBInput", "tMongoDBOutput", "tAthenaInput", "tDataprepRun","tHMap", "tHConvertFile"
  );

  /**
   * Only CATEGORY_4_SPARK (batch) nodes qualify. The exact-name exclusion is tested before the
   * prefix match, so a listed name always returns false.
   */
  public boolean needsCheck(Node node) {
    ComponentCategory cat = ComponentCategory.getComponentCategoryFromName(node.getComponent().getType());
    if (ComponentCategory.CATEGORY_4_SPARK != cat) {
      return false;
    }

    String componentName = node.getComponent().getName();
  
    if (SERVERLESS_SAFE_COMPONENTS.contains(componentName)) {
      return false;
    }

    return RDD_SPARKCONTEXT_DEPENDENT_COMPONENT_PREFIXES.stream()
        .anyMatch(prefix -> componentName.startsWith(prefix));
  }

  public void check(Node node) {
    if (node.getProcess() == null) {
      return;
    }
    List<? extends INode> sparkConfigList = node.getProcess().getNodesOfType(T_SPARK_CONFIGURATION);
    if (sparkConfigList == null || sparkConfigList.isEmpty()) {
      return;
    }

    // Only the first tSparkConfiguration node is consulted; any others are ignored.
    INode sparkConfig = sparkConfigList.get(0);
    IElementParameter sparkModeParameter = sparkConfig.getElementParameter(SPARK_MODE);
    if (sparkModeParameter == null) {
      return;
    }
    // A null value becomes the text "null", which does not match, so no error is added.
    String sparkMode = String.valueOf(sparkModeParameter.getValue());
    if (isDBRServerless(sparkMode)) {
      Problems.add(Problem.ProblemStatus.ERROR, node, Messages.getString("Node.DBRServerlessRDDSparkContextProblem")
      );
    }
  }

  /**
   * This uses contains rather than equals, so any mode value that includes DBR_SERVERLESS counts.
   */
  private boolean isDBRServerless(String sparkMode) {
    return sparkMode != null && sparkMode.contains(DBR_SERVERLESS);
  }
}
