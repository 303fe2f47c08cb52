/*
 * Dynamic EMF object of the DqRuleData class. It keeps no fields of its own and reads its matcher
 * list through eGet.
 */
package org.talend.designer.tdqrule.dqrulemodel.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleData;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleMatcher;
import org.talend.designer.tdqrule.dqrulemodel.DqrulePackage;

public class DqRuleDataImpl extends DynamicEObjectImpl implements DqRuleData {

    protected DqRuleDataImpl() {
        // Touching DqrulePackage.eINSTANCE runs the package's init on first use, so the class
        // exists before the object does.
        super(DqrulePackage.eINSTANCE.getDqRuleData());
    }

    @Override
    @SuppressWarnings("unchecked")
    public EList<DqRuleMatcher> getDqRuleMatchers() {
        // The value is a containment list, so a matcher added to it gets this object as its
        // container.
        return (EList<DqRuleMatcher>) eGet(DqrulePackage.eINSTANCE.getDqRuleData_DqRuleMatchers());
    }
}
