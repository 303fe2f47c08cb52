package org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesFactory;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesPackage;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model Factory.
 * <!-- end-user-doc -->
 * @generated
 */
public class SparkStreamingJobletPropertiesFactoryImpl extends EFactoryImpl implements SparkStreamingJobletPropertiesFactory {
	/**
     * Creates the default factory implementation.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public static SparkStreamingJobletPropertiesFactory init() {
        try {
            SparkStreamingJobletPropertiesFactory theSparkStreamingJobletPropertiesFactory = (SparkStreamingJobletPropertiesFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.talend.com/sparkStreamingJobletProperties.ecore");
            if (theSparkStreamingJobletPropertiesFactory != null) {
                return theSparkStreamingJobletPropertiesFactory;
            }
        }
        catch (Exception exception) {
            EcorePlugin.INSTANCE.log(exception);
        }
        return new SparkStreamingJobletPropertiesFactoryImpl();
    }

	/**
     * Creates an instance of the factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public SparkStreamingJobletPropertiesFactoryImpl() {
        super();
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	@Override
    public EObject create(EClass eClass) {
        switch (eClass.getClassifierID()) {
            case SparkStreamingJobletPropertiesPackage.SPARK_STREAMING_JOBLET_PROCESS_ITEM: return createSparkStreamingJobletProcessItem();
            default:
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public SparkStreamingJobletProcessItem createSparkStreamingJobletProcessItem() {
        SparkStreamingJobletProcessItemImpl sparkStreamingJobletProcessItem = new SparkStreamingJobletProcessItemImpl();
        return sparkStreamingJobletProcessItem;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public SparkStreamingJobletPropertiesPackage getSparkStreamingJobletPropertiesPackage() {
        return (SparkStreamingJobletPropertiesPackage)getEPackage();
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @deprecated
     * @generated
     */
	@Deprecated
	public static SparkStreamingJobletPropertiesPackage getPackage() {
        return SparkStreamingJobletPropertiesPackage.eINSTANCE;
    }

} //SparkStreamingJobletPropertiesFactoryImpl
