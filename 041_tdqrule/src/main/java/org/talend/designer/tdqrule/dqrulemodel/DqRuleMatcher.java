package org.talend.designer.tdqrule.dqrulemodel;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

/**
 * One rule applied by the node: its parameters (RuleID, RuleName, MatcherID, SemanticTypeVersion) and the mapping of
 * its variables to input columns.
 */
public interface DqRuleMatcher extends EObject {

    /**
     * String keys map to any object. The map is contained, so its entries belong to this matcher.
     */
    EMap<String, Object> getRuleParameterMap();

    EList<RuleRecord> getRuleRecords();
}
