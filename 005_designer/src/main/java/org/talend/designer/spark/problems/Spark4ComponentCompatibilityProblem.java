/*
 * Marks certain connector components in Spark batch jobs as errors when the job targets Spark 4.
 * needsCheck limits the check to the exact component names in the list, and check reads
 * SPARK_VERSION from the first tSparkConfiguration node of the process. No problem is added when
 * the process, that node or the version parameter is missing, or when the version is null.
 */
package org.talend.designer.spark.problems;

import java.util.Arrays;
import java.util.List;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.Problem;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodeProblem;
import org.talend.designer.core.ui.views.problems.Problems;

public class Spark4ComponentCompatibilityProblem implements NodeProblem {

    /**
     * These are exact names, not prefixes; for example, tMongoDBLookupInput is not matched.
     */
    private static final String[] UNSUPPORTED_COMPONENTS = {
        "tDynamoDBConfiguration", "tDynamoDBInput", "tDynamoDBOutput",
        "tRedshiftConfiguration", "tRedshiftInput", "tRedshiftOutput",
        "tSnowflakeConfiguration", "tSnowflakeInput", "tSnowflakeOutput",
        "tCassandraConfiguration", "tCassandraInput", "tCassandraOutput",
        "tElasticSearchConfiguration", "tElasticSearchInput", "tElasticSearchOutput",
        "tBigQueryConfiguration", "tBigQueryInput", "tBigQueryOutput",
        "tMongoDBConfiguration", "tMongoDBInput", "tMongoDBOutput"
    };

    public boolean needsCheck(Node node) {
        ComponentCategory cat = ComponentCategory.getComponentCategoryFromName(node.getComponent().getType());
        // The streaming categories are never checked, only CATEGORY_4_SPARK.
        if(ComponentCategory.CATEGORY_4_SPARK == cat) {
            String componentName = node.getComponent().getName();
            if(Arrays.asList(UNSUPPORTED_COMPONENTS).contains(componentName)) {
                return true;
            }
        }
        return false;
    }

    public void check(Node node) {
        if (node.getProcess() == null) {
            return;
        }
        
        List<? extends INode> sparkConfigList = node.getProcess().getNodesOfType("tSparkConfiguration");
        if (sparkConfigList == null || sparkConfigList.size() <= 0) {
            return;
        }

        INode sparkConfig = sparkConfigList.get(0);
        IElementParameter versionParameter = sparkConfig.getElementParameter("SPARK_VERSION");
        
        if (versionParameter == null) {
            return;
        }

        String version = (String) versionParameter.getValue();
        // The version is matched by prefix, so "SPARK_4_0" is flagged while "SPARK_3_5" is not.
        if (version == null || !version.startsWith("SPARK_4")) {
            return;
        }

        // The message is a fixed English string rather than a localized key.
        Problems.add(Problem.ProblemStatus.ERROR, node, "This component is not supported with Spark 4.");
    }
}
