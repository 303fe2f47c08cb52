package org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties;

import org.eclipse.emf.ecore.EFactory;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.impl.SparkStreamingJobletPropertiesFactoryImpl;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesPackage
 * @generated
 */
public interface SparkStreamingJobletPropertiesFactory extends EFactory {
	/**
     * The singleton instance of the factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	SparkStreamingJobletPropertiesFactory eINSTANCE = SparkStreamingJobletPropertiesFactoryImpl.init();

	/**
     * Returns a new object of class '<em>Spark Joblet Process Item</em>'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return a new object of class '<em>Spark Joblet Process Item</em>'.
     * @generated
     */
	SparkStreamingJobletProcessItem createSparkStreamingJobletProcessItem();

	/**
     * Returns the package supported by this factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the package supported by this factory.
     * @generated
     */
	SparkStreamingJobletPropertiesPackage getSparkStreamingJobletPropertiesPackage();

} //SparkStreamingJobletPropertiesFactory
