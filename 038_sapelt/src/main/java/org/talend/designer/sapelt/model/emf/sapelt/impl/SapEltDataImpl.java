/*
 * Acts as the root of the saved mapper state and owns two lists, the input tables and the output
 * tables. Both lists are created on first access, and each contains its tables, so an added table
 * belongs to this root and leaves any earlier container. The reflective methods and eInverseRemove
 * switch on the two feature IDs and hand any other ID to the base class. The getters never return
 * null, so callers can add to them directly.
 */
package org.talend.designer.sapelt.model.emf.sapelt.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.talend.designer.sapelt.model.emf.sapelt.InputTable;
import org.talend.designer.sapelt.model.emf.sapelt.OutputTable;
import org.talend.designer.sapelt.model.emf.sapelt.SapEltData;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltPackage;

/**
 * The component's saved data: it contains its input tables (feature 0) and output tables (feature 1).
 */
public class SapEltDataImpl extends MinimalEObjectImpl.Container implements SapEltData {

    /**
     * Stays null for a root whose input tables were never read or set; eIsSet treats that the same
     * as an empty list.
     */
    protected EList<InputTable> inputTables;

    protected EList<OutputTable> outputTables;

    protected SapEltDataImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return SapeltPackage.Literals.SAP_ELT_DATA;
    }

    @Override
    public EList<InputTable> getInputTables() {
        if (inputTables == null) {
            // The feature ID passed here is the one the list reports in notifications and the one
            // eInverseRemove receives when a table is moved away.
            inputTables = new EObjectContainmentEList<InputTable>(InputTable.class, this,
                    SapeltPackage.SAP_ELT_DATA__INPUT_TABLES);
        }
        return inputTables;
    }

    @Override
    public EList<OutputTable> getOutputTables() {
        if (outputTables == null) {
            outputTables = new EObjectContainmentEList<OutputTable>(OutputTable.class, this,
                    SapeltPackage.SAP_ELT_DATA__OUTPUT_TABLES);
        }
        return outputTables;
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        // A table moved into another container arrives here with the feature it left, and
        // basicRemove drops it from that list only.
        switch (featureID) {
        case SapeltPackage.SAP_ELT_DATA__INPUT_TABLES:
            return ((InternalEList<?>) getInputTables()).basicRemove(otherEnd, msgs);
        case SapeltPackage.SAP_ELT_DATA__OUTPUT_TABLES:
            return ((InternalEList<?>) getOutputTables()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case SapeltPackage.SAP_ELT_DATA__INPUT_TABLES:
            return getInputTables();
        case SapeltPackage.SAP_ELT_DATA__OUTPUT_TABLES:
            return getOutputTables();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case SapeltPackage.SAP_ELT_DATA__INPUT_TABLES:
            // The whole list is replaced: the existing tables are removed first, then the new ones
            // are added in order. Inputs and outputs are handled independently.
            getInputTables().clear();
            getInputTables().addAll((Collection<? extends InputTable>) newValue);
            return;
        case SapeltPackage.SAP_ELT_DATA__OUTPUT_TABLES:
            getOutputTables().clear();
            getOutputTables().addAll((Collection<? extends OutputTable>) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        // Unsetting clears the list but keeps the list object.
        case SapeltPackage.SAP_ELT_DATA__INPUT_TABLES:
            getInputTables().clear();
            return;
        case SapeltPackage.SAP_ELT_DATA__OUTPUT_TABLES:
            getOutputTables().clear();
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case SapeltPackage.SAP_ELT_DATA__INPUT_TABLES:
            // This is true only for a non-empty list, so a root with no tables of a kind leaves
            // that feature out when the model is saved.
            return inputTables != null && !inputTables.isEmpty();
        case SapeltPackage.SAP_ELT_DATA__OUTPUT_TABLES:
            return outputTables != null && !outputTables.isEmpty();
        }
        return super.eIsSet(featureID);
    }
}
