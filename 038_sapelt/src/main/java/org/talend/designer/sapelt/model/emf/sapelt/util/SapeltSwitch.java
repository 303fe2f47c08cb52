package org.talend.designer.sapelt.model.emf.sapelt.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTable;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTableEntry;
import org.talend.designer.sapelt.model.emf.sapelt.AdditionalClause;
import org.talend.designer.sapelt.model.emf.sapelt.InputTable;
import org.talend.designer.sapelt.model.emf.sapelt.OutputTable;
import org.talend.designer.sapelt.model.emf.sapelt.SapEltData;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltPackage;
import org.talend.designer.sapelt.model.emf.sapelt.TableEntry;

public class SapeltSwitch<T> extends Switch<T> {
    /**
     * The cached model package
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    protected static SapeltPackage modelPackage;

    /**
     * Creates an instance of the switch.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    public SapeltSwitch() {
        if (modelPackage == null) {
            modelPackage = SapeltPackage.eINSTANCE;
        }
    }

    /**
     * Checks whether this is a switch for the given package.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @parameter ePackage the package in question.
     * @return whether this is a switch for the given package.
     * @generated
     */
    protected boolean isSwitchFor( final EPackage ePackage ) {
        if (ePackage == modelPackage) {
            return true;
        }
        return false;
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that result.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
    protected T doSwitch( final int classifierID, final EObject theEObject ) {
        switch (classifierID) {
        case SapeltPackage.SAP_ELT_DATA: {
            SapEltData sapEltData = (SapEltData) theEObject;
            T result = caseSapEltData(sapEltData);
            if (result == null) {
                result = caseAbstractExternalData(sapEltData);
            }
            if (result == null) {
                result = defaultCase(theEObject);
            }
            return result;
        }
        case SapeltPackage.ABSTRACT_TABLE: {
            AbstractTable abstractTable = (AbstractTable) theEObject;
            T result = caseAbstractTable(abstractTable);
            if (result == null) {
                result = defaultCase(theEObject);
            }
            return result;
        }
        case SapeltPackage.INPUT_TABLE: {
            InputTable inputTable = (InputTable) theEObject;
            T result = caseInputTable(inputTable);
            if (result == null) {
                result = caseAbstractTable(inputTable);
            }
            if (result == null) {
                result = defaultCase(theEObject);
            }
            return result;
        }
        case SapeltPackage.OUTPUT_TABLE: {
            OutputTable outputTable = (OutputTable) theEObject;
            T result = caseOutputTable(outputTable);
            if (result == null) {
                result = caseAbstractTable(outputTable);
            }
            if (result == null) {
                result = defaultCase(theEObject);
            }
            return result;
        }
        case SapeltPackage.ABSTRACT_TABLE_ENTRY: {
            AbstractTableEntry abstractTableEntry = (AbstractTableEntry) theEObject;
            T result = caseAbstractTableEntry(abstractTableEntry);
            if (result == null) {
                result = defaultCase(theEObject);
            }
            return result;
        }
        case SapeltPackage.TABLE_ENTRY: {
            TableEntry tableEntry = (TableEntry) theEObject;
            T result = caseTableEntry(tableEntry);
            if (result == null) {
                result = caseAbstractTableEntry(tableEntry);
            }
            if (result == null) {
                result = defaultCase(theEObject);
            }
            return result;
        }
        case SapeltPackage.ADDITIONAL_CLAUSE: {
            AdditionalClause additionalClause = (AdditionalClause) theEObject;
            T result = caseAdditionalClause(additionalClause);
            if (result == null) {
                result = caseAbstractTableEntry(additionalClause);
            }
            if (result == null) {
                result = defaultCase(theEObject);
            }
            return result;
        }
        default:
            return defaultCase(theEObject);
        }
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Sap Elt Data</em>'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Sap Elt Data</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseSapEltData( final SapEltData object ) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Abstract Table</em>'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Abstract Table</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseAbstractTable( final AbstractTable object ) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Input Table</em>'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Input Table</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseInputTable( final InputTable object ) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Output Table</em>'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Output Table</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseOutputTable( final OutputTable object ) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Abstract Table Entry</em>'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Abstract Table Entry</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseAbstractTableEntry( final AbstractTableEntry object ) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Table Entry</em>'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Table Entry</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseTableEntry( final TableEntry object ) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Additional Clause</em>'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Additional Clause</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseAdditionalClause( final AdditionalClause object ) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Abstract External Data</em>'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch,
     * but this is the last case anyway. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Abstract External Data</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseAbstractExternalData( final AbstractExternalData object ) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T defaultCase( final EObject object ) {
        return null;
    }

}
