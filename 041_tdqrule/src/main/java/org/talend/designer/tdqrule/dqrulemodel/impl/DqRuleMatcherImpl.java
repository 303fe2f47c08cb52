/*
 * Dynamic EMF object of the DqRuleMatcher class. It has no fields and reads both of its references
 * through eGet with the package's feature objects.
 */
package org.talend.designer.tdqrule.dqrulemodel.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleMatcher;
import org.talend.designer.tdqrule.dqrulemodel.DqrulePackage;
import org.talend.designer.tdqrule.dqrulemodel.RuleRecord;

public class DqRuleMatcherImpl extends DynamicEObjectImpl implements DqRuleMatcher {

    protected DqRuleMatcherImpl() {
        super(DqrulePackage.eINSTANCE.getDqRuleMatcher());
    }

    @Override
    @SuppressWarnings("unchecked")
    public EMap<String, Object> getRuleParameterMap() {
        // The value acts as an EMap because the referenced StringToObjectMap class has Map.Entry
        // as its instance class, as set in DqrulePackageImpl.init.
        return (EMap<String, Object>) eGet(DqrulePackage.eINSTANCE.getDqRuleMatcher_RuleParameterMap());
    }

    @Override
    @SuppressWarnings("unchecked")
    public EList<RuleRecord> getRuleRecords() {
        // Holds the rule records this matcher contains, in insertion order.
        return (EList<RuleRecord>) eGet(DqrulePackage.eINSTANCE.getDqRuleMatcher_RuleRecords());
    }
}
