package org.talend.designer.tdqrule.dqrulemodel;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;

/**
 * The external data of a data-quality rules node: one matcher per rule tab.
 */
public interface DqRuleData extends AbstractExternalData {

    /**
     * The matchers are contained, so adding one here takes it out of any other container.
     */
    EList<DqRuleMatcher> getDqRuleMatchers();
}
