// Stand-in for the studio host: the base of the saved job model's objects: their features, looked up by name in the
// package's EClasses, and the lists and single values they contain.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFilePackage;

public abstract class TalendFileObjectImpl extends MinimalEObjectImpl.Container {

    /** The package's class of this name. */
    protected static EClass eClassNamed(String name) {
        return (EClass) TalendFilePackage.eINSTANCE.getEClassifier(name);
    }

    protected String featureName(int featureID) {
        return eClass().getEStructuralFeature(featureID).getName();
    }

    protected int featureID(String name) {
        return eClass().getFeatureID(eClass().getEStructuralFeature(name));
    }

    /** A list whose elements this object contains. */
    protected <T> EList<T> contained(Class<?> type, String name) {
        return new EObjectContainmentEList<T>(type, this, featureID(name));
    }

    /** A single contained value changes: the old one leaves this object, the new one comes in. */
    protected void contain(EObject oldValue, EObject newValue, String name) {
        int id = EOPPOSITE_FEATURE_BASE - featureID(name);
        NotificationChain msgs = null;
        if (oldValue != null && oldValue.eContainer() == this) {
            msgs = ((InternalEObject) oldValue).eInverseRemove(this, id, null, msgs);
        }
        if (newValue != null && newValue.eContainer() != this) {
            msgs = ((InternalEObject) newValue).eInverseAdd(this, id, null, msgs);
        }
        if (msgs != null) {
            msgs.dispatch();
        }
    }

    @SuppressWarnings("unchecked")
    protected static void setAll(EList<?> list, Object values) {
        list.clear();
        ((EList<Object>) list).addAll((Collection<?>) values);
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        Object value = eGet(featureID, false, true);
        if (value instanceof InternalEList) {
            return ((InternalEList<?>) value).basicRemove(otherEnd, msgs);
        }
        eSet(featureID, null);
        return msgs;
    }

    /** A list is set when it holds something, a value when it is not the feature's default. */
    @Override
    public boolean eIsSet(int featureID) {
        Object value = eGet(featureID, false, true);
        if (value instanceof EList) {
            return !((EList<?>) value).isEmpty();
        }
        Object defaultValue = eClass().getEStructuralFeature(featureID).getDefaultValue();
        return defaultValue == null ? value != null : !defaultValue.equals(value);
    }

    @Override
    public void eUnset(int featureID) {
        Object value = eGet(featureID, false, true);
        if (value instanceof EList) {
            ((EList<?>) value).clear();
        } else {
            eSet(featureID, eClass().getEStructuralFeature(featureID).getDefaultValue());
        }
    }
}
