package org.talend.designer.component.preview.dq.service;

import org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog;
import org.talend.designer.core.ui.editor.nodes.Node;

/**
 * OSGi service (registered by the data-quality perspective) that imports match rules from the repository into a
 * tMatchGroup node and refreshes the dialog showing it.
 */
public interface IMatchRuleImexService {

    /**
     * The dialog is passed along so it can show the rules once they are imported into the node.
     */
    void importMatchRulesFromRepository(Node tMatchGroupNode, ConfigureMatchRuleDialog dialog);
}
