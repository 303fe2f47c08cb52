/*
 * Recognises the two data quality components by exact name and builds a fresh external node of the
 * same kind as the node's current one.
 */
package org.talend.designer.tdqrule.service;

import org.apache.commons.lang3.StringUtils;
import org.talend.core.ITDQComponentService;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;
import org.talend.designer.component.preview.dq.shadow.MatchGroupComponent;
import org.talend.designer.tdqrule.component.DqRuleComponent;

public class TDQComponentService implements ITDQComponentService {

    @Override
    public boolean isTDQExternalComponent(String componentName) {
        // Null and empty names are rejected before the name comparison.
        if (StringUtils.isEmpty(componentName)) {
            return false;
        }
        if (!componentName.equals("tMatchGroup") && !componentName.equals("tDataQualityRules")) { //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        return true;
    }

    @Override
    public IExternalNode createExternalComponent(INode node) {
        // Returns a new, unconfigured instance rather than the node's own; any other external node
        // type gives null.
        if (node.getExternalNode() instanceof MatchGroupComponent) {
            return new MatchGroupComponent();
        } else if (node.getExternalNode() instanceof DqRuleComponent) {
            return new DqRuleComponent();
        }
        return null;
    }

}
