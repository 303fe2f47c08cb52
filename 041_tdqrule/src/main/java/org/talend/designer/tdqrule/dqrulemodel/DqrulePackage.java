/*
 * Describes the dqrulemodel metamodel: its name, namespace URI and prefix, its four classes and
 * the containment references between them.
 */
package org.talend.designer.tdqrule.dqrulemodel;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.talend.designer.tdqrule.dqrulemodel.impl.DqrulePackageImpl;

public interface DqrulePackage extends EPackage {

    String eNAME = "dqrulemodel"; //$NON-NLS-1$

    String eNS_URI = "http://www.talend.org/dqrulemodel"; //$NON-NLS-1$

    String eNS_PREFIX = "dqrulemodel"; //$NON-NLS-1$

    DqrulePackage eINSTANCE = DqrulePackageImpl.init();

    /**
     * Class ids are positions in the package's classifier list. DqruleFactoryImpl.create switches
     * on them, so they must match the order in which DqrulePackageImpl.init adds the classes.
     */
    int DQ_RULE_DATA = 0;

    int DQ_RULE_MATCHER = 1;

    int RULE_RECORD = 2;

    int STRING_TO_OBJECT_MAP = 3;

    EClass getDqRuleData();

    EReference getDqRuleData_DqRuleMatchers();

    EClass getDqRuleMatcher();

    EReference getDqRuleMatcher_RuleParameterMap();

    EReference getDqRuleMatcher_RuleRecords();

    EClass getRuleRecord();

    EReference getRuleRecord_Rulekey();

    EClass getStringToObjectMap();
}
