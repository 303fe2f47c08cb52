package org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.util;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesPackage;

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
 * @see org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesPackage
 * @generated
 */
public class SparkStreamingJobletPropertiesSwitch<T> extends Switch<T> {
	/**
     * The cached model package <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @generated
     */
	protected static SparkStreamingJobletPropertiesPackage modelPackage;

	/**
     * Creates an instance of the switch. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @generated
     */
	public SparkStreamingJobletPropertiesSwitch() {
		if (modelPackage == null) {
			modelPackage = SparkStreamingJobletPropertiesPackage.eINSTANCE;
		}
	}

	/**
     * Checks whether this is a switch for the given package. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @parameter ePackage the package in question.
     * @return whether this is a switch for the given package. @ generated
     */
	@Override
	protected boolean isSwitchFor(EPackage ePackage) {
		if (ePackage == modelPackage) {
			return true;
		}
		return false;
	}

	/**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null result; it
     * yields that result. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     * @generated
     */
	@Override
	protected T doSwitch(int classifierID, EObject theEObject) {
		switch (classifierID) {
			// classifier id of SparkStreamingJobletProcessItem
			case SparkStreamingJobletPropertiesPackage.SPARK_STREAMING_JOBLET_PROCESS_ITEM: {
				SparkStreamingJobletProcessItem sparkStreamingJobletProcessItem = (SparkStreamingJobletProcessItem) theEObject;
				T result = caseSparkStreamingJobletProcessItem(sparkStreamingJobletProcessItem);
				if (result == null)
					result = caseJobletProcessItem(sparkStreamingJobletProcessItem);
				if (result == null)
					result = caseItem(sparkStreamingJobletProcessItem);
				if (result == null)
					result = defaultCase(theEObject);
				return result;
			}
			default:
				return defaultCase(theEObject);
		}
	}

	/**
     * Returns the result of interpreting the object as an instance of '<em>Spark Streaming Joblet Process
     * Item</em>'. <!-- begin-user-doc --> This implementation returns null; returning a non-null
     * result will terminate the switch. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Spark Streaming Joblet Process
     *         Item</em>'. @ generated
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     */
	public T caseSparkStreamingJobletProcessItem(SparkStreamingJobletProcessItem object) {
		return null;
	}

	/**
     * Returns the result of interpreting the object as an instance of '<em>Item</em>'. <!--
     * begin-user-doc --> This implementation returns null; returning a non-null result will
     * terminate the switch. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Item</em>'. @ generated
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     */
	public T caseItem(Item object) {
		return null;
	}

	/**
     * Returns the result of interpreting the object as an instance of '<em>Joblet Process Item</em>'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will
     * terminate the switch. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Joblet Process Item</em>'.
     * @ generated
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     */
	public T caseJobletProcessItem(JobletProcessItem object) {
		return null;
	}

	/**
     * Returns the result of interpreting the object as an instance of '<em>EObject</em>'. <!--
     * begin-user-doc --> This implementation returns null; returning a non-null result will
     * terminate the switch, but this is the last case anyway. <!-- end-user-doc -->
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>EObject</em>'. @ generated
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     */
	public T defaultCase(EObject object) {
		return null;
	}

}
