package org.talend.designer.sparkjoblet.model.sparkJobletProperties;

import org.eclipse.emf.ecore.EFactory;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.impl.SparkJobletPropertiesFactoryImpl;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesPackage
 * @generated
 */
public interface SparkJobletPropertiesFactory extends EFactory {
	/**
     * The singleton instance of the factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	SparkJobletPropertiesFactory eINSTANCE = SparkJobletPropertiesFactoryImpl.init();

	/**
     * Returns a new object of class '<em>Spark Joblet Process Item</em>'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return a new object of class '<em>Spark Joblet Process Item</em>'.
     * @generated
     */
	SparkJobletProcessItem createSparkJobletProcessItem();

	/**
     * Returns the package supported by this factory.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the package supported by this factory.
     * @generated
     */
	SparkJobletPropertiesPackage getSparkJobletPropertiesPackage();

} //SparkJobletPropertiesFactory
