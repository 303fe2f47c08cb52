package org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.util;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesPackage;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesPackage
 * @generated
 */
public class SparkStreamingJobletPropertiesAdapterFactory extends AdapterFactoryImpl {
	/**
     * The cached model package. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @generated
     */
	protected static SparkStreamingJobletPropertiesPackage modelPackage;

	/**
     * Creates an instance of the adapter factory. <!-- begin-user-doc
     * --> <!-- end-user-doc -->
     * @generated
     */
	public SparkStreamingJobletPropertiesAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = SparkStreamingJobletPropertiesPackage.eINSTANCE;
		}
	}

	/**
     * Returns whether this factory is applicable for the type of the object. <!--
     * begin-user-doc -->
     * <p>
     * This implementation returns <code>true</code> if the object is either the model's package
     * or is an instance object of the model. <!-- end-user-doc -->
     * 
     * @return whether this factory is applicable for the type of the object.
     * @generated
     */
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			return((EObject) object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
     * The switch that delegates to the <code>createXXX</code> methods. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @generated
     */
	protected SparkStreamingJobletPropertiesSwitch<Adapter> modelSwitch =
		new SparkStreamingJobletPropertiesSwitch<Adapter>() {
			@Override
			public Adapter caseSparkStreamingJobletProcessItem(SparkStreamingJobletProcessItem object) {
				return createSparkStreamingJobletProcessItemAdapter();
			}
			@Override
			public Adapter caseItem(Item object) {
				return createItemAdapter();
			}
			@Override
			public Adapter caseJobletProcessItem(JobletProcessItem object) {
				return createJobletProcessItemAdapter();
			}
			@Override
			public Adapter defaultCase(EObject object) {
				return createEObjectAdapter();
			}
		};

	/**
     * Creates an adapter for the <code>target</code>. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @param target the object to adapt.
     * @return the adapter for the <code>target</code>.
     * @generated
     */
	@Override
	public Adapter createAdapter(Notifier target) {
		return modelSwitch.doSwitch((EObject) target);
	}

	/**
     * Creates a new adapter for an object of class '
     * <em>model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem</em>'.
     * <!-- begin-user-doc --> This default implementation returns null so that we can easily ignore
     * cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * @return the new adapter.
     * @see org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem
     * @generated
     */
	public Adapter createSparkStreamingJobletProcessItemAdapter() {
		return null;
	}

	/**
     * Creates a new adapter for an object of class '
     * <em>model.properties.Item</em>'. <!-- begin-user-doc --> This default implementation returns
     * null so that we can easily ignore cases; it's useful to ignore a case when inheritance will
     * catch all the cases anyway. <!-- end-user-doc -->
     * @return the new adapter.
     * @see org.talend.core.model.properties.Item
     * @generated
     */
	public Adapter createItemAdapter() {
		return null;
	}

	/**
     * Creates a new adapter for an object of class '
     * <em>model.properties.JobletProcessItem</em>'. <!-- begin-user-doc --> This default
     * implementation returns null so that we can easily ignore cases; it's useful to ignore a case
     * when inheritance will catch all the cases anyway. <!-- end-user-doc -->
     * @return the new adapter.
     * @see org.talend.core.model.properties.JobletProcessItem
     * @generated
     */
	public Adapter createJobletProcessItemAdapter() {
		return null;
	}

	/**
     * Creates a new adapter for the default case. <!-- begin-user-doc --> This default
     * implementation returns null. <!-- end-user-doc -->
     * @return the new adapter.
     * @generated
     */
	public Adapter createEObjectAdapter() {
		return null;
	}

}
