/*
 * Adds a filter-type string to a table entry, with its own SET notification and reflective
 * handling of that one feature; every other feature ID goes to AbstractTableEntryImpl.
 */
package org.talend.designer.sapelt.model.emf.sapelt.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.designer.sapelt.model.emf.sapelt.AdditionalClause;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltPackage;

/**
 * A clause of an output table: its filter type (feature 2) after name and expression.
 */
public class AdditionalClauseImpl extends AbstractTableEntryImpl implements AdditionalClause {

    /**
     * The default is null, so eUnset restores null, and eIsSet reports the filter type as set only
     * when it is non-null.
     */
    protected static final String FILTER_TYPE_EDEFAULT = null;

    protected String filterType = FILTER_TYPE_EDEFAULT;

    protected AdditionalClauseImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return SapeltPackage.Literals.ADDITIONAL_CLAUSE;
    }

    @Override
    public String getFilterType() {
        return filterType;
    }

    @Override
    public void setFilterType(String newFilterType) {
        String oldFilterType = filterType;
        filterType = newFilterType;
        // The notification is built only while adapters are listening, and it is sent even when
        // the value does not change.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SapeltPackage.ADDITIONAL_CLAUSE__FILTER_TYPE,
                    oldFilterType, filterType));
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        if (featureID == SapeltPackage.ADDITIONAL_CLAUSE__FILTER_TYPE) {
            return getFilterType();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        if (featureID == SapeltPackage.ADDITIONAL_CLAUSE__FILTER_TYPE) {
            // A value that is not a String fails here with a ClassCastException; null is accepted
            // and clears the filter type.
            setFilterType((String) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        if (featureID == SapeltPackage.ADDITIONAL_CLAUSE__FILTER_TYPE) {
            setFilterType(FILTER_TYPE_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        if (featureID == SapeltPackage.ADDITIONAL_CLAUSE__FILTER_TYPE) {
            return FILTER_TYPE_EDEFAULT == null ? filterType != null : !FILTER_TYPE_EDEFAULT.equals(filterType);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy())
            return super.toString();
        // Appends the filter type after whatever the superclass prints, e.g. " (filterType: null)"
        // when it was never set.
        return super.toString() + " (filterType: " + filterType + ')'; //$NON-NLS-1$
    }
}
