/*
 * Rejects the S3, Azure FS and Google Storage configuration components in Spark batch or streaming
 * jobs whose Spark mode is Databricks serverless. needsCheck narrows the check to those three
 * component names, and check looks up SPARK_MODE on the first tSparkConfiguration node of the
 * process. It skips silently when the process, that node or the parameter is missing.
 */
package org.talend.designer.spark.problems;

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

public class DBRServerlessStorageProblem implements NodeProblem {

  private static final Set<String> STORAGE_CONFIGURATION_COMPONENTS = Set.of(
      "tS3Configuration", "tAzureFSConfiguration", "tGSConfiguration"
  );

  private static final String T_SPARK_CONFIGURATION = "tSparkConfiguration";

  private static final String SPARK_MODE = "SPARK_MODE";
  private static final String DBR_SERVERLESS = "DBR_SERVERLESS";

  /**
   * Both the batch and the streaming Spark categories are accepted, but only for the three exact
   * component names.
   */
  public boolean needsCheck(Node node) {
    ComponentCategory category = ComponentCategory.getComponentCategoryFromName(node.getComponent().getType());
    return (ComponentCategory.CATEGORY_4_SPARK == category || ComponentCategory.CATEGORY_4_SPARKSTREAMING == category) &&
    STORAGE_CONFIGURATION_COMPONENTS.contains(node.getComponent().getName());
  }

  public void check(Node node) {
    if (node.getProcess() == null) {
      return;
    }
    List<? extends INode> sparkConfigList = node.getProcess().getNodesOfType(T_SPARK_CONFIGURATION);
    if (sparkConfigList == null || sparkConfigList.isEmpty()) {
      return;
    }

    INode sparkConfig = sparkConfigList.get(0);
    IElementParameter sparkModeParameter = sparkConfig.getElementParameter(SPARK_MODE);
    if (sparkModeParameter == null) {
      return;
    }
    String sparkMode = String.valueOf(sparkModeParameter.getValue());
    // All three components report the same message key, even though the key is named after
    // tS3Configuration.
    if (isDBRServerless(sparkMode)) {
      Problems.add(Problem.ProblemStatus.ERROR, node,  Messages
          .getString("Node.tS3Configuration.configureOnDatabricks"));
    }
  }

  /**
   * The match is a substring test; a mode whose value contains DBR_SERVERLESS anywhere is treated
   * as serverless.
   */
  private boolean isDBRServerless(String sparkMode) {
    return sparkMode != null && sparkMode.contains(DBR_SERVERLESS);
  }
}
