/*
 * Gives an output table a second owned list, its additional clauses, alongside the inherited entry
 * list. The list is built on first access. The reflective methods and eInverseRemove answer its
 * feature ID and pass every other ID to AbstractTableImpl, so the name, the flags and the entries
 * keep working unchanged.
 */
package org.talend.designer.sapelt.model.emf.sapelt.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.talend.designer.sapelt.model.emf.sapelt.AdditionalClause;
import org.talend.designer.sapelt.model.emf.sapelt.OutputTable;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltPackage;

/**
 * An output table: the contained additional clauses (feature 4) after the four table features.
 */
public class OutputTableImpl extends AbstractTableImpl implements OutputTable {

    /**
     * Stays null until getAdditionalClauses runs; eIsSet checks the field, so it never creates the
     * list.
     */
    protected EList<AdditionalClause> additionalClauses;

    protected OutputTableImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return SapeltPackage.Literals.OUTPUT_TABLE;
    }

    @Override
    public EList<AdditionalClause> getAdditionalClauses() {
        if (additionalClauses == null) {
            // The list contains its clauses: adding one sets this table as its container, and
            // removing one clears it.
            additionalClauses = new EObjectContainmentEList<AdditionalClause>(AdditionalClause.class, this,
                    SapeltPackage.OUTPUT_TABLE__ADDITIONAL_CLAUSES);
        }
        return additionalClauses;
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        if (featureID == SapeltPackage.OUTPUT_TABLE__ADDITIONAL_CLAUSES) {
            // This runs when a clause leaves for another container; basicRemove takes it out
            // without notifying the clause back.
            return ((InternalEList<?>) getAdditionalClauses()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        if (featureID == SapeltPackage.OUTPUT_TABLE__ADDITIONAL_CLAUSES) {
            return getAdditionalClauses();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        if (featureID == SapeltPackage.OUTPUT_TABLE__ADDITIONAL_CLAUSES) {
            // Replacement is a clear followed by addAll, so the old clauses are detached first and
            // the new ones keep the collection's order.
            getAdditionalClauses().clear();
            getAdditionalClauses().addAll((Collection<? extends AdditionalClause>) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        if (featureID == SapeltPackage.OUTPUT_TABLE__ADDITIONAL_CLAUSES) {
            getAdditionalClauses().clear();
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        if (featureID == SapeltPackage.OUTPUT_TABLE__ADDITIONAL_CLAUSES) {
            // An empty clause list counts as unset, the same as one that was never created.
            return additionalClauses != null && !additionalClauses.isEmpty();
        }
        return super.eIsSet(featureID);
    }
}
