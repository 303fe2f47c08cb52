/*
 * Flags certain deprecated components with a warning in the problems view. needsCheck limits the
 * check to nodes whose component type maps to the DI category and whose name is in the fixed list.
 * check then tests the name against the same list again before it adds a WARNING with a localized
 * message.
 */
package org.talend.designer.bigdata.problems;

import java.util.Arrays;
import java.util.List;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.process.Problem;
import org.talend.designer.bigdata.i18n.Messages;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodeProblem;
import org.talend.designer.core.ui.views.problems.Problems;

public class ComponentDeprecationWarningProblem implements NodeProblem {

    /**
     * Exact, case-sensitive component names that receive the deprecation warning.
     */
    private static final List<String> componentsList = Arrays.asList("tSqoopMerge", "tSqoopImportAllTables", "tSqoopImport",
            "tSqoopExport", "tHCatalogInput", "tHCatalogOutput", "tHCatalogLoad", "tHCatalogOperation");

    @Override
    public boolean needsCheck(Node node) {
        ComponentCategory componentCategory = ComponentCategory.getComponentCategoryFromName(node.getComponent().getType());

        // Any other category returns false, so a node with a listed name but a non-DI type is
        // never checked.
        if (ComponentCategory.CATEGORY_4_DI == componentCategory) {
            String currentComponentName = node.getComponent().getName();
            return componentsList.contains(currentComponentName);
        }

        return false;
    }

    @Override
    public void check(Node node) {
        String currentComponentName = node.getComponent().getName();

        // The name test is repeated here, so check adds nothing even if it is called on a node
        // that needsCheck would reject.
        if (componentsList.contains(currentComponentName)) {
            Problems.add(Problem.ProblemStatus.WARNING, node, Messages.getString("Node.deprecatedComponent"));
        }
    }

}
