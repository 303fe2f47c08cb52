/*
 * Holds the values in a dynamic EMF object of the package's DefaultSurvivorshipDefinitions class
 * and reads and writes them reflectively by feature position: 0 is the data type, 1 the function,
 * 2 the parameter.
 */
package org.talend.designer.tdqmatching.impl;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.talend.designer.tdqmatching.DefaultSurvivorshipDefinitions;
import org.talend.designer.tdqmatching.TDQMatchingPackage;

public class DefaultSurvivorshipDefinitionsImpl extends DynamicEObjectImpl implements DefaultSurvivorshipDefinitions {

    /**
     * Protected, so instances come from TDQMatchingFactoryImpl or a subclass; the EClass given
     * here is the one each accessor indexes into.
     */
    protected DefaultSurvivorshipDefinitionsImpl() {
        super(TDQMatchingPackage.eINSTANCE.getDefaultSurvivorshipDefinitions());
    }

    @Override
    public String getDataType() {
        // The String cast holds only while feature 0 is a String attribute; reordering the EClass
        // features would make every accessor here read or write the wrong value.
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getDefaultSurvivorshipDefinitions().getEStructuralFeatures().get(0));
    }

    @Override
    public void setDataType(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getDefaultSurvivorshipDefinitions().getEStructuralFeatures().get(0), value);
    }

    @Override
    public String getFunction() {
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getDefaultSurvivorshipDefinitions().getEStructuralFeatures().get(1));
    }

    @Override
    public void setFunction(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getDefaultSurvivorshipDefinitions().getEStructuralFeatures().get(1), value);
    }

    @Override
    public String getParameter() {
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getDefaultSurvivorshipDefinitions().getEStructuralFeatures().get(2));
    }

    @Override
    public void setParameter(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getDefaultSurvivorshipDefinitions().getEStructuralFeatures().get(2), value);
    }
}
