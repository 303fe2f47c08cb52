/*
 * Keeps one column's survivorship choice in a dynamic EMF object of the package's
 * ParticularDefaultSurvivorshipDefinitions class, reading and writing it reflectively by feature
 * position: 0 column, 1 function, 2 parameter. The layout matches SurvivorshipKeysImpl but binds
 * to a different EClass.
 */
package org.talend.designer.tdqmatching.impl;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.talend.designer.tdqmatching.ParticularDefaultSurvivorshipDefinitions;
import org.talend.designer.tdqmatching.TDQMatchingPackage;

public class ParticularDefaultSurvivorshipDefinitionsImpl extends DynamicEObjectImpl implements ParticularDefaultSurvivorshipDefinitions {

    protected ParticularDefaultSurvivorshipDefinitionsImpl() {
        // Protected; instances come from
        // TDQMatchingFactoryImpl.createParticularDefaultSurvivorshipDefinitions.
        super(TDQMatchingPackage.eINSTANCE.getParticularDefaultSurvivorshipDefinitions());
    }

    @Override
    public String getColumn() {
        // Each accessor looks the EClass up again through eINSTANCE and depends on its features
        // staying in this order.
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getParticularDefaultSurvivorshipDefinitions().getEStructuralFeatures().get(0));
    }

    @Override
    public void setColumn(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getParticularDefaultSurvivorshipDefinitions().getEStructuralFeatures().get(0), value);
    }

    @Override
    public String getFunction() {
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getParticularDefaultSurvivorshipDefinitions().getEStructuralFeatures().get(1));
    }

    @Override
    public void setFunction(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getParticularDefaultSurvivorshipDefinitions().getEStructuralFeatures().get(1), value);
    }

    @Override
    public String getParameter() {
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getParticularDefaultSurvivorshipDefinitions().getEStructuralFeatures().get(2));
    }

    @Override
    public void setParameter(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getParticularDefaultSurvivorshipDefinitions().getEStructuralFeatures().get(2), value);
    }
}
