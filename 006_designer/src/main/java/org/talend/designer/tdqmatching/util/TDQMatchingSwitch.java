package org.talend.designer.tdqmatching.util;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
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
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 * @see org.talend.designer.tdqmatching.TDQMatchingPackage
 * @generated
 */
public class TDQMatchingSwitch<T> {

    /**
     * The cached model package
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected static TDQMatchingPackage modelPackage;

    /**
     * Creates an instance of the switch.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public TDQMatchingSwitch() {
        if (modelPackage == null) {
            modelPackage = TDQMatchingPackage.eINSTANCE;
        }
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that
     * result. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
    public T doSwitch(EObject theEObject) {
        return doSwitch(theEObject.eClass(), theEObject);
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that
     * result. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
    protected T doSwitch(EClass theEClass, EObject theEObject) {
        if (theEClass.eContainer() == modelPackage) {
            return doSwitch(theEClass.getClassifierID(), theEObject);
        } else {
            List<EClass> eSuperTypes = theEClass.getESuperTypes();
            return eSuperTypes.isEmpty() ? defaultCase(theEObject) : doSwitch(eSuperTypes.get(0), theEObject);
        }
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it yields that
     * result. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
    protected T doSwitch(int classifierID, EObject theEObject) {
        switch (classifierID) {
        case TDQMatchingPackage.MATCHING_DATA: {
            MatchingData matchingData = (MatchingData) theEObject;
            T result = caseMatchingData(matchingData);
            if (result == null)
                result = caseAbstractExternalData(matchingData);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case TDQMatchingPackage.RULE_MATCHER: {
            RuleMatcher ruleMatcher = (RuleMatcher) theEObject;
            T result = caseRuleMatcher(ruleMatcher);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case TDQMatchingPackage.JOINKEY_RECORD: {
            JoinkeyRecord joinkeyRecord = (JoinkeyRecord) theEObject;
            T result = caseJoinkeyRecord(joinkeyRecord);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case TDQMatchingPackage.MATCH_PARAMETER: {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> matchParameter = (Map.Entry<String, Object>) theEObject;
            T result = caseMatchParameter(matchParameter);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case TDQMatchingPackage.SURVIVORSHIP_KEYS: {
            SurvivorshipKeys survivorshipKeys = (SurvivorshipKeys) theEObject;
            T result = caseSurvivorshipKeys(survivorshipKeys);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case TDQMatchingPackage.DEFAULT_SURVIVORSHIP_DEFINITIONS: {
            DefaultSurvivorshipDefinitions defaultSurvivorshipDefinitions = (DefaultSurvivorshipDefinitions) theEObject;
            T result = caseDefaultSurvivorshipDefinitions(defaultSurvivorshipDefinitions);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        case TDQMatchingPackage.PARTICULAR_DEFAULT_SURVIVORSHIP_DEFINITIONS: {
            ParticularDefaultSurvivorshipDefinitions particularDefaultSurvivorshipDefinitions = (ParticularDefaultSurvivorshipDefinitions) theEObject;
            T result = caseParticularDefaultSurvivorshipDefinitions(particularDefaultSurvivorshipDefinitions);
            if (result == null)
                result = defaultCase(theEObject);
            return result;
        }
        default:
            return defaultCase(theEObject);
        }
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Data</em>'. <!-- begin-user-doc --> This
     * implementation returns null; returning a non-null result will terminate the switch. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Data</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseMatchingData(MatchingData object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Rule Matcher</em>'. <!-- begin-user-doc -->
     * This implementation returns null; returning a non-null result will terminate the switch. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Rule Matcher</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseRuleMatcher(RuleMatcher object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Joinkey Record</em>'. <!-- begin-user-doc -->
     * This implementation returns null; returning a non-null result will terminate the switch. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Joinkey Record</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseJoinkeyRecord(JoinkeyRecord object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Match Parameter</em>'. <!-- begin-user-doc
     * --> This implementation returns null; returning a non-null result will terminate the switch. <!-- end-user-doc
     * -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Match Parameter</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseMatchParameter(Map.Entry<String, Object> object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Survivorship Keys</em>'. <!-- begin-user-doc
     * --> This implementation returns null; returning a non-null result will terminate the switch. <!-- end-user-doc
     * -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Survivorship Keys</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseSurvivorshipKeys(SurvivorshipKeys object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Default Survivorship Definitions</em>'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Default Survivorship Definitions</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseDefaultSurvivorshipDefinitions(DefaultSurvivorshipDefinitions object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Particular Default Survivorship
     * Definitions</em>'. <!-- begin-user-doc --> This implementation returns null; returning a non-null result will
     * terminate the switch. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Particular Default Survivorship
     * Definitions</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseParticularDefaultSurvivorshipDefinitions(ParticularDefaultSurvivorshipDefinitions object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Abstract External Data</em>'. <!--
     * begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Abstract External Data</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T caseAbstractExternalData(AbstractExternalData object) {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>EObject</em>'. <!-- begin-user-doc --> This
     * implementation returns null; returning a non-null result will terminate the switch, but this is the last case
     * anyway. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(EObject)
     * @generated
     */
    public T defaultCase(EObject object) {
        return null;
    }

} // TDQMatchingSwitch
