/*
 * Implements the EMF object for an entry with a name and an expression, both plain strings that
 * default to null. Each setter sends a SET notification carrying the old and new values, but only
 * when notification is required. The reflective eGet, eSet, eUnset and eIsSet map the two feature
 * ids to these fields and hand any other id to the superclass.
 */
package org.talend.designer.sapelt.model.emf.sapelt.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTableEntry;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltPackage;

/**
 * Name (feature 0) and expression (feature 1), shared by the table entries and the additional clauses.
 */
public class AbstractTableEntryImpl extends MinimalEObjectImpl.Container implements AbstractTableEntry {

    protected static final String NAME_EDEFAULT = null;

    protected String name = NAME_EDEFAULT;

    protected static final String EXPRESSION_EDEFAULT = null;

    protected String expression = EXPRESSION_EDEFAULT;

    protected AbstractTableEntryImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return SapeltPackage.Literals.ABSTRACT_TABLE_ENTRY;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String newName) {
        // The old value is captured before assignment so that the notification can report both
        // values; eNotificationRequired skips building it when nothing is listening.
        String oldName = name;
        name = newName;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SapeltPackage.ABSTRACT_TABLE_ENTRY__NAME, oldName, name));
    }

    @Override
    public String getExpression() {
        return expression;
    }

    @Override
    public void setExpression(String newExpression) {
        String oldExpression = expression;
        expression = newExpression;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SapeltPackage.ABSTRACT_TABLE_ENTRY__EXPRESSION, oldExpression, expression));
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        // The resolve and coreType flags have no effect on these two string attributes; they are
        // only forwarded for other features.
        switch (featureID) {
        case SapeltPackage.ABSTRACT_TABLE_ENTRY__NAME:
            return getName();
        case SapeltPackage.ABSTRACT_TABLE_ENTRY__EXPRESSION:
            return getExpression();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case SapeltPackage.ABSTRACT_TABLE_ENTRY__NAME:
            // The cast throws ClassCastException for a value that is not a String; going through
            // the setter keeps the notification.
            setName((String) newValue);
            return;
        case SapeltPackage.ABSTRACT_TABLE_ENTRY__EXPRESSION:
            setExpression((String) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case SapeltPackage.ABSTRACT_TABLE_ENTRY__NAME:
            // Unsetting restores the null default through the setter, so listeners also see this
            // change.
            setName(NAME_EDEFAULT);
            return;
        case SapeltPackage.ABSTRACT_TABLE_ENTRY__EXPRESSION:
            setExpression(EXPRESSION_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case SapeltPackage.ABSTRACT_TABLE_ENTRY__NAME:
            // With a null default this reduces to name != null: a name set back to null counts as
            // unset, while an empty string counts as set.
            return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
        case SapeltPackage.ABSTRACT_TABLE_ENTRY__EXPRESSION:
            return EXPRESSION_EDEFAULT == null ? expression != null : !EXPRESSION_EDEFAULT.equals(expression);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        // A proxy prints only the superclass text, without the attribute values.
        if (eIsProxy())
            return super.toString();
        // For example, an entry named id with expression row1.id prints the superclass text
        // followed by (name: id, expression: row1.id).
        return super.toString() + " (name: " + name + ", expression: " + expression + ')'; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
