/*
 * Extends the table object with a join-type string. The four inherited features keep their
 * handling in AbstractTableImpl, and each reflective method here answers only the join-type ID
 * before passing any other ID on.
 */
package org.talend.designer.sapelt.model.emf.sapelt.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.designer.sapelt.model.emf.sapelt.InputTable;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltPackage;

/**
 * An input table: the join type (feature 4) after the four table features.
 */
public class InputTableImpl extends AbstractTableImpl implements InputTable {

    /**
     * The default is null, so a new input table has no join type, and eIsSet stays false until one
     * is stored.
     */
    protected static final String JOIN_TYPE_EDEFAULT = null;

    protected String joinType = JOIN_TYPE_EDEFAULT;

    protected InputTableImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return SapeltPackage.Literals.INPUT_TABLE;
    }

    @Override
    public String getJoinType() {
        return joinType;
    }

    @Override
    public void setJoinType(String newJoinType) {
        String oldJoinType = joinType;
        joinType = newJoinType;
        // The notification is built only when adapters are listening; no comparison is made, so
        // storing the same join type still notifies.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SapeltPackage.INPUT_TABLE__JOIN_TYPE, oldJoinType,
                    joinType));
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        if (featureID == SapeltPackage.INPUT_TABLE__JOIN_TYPE) {
            return getJoinType();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        if (featureID == SapeltPackage.INPUT_TABLE__JOIN_TYPE) {
            // Expects a String; null is allowed and leaves the join type unset.
            setJoinType((String) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        if (featureID == SapeltPackage.INPUT_TABLE__JOIN_TYPE) {
            setJoinType(JOIN_TYPE_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        if (featureID == SapeltPackage.INPUT_TABLE__JOIN_TYPE) {
            return JOIN_TYPE_EDEFAULT == null ? joinType != null : !JOIN_TYPE_EDEFAULT.equals(joinType);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy())
            return super.toString();
        // The output chains both levels, e.g. the base text, then " (name: row1, minimized: false,
        // readonly: false)", then " (joinType: null)".
        return super.toString() + " (joinType: " + joinType + ')'; //$NON-NLS-1$
    }
}
