/*
 * Six creators, one for each model class that has an implementation; eINSTANCE is taken from the
 * package, so first use of this interface initializes TDQMatchingPackage.eINSTANCE.
 */
package org.talend.designer.tdqmatching;

import org.eclipse.emf.ecore.EFactory;
import org.talend.designer.tdqmatching.impl.TDQMatchingFactoryImpl;

public interface TDQMatchingFactory extends EFactory {

    TDQMatchingFactory eINSTANCE = TDQMatchingFactoryImpl.init();

    MatchingData createMatchingData();

    RuleMatcher createRuleMatcher();

    JoinkeyRecord createJoinkeyRecord();

    SurvivorshipKeys createSurvivorshipKeys();

    DefaultSurvivorshipDefinitions createDefaultSurvivorshipDefinitions();

    ParticularDefaultSurvivorshipDefinitions createParticularDefaultSurvivorshipDefinitions();
}
