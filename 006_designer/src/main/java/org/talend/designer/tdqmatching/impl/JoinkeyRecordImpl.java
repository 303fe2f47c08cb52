/*
 * Keeps a join key in a dynamic EMF object of the package's JoinkeyRecord class and reaches its
 * four String values reflectively by feature position: 0 input column, 1 matching type, 2
 * confidence weight, 3 handle null. The confidence weight is stored as text like the other three.
 */
package org.talend.designer.tdqmatching.impl;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.talend.designer.tdqmatching.JoinkeyRecord;
import org.talend.designer.tdqmatching.TDQMatchingPackage;

public class JoinkeyRecordImpl extends DynamicEObjectImpl implements JoinkeyRecord {

    /**
     * Protected; instances come from TDQMatchingFactoryImpl.createJoinkeyRecord.
     */
    protected JoinkeyRecordImpl() {
        super(TDQMatchingPackage.eINSTANCE.getJoinkeyRecord());
    }

    @Override
    public String getInputColumn() {
        // Positions must follow the EClass's feature order; the cast throws ClassCastException if
        // feature 0 holds a value that is not a String.
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getJoinkeyRecord().getEStructuralFeatures().get(0));
    }

    @Override
    public void setInputColumn(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getJoinkeyRecord().getEStructuralFeatures().get(0), value);
    }

    @Override
    public String getMatchingType() {
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getJoinkeyRecord().getEStructuralFeatures().get(1));
    }

    @Override
    public void setMatchingType(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getJoinkeyRecord().getEStructuralFeatures().get(1), value);
    }

    @Override
    public String getConfidenceWeight() {
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getJoinkeyRecord().getEStructuralFeatures().get(2));
    }

    @Override
    public void setConfidenceWeight(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getJoinkeyRecord().getEStructuralFeatures().get(2), value);
    }

    @Override
    public String getHandleNull() {
        return (String) eGet(TDQMatchingPackage.eINSTANCE.getJoinkeyRecord().getEStructuralFeatures().get(3));
    }

    @Override
    public void setHandleNull(String value) {
        eSet(TDQMatchingPackage.eINSTANCE.getJoinkeyRecord().getEStructuralFeatures().get(3), value);
    }
}
