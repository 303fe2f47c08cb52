/*
 * Turns an EClass of the matching package into its implementation object. create dispatches on the
 * classifier id, and each createX method simply constructs the matching Impl class, whose
 * constructor binds it to its EClass. init hands back the factory instance that
 * TDQMatchingPackage.eINSTANCE holds, cast to TDQMatchingFactory.
 */
package org.talend.designer.tdqmatching.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.talend.designer.tdqmatching.DefaultSurvivorshipDefinitions;
import org.talend.designer.tdqmatching.JoinkeyRecord;
import org.talend.designer.tdqmatching.MatchingData;
import org.talend.designer.tdqmatching.ParticularDefaultSurvivorshipDefinitions;
import org.talend.designer.tdqmatching.RuleMatcher;
import org.talend.designer.tdqmatching.SurvivorshipKeys;
import org.talend.designer.tdqmatching.TDQMatchingFactory;
import org.talend.designer.tdqmatching.TDQMatchingPackage;

public class TDQMatchingFactoryImpl extends EFactoryImpl implements TDQMatchingFactory {

    /**
     * The cast assumes the package's factory instance is a TDQMatchingFactory; if it is not, the
     * cast throws ClassCastException.
     */
    public static TDQMatchingFactory init() {
        return (TDQMatchingFactory) TDQMatchingPackage.eINSTANCE.getEFactoryInstance();
    }

    @Override
    public EObject create(EClass eClass) {
        // A class from another package is never matched against these ids, because equal numbers
        // there name unrelated classes.
        if (eClass.getEPackage() != getEPackage()) {
            return super.create(eClass);
        }
        // Example: an EClass of this package with classifier id 2 equals JOINKEY_RECORD and yields
        // a new JoinkeyRecordImpl, while id 3, MATCH_PARAMETER, has no case and goes to the
        // default branch.
        switch (eClass.getClassifierID()) {
        case TDQMatchingPackage.MATCHING_DATA:
            return createMatchingData();
        case TDQMatchingPackage.RULE_MATCHER:
            return createRuleMatcher();
        case TDQMatchingPackage.JOINKEY_RECORD:
            return createJoinkeyRecord();
        case TDQMatchingPackage.SURVIVORSHIP_KEYS:
            return createSurvivorshipKeys();
        case TDQMatchingPackage.DEFAULT_SURVIVORSHIP_DEFINITIONS:
            return createDefaultSurvivorshipDefinitions();
        case TDQMatchingPackage.PARTICULAR_DEFAULT_SURVIVORSHIP_DEFINITIONS:
            return createParticularDefaultSurvivorshipDefinitions();
        // Ids without a case are left to EFactoryImpl's generic creation.
        default:
            return super.create(eClass);
        }
    }

    @Override
    public MatchingData createMatchingData() {
        return new MatchingDataImpl();
    }

    @Override
    public RuleMatcher createRuleMatcher() {
        return new RuleMatcherImpl();
    }

    @Override
    public JoinkeyRecord createJoinkeyRecord() {
        return new JoinkeyRecordImpl();
    }

    @Override
    public SurvivorshipKeys createSurvivorshipKeys() {
        return new SurvivorshipKeysImpl();
    }

    @Override
    public DefaultSurvivorshipDefinitions createDefaultSurvivorshipDefinitions() {
        return new DefaultSurvivorshipDefinitionsImpl();
    }

    @Override
    public ParticularDefaultSurvivorshipDefinitions createParticularDefaultSurvivorshipDefinitions() {
        return new ParticularDefaultSurvivorshipDefinitionsImpl();
    }
}
