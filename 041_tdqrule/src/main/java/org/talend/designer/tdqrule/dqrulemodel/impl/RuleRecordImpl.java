/*
 * Dynamic EMF object of the RuleRecord class. Its only reference, rulekey, is read through eGet as
 * a map of strings to objects.
 */
package org.talend.designer.tdqrule.dqrulemodel.impl;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.talend.designer.tdqrule.dqrulemodel.DqrulePackage;
import org.talend.designer.tdqrule.dqrulemodel.RuleRecord;

public class RuleRecordImpl extends DynamicEObjectImpl implements RuleRecord {

    protected RuleRecordImpl() {
        super(DqrulePackage.eINSTANCE.getRuleRecord());
    }

    @Override
    @SuppressWarnings("unchecked")
    public EMap<String, Object> getRulekey() {
        // The value acts as an EMap because the referenced class has Map.Entry as its instance
        // class.
        return (EMap<String, Object>) eGet(DqrulePackage.eINSTANCE.getRuleRecord_Rulekey());
    }
}
