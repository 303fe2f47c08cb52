/*
 * Keeps a survivorship key in a dynamic EMF object of the package's SurvivorshipKeys class and
 * reaches its three String values reflectively by feature position: 0 column, 1 function, 2
 * parameter.
 */
package org.talend.designer.tdqmatching.impl;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.talend.designer.tdqmatching.SurvivorshipKeys;
import org.talend.designer.tdqmatching.TDQMatchingPackage;

public class SurvivorshipKeysImpl extends DynamicEObjectImpl implements SurvivorshipKeys {

    /**
     * Protected; instances come from TDQMatchingFactoryImpl.createSurvivorshipKeys.
     */
    protected SurvivorshipKeysImpl() {
        super(TDQMatchingPackage.eINSTANCE.getSurvivorshipKeys());
    }

    @Override
    public String getColumn() {
        // Reading depends on feature order: if the EClass listed its features differently,
        // getColumn would return the function or the parameter instead.
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getSurvivorshipKeys().getEStructuralFeatures().get(0));
    }

    @Override
    public void setColumn(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getSurvivorshipKeys().getEStructuralFeatures().get(0), value);
    }

    @Override
    public String getFunction() {
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getSurvivorshipKeys().getEStructuralFeatures().get(1));
    }

    @Override
    public void setFunction(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getSurvivorshipKeys().getEStructuralFeatures().get(1), value);
    }

    @Override
    public String getParameter() {
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getSurvivorshipKeys().getEStructuralFeatures().get(2));
    }

    @Override
    public void setParameter(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getSurvivorshipKeys().getEStructuralFeatures().get(2), value);
    }
}
