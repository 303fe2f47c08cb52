/*
 * Creates the three model objects; eINSTANCE is the factory owned by the registered dqrulemodel
 * package.
 */
package org.talend.designer.tdqrule.dqrulemodel;

import org.eclipse.emf.ecore.EFactory;
import org.talend.designer.tdqrule.dqrulemodel.impl.DqruleFactoryImpl;

public interface DqruleFactory extends EFactory {

    DqruleFactory eINSTANCE = DqruleFactoryImpl.init();

    DqRuleData createDqRuleData();

    DqRuleMatcher createDqRuleMatcher();

    RuleRecord createRuleRecord();
}
