package org.talend.designer.tdqrule.dqrulemodel;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

/**
 * One rule variable mapped to an input column (keys in DqRuleConstant).
 */
public interface RuleRecord extends EObject {

    /**
     * A contained map whose entries belong to this record.
     */
    EMap<String, Object> getRulekey();
}
