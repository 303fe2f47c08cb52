package org.talend.designer.tdqmatching.util;

import java.util.Map;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.tdqmatching.DefaultSurvivorshipDefinitions;
import org.talend.designer.tdqmatching.JoinkeyRecord;
import org.talend.designer.tdqmatching.MatchingData;
import org.talend.designer.tdqmatching.ParticularDefaultSurvivorshipDefinitions;
import org.talend.designer.tdqmatching.RuleMatcher;
import org.talend.designer.tdqmatching.SurvivorshipKeys;
import org.talend.designer.tdqmatching.TDQMatchingPackage;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see org.talend.designer.tdqmatching.TDQMatchingPackage
 * @generated
 */
public class TDQMatchingAdapterFactory extends AdapterFactoryImpl {

    /**
     * The cached model package.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected static TDQMatchingPackage modelPackage;

    /**
     * Creates an instance of the adapter factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public TDQMatchingAdapterFactory() {
        if (modelPackage == null) {
            modelPackage = TDQMatchingPackage.eINSTANCE;
        }
    }

    /**
     * Returns whether this factory is applicable for the type of the object.
     * <!-- begin-user-doc -->
     * This implementation returns <code>true</code> if the object is either the model's package or is an instance object
     * of the model.
     * <!-- end-user-doc -->
     * @return whether this factory is applicable for the type of the object.
     * @generated
     */
    public boolean isFactoryForType(Object object) {
        if (object == modelPackage) {
            return true;
        }
        if (object instanceof EObject) {
            if (((EObject) object).eClass().getEPackage() == modelPackage) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The switch that delegates to the <code>createXXX</code> methods.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected TDQMatchingSwitch<Adapter> modelSwitch = new TDQMatchingSwitch<Adapter>() {

        @Override
        public Adapter caseMatchingData(MatchingData object) {
            return createMatchingDataAdapter();
        }

        @Override
        public Adapter caseRuleMatcher(RuleMatcher object) {
            return createRuleMatcherAdapter();
        }

        @Override
        public Adapter caseJoinkeyRecord(JoinkeyRecord object) {
            return createJoinkeyRecordAdapter();
        }

        @Override
        public Adapter caseMatchParameter(Map.Entry<String, Object> object) {
            return createMatchParameterAdapter();
        }

        @Override
        public Adapter caseSurvivorshipKeys(SurvivorshipKeys object) {
            return createSurvivorshipKeysAdapter();
        }

        @Override
        public Adapter caseDefaultSurvivorshipDefinitions(DefaultSurvivorshipDefinitions object) {
            return createDefaultSurvivorshipDefinitionsAdapter();
        }

        @Override
        public Adapter caseParticularDefaultSurvivorshipDefinitions(ParticularDefaultSurvivorshipDefinitions object) {
            return createParticularDefaultSurvivorshipDefinitionsAdapter();
        }

        @Override
        public Adapter caseAbstractExternalData(AbstractExternalData object) {
            return createAbstractExternalDataAdapter();
        }

        @Override
        public Adapter defaultCase(EObject object) {
            return createEObjectAdapter();
        }
    };

    /**
     * Creates an adapter for the <code>target</code>.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @param target the object to adapt.
     * @return the adapter for the <code>target</code>.
     * @generated
     */
    public Adapter createAdapter(Notifier target) {
        return modelSwitch.doSwitch((EObject) target);
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.tdqmatching.MatchingData <em>Data</em>}'.
     * <!-- begin-user-doc --> This can be used to create an adapter for a type, rather than an instance, of an object.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see org.talend.designer.tdqmatching.MatchingData
     * @generated
     */
    public Adapter createMatchingDataAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.tdqmatching.RuleMatcher <em>Rule
     * Matcher</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily ignore
     * cases; it's useful to ignore a case when inheritance will catch all the cases anyway. <!-- end-user-doc -->
     * @return the new adapter.
     * @see org.talend.designer.tdqmatching.RuleMatcher
     * @generated
     */
    public Adapter createRuleMatcherAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.tdqmatching.JoinkeyRecord
     * <em>Joinkey Record</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
     * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway. <!-- end-user-doc
     * -->
     * @return the new adapter.
     * @see org.talend.designer.tdqmatching.JoinkeyRecord
     * @generated
     */
    public Adapter createJoinkeyRecordAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '<em>Match Parameter</em>'. <!-- begin-user-doc --> This
     * default implementation returns null so that we can easily ignore cases; it's useful to ignore a case when
     * inheritance will catch all the cases anyway. <!-- end-user-doc -->
     * @return the new adapter.
     * @generated
     */
    public Adapter createMatchParameterAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.tdqmatching.SurvivorshipKeys
     * <em>Survivorship Keys</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can
     * easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway. <!--
     * end-user-doc -->
     * @return the new adapter.
     * @see org.talend.designer.tdqmatching.SurvivorshipKeys
     * @generated
     */
    public Adapter createSurvivorshipKeysAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.tdqmatching.DefaultSurvivorshipDefinitions <em>Default Survivorship Definitions</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see org.talend.designer.tdqmatching.DefaultSurvivorshipDefinitions
     * @generated
     */
    public Adapter createDefaultSurvivorshipDefinitionsAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.tdqmatching.ParticularDefaultSurvivorshipDefinitions <em>Particular Default Survivorship Definitions</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see org.talend.designer.tdqmatching.ParticularDefaultSurvivorshipDefinitions
     * @generated
     */
    public Adapter createParticularDefaultSurvivorshipDefinitionsAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData <em>Abstract External Data</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData
     * @generated
     */
    public Adapter createAbstractExternalDataAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for the default case.
     * <!-- begin-user-doc -->
     * This default implementation returns null.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @generated
     */
    public Adapter createEObjectAdapter() {
        return null;
    }

} // TDQMatchingAdapterFactory
