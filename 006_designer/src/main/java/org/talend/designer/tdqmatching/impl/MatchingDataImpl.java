/*
 * Holds a node's matching settings in a dynamic EMF object of the package's MatchingData class,
 * whose features 0 to 3 are the rule matchers, survivorship keys, default definitions and
 * particular definitions. Each getter returns what eGet gives for a many-valued feature, the
 * object's own EList, so callers add, remove or reorder entries in place; there are no setters.
 */
package org.talend.designer.tdqmatching.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.talend.designer.tdqmatching.DefaultSurvivorshipDefinitions;
import org.talend.designer.tdqmatching.MatchingData;
import org.talend.designer.tdqmatching.ParticularDefaultSurvivorshipDefinitions;
import org.talend.designer.tdqmatching.RuleMatcher;
import org.talend.designer.tdqmatching.SurvivorshipKeys;
import org.talend.designer.tdqmatching.TDQMatchingPackage;

public class MatchingDataImpl extends DynamicEObjectImpl implements MatchingData {

    /**
     * Protected; instances come from TDQMatchingFactoryImpl.createMatchingData.
     */
    protected MatchingDataImpl() {
        super(TDQMatchingPackage.eINSTANCE.getMatchingData());
    }

    @Override
    @SuppressWarnings("unchecked")
    public EList<RuleMatcher> getRuleMatchers() {
        // The cast is unchecked: a list holding other element types fails only at the point where
        // an element is read as a RuleMatcher.
        return (EList<RuleMatcher>) eGet(TDQMatchingPackage.eINSTANCE.getMatchingData().getEStructuralFeatures().get(0));
    }

    @Override
    @SuppressWarnings("unchecked")
    public EList<SurvivorshipKeys> getSurvivorshipKeys() {
        return (EList<SurvivorshipKeys>) eGet(TDQMatchingPackage.eINSTANCE.getMatchingData().getEStructuralFeatures().get(1));
    }

    @Override
    @SuppressWarnings("unchecked")
    public EList<DefaultSurvivorshipDefinitions> getDefaultSurvivorshipDefinitions() {
        return (EList<DefaultSurvivorshipDefinitions>) eGet(TDQMatchingPackage.eINSTANCE.getMatchingData().getEStructuralFeatures().get(2));
    }

    @Override
    @SuppressWarnings("unchecked")
    public EList<ParticularDefaultSurvivorshipDefinitions> getParticularDefaultSurvivorshipDefinitions() {
        return (EList<ParticularDefaultSurvivorshipDefinitions>) eGet(TDQMatchingPackage.eINSTANCE.getMatchingData().getEStructuralFeatures().get(3));
    }
}
