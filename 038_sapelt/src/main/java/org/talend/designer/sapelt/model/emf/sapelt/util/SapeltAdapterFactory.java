package org.talend.designer.sapelt.model.emf.sapelt.util;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTable;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTableEntry;
import org.talend.designer.sapelt.model.emf.sapelt.AdditionalClause;
import org.talend.designer.sapelt.model.emf.sapelt.InputTable;
import org.talend.designer.sapelt.model.emf.sapelt.OutputTable;
import org.talend.designer.sapelt.model.emf.sapelt.SapEltData;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltPackage;
import org.talend.designer.sapelt.model.emf.sapelt.TableEntry;

public class SapeltAdapterFactory extends AdapterFactoryImpl {
    /**
     * The cached model package.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    protected static SapeltPackage modelPackage;

    /**
     * Creates an instance of the adapter factory.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    public SapeltAdapterFactory() {
        if (modelPackage == null) {
            modelPackage = SapeltPackage.eINSTANCE;
        }
    }

    /**
     * Returns whether this factory is applicable for the type of the object.
     * <!-- begin-user-doc --> This implementation returns <code>true</code> if the object is either the model's package
     * or is an instance object of the model. <!-- end-user-doc -->
     * @return whether this factory is applicable for the type of the object.
     * @generated
     */
    public boolean isFactoryForType( final Object object ) {
        if (object == modelPackage) {
            return true;
        }
        if (object instanceof EObject) {
            if (((EObject) object).eClass().getEPackage() == modelPackage) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * The switch that delegates to the <code>createXXX</code> methods.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    protected SapeltSwitch<Adapter> modelSwitch = new SapeltSwitch<Adapter>() {

        public Adapter caseSapEltData( final SapEltData object ) {
            return createSapEltDataAdapter();
        }

        public Adapter caseAbstractTable( final AbstractTable object ) {
            return createAbstractTableAdapter();
        }

        public Adapter caseInputTable( final InputTable object ) {
            return createInputTableAdapter();
        }

        public Adapter caseOutputTable( final OutputTable object ) {
            return createOutputTableAdapter();
        }

        public Adapter caseAbstractTableEntry( final AbstractTableEntry object ) {
            return createAbstractTableEntryAdapter();
        }

        public Adapter caseTableEntry( final TableEntry object ) {
            return createTableEntryAdapter();
        }

        public Adapter caseAdditionalClause( final AdditionalClause object ) {
            return createAdditionalClauseAdapter();
        }

        public Adapter caseAbstractExternalData( final AbstractExternalData object ) {
            return createAbstractExternalDataAdapter();
        }

        public Adapter defaultCase( final EObject object ) {
            return createEObjectAdapter();
        }
    };

    /**
     * Creates an adapter for the <code>target</code>.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * @param target the object to adapt.
     * @return the adapter for the <code>target</code>.
     * @generated
     */
    public Adapter createAdapter( final Notifier target ) {
        return modelSwitch.doSwitch((EObject) target);
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.sapelt.model.emf.sapelt.SapEltData
     * <em>Sap Elt Data</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
     * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway. <!-- end-user-doc
     * -->
     * @return the new adapter.
     * @see org.talend.designer.sapelt.model.emf.sapelt.SapEltData
     * @generated
     */
    public Adapter createSapEltDataAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.sapelt.model.emf.sapelt.AbstractTable
     * <em>Abstract Table</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
     * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway. <!-- end-user-doc
     * -->
     * @return the new adapter.
     * @see org.talend.designer.sapelt.model.emf.sapelt.AbstractTable
     * @generated
     */
    public Adapter createAbstractTableAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.sapelt.model.emf.sapelt.InputTable
     * <em>Input Table</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
     * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway. <!-- end-user-doc
     * -->
     * @return the new adapter.
     * @see org.talend.designer.sapelt.model.emf.sapelt.InputTable
     * @generated
     */
    public Adapter createInputTableAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.sapelt.model.emf.sapelt.OutputTable
     * <em>Output Table</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
     * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway. <!-- end-user-doc
     * -->
     * @return the new adapter.
     * @see org.talend.designer.sapelt.model.emf.sapelt.OutputTable
     * @generated
     */
    public Adapter createOutputTableAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.sapelt.model.emf.sapelt.AbstractTableEntry
     * <em>Abstract Table Entry</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can
     * easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway. <!--
     * end-user-doc -->
     * @return the new adapter.
     * @see org.talend.designer.sapelt.model.emf.sapelt.AbstractTableEntry
     * @generated
     */
    public Adapter createAbstractTableEntryAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.sapelt.model.emf.sapelt.TableEntry
     * <em>Table Entry</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
     * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway. <!-- end-user-doc
     * -->
     * @return the new adapter.
     * @see org.talend.designer.sapelt.model.emf.sapelt.TableEntry
     * @generated
     */
    public Adapter createTableEntryAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.sapelt.model.emf.sapelt.AdditionalClause
     * <em>Additional Clause</em>}'. <!-- begin-user-doc --> This
     * default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when
     * inheritance will catch all the cases anyway. <!-- end-user-doc -->
     * @return the new adapter.
     * @see org.talend.designer.sapelt.model.emf.sapelt.AdditionalClause
     * @generated
     */
    public Adapter createAdditionalClauseAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData
     * <em>Abstract External Data</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can
     * easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway. <!--
     * end-user-doc -->
     * @return the new adapter.
     * @see org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData
     * @generated
     */
    public Adapter createAbstractExternalDataAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for the default case. <!-- begin-user-doc --> This default implementation returns null.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @generated
     */
    public Adapter createEObjectAdapter() {
        return null;
    }

}
