/*
 * Builds dqrulemodel objects for EMF. The package constructor creates this factory, and init
 * returns that same instance through the package.
 */
package org.talend.designer.tdqrule.dqrulemodel.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleData;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleMatcher;
import org.talend.designer.tdqrule.dqrulemodel.DqruleFactory;
import org.talend.designer.tdqrule.dqrulemodel.DqrulePackage;
import org.talend.designer.tdqrule.dqrulemodel.RuleRecord;

public class DqruleFactoryImpl extends EFactoryImpl implements DqruleFactory {

    /**
     * Reads the factory from the package; it does not create one, so package initialization
     * happens first.
     */
    public static DqruleFactory init() {
        return (DqruleFactory) DqrulePackage.eINSTANCE.getEFactoryInstance();
    }

    @Override
    public EObject create(EClass eClass) {
        if (eClass.getEPackage() == getEPackage()) {
            // The class's index in the package classifier list picks the case. Index 3
            // (StringToObjectMap) has no case and, like classes from other packages, goes to
            // super.create.
            switch (eClass.getEPackage().getEClassifiers().indexOf(eClass)) {
            case DqrulePackage.DQ_RULE_DATA:
                return createDqRuleData();
            case DqrulePackage.DQ_RULE_MATCHER:
                return createDqRuleMatcher();
            case DqrulePackage.RULE_RECORD:
                return createRuleRecord();
            default:
            }
        }
        return super.create(eClass);
    }

    @Override
    public DqRuleData createDqRuleData() {
        return new DqRuleDataImpl();
    }

    @Override
    public DqRuleMatcher createDqRuleMatcher() {
        return new DqRuleMatcherImpl();
    }

    @Override
    public RuleRecord createRuleRecord() {
        return new RuleRecordImpl();
    }
}
