package org.talend.designer.sparkjoblet.model.sparkJobletProperties;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.impl.SparkJobletPropertiesPackageImpl;

/**
 * <!-- begin-user-doc -->
 * The <b>Package</b> for the model.
 * It contains accessors for the meta objects to represent
 * <ul>
 *   <li>each class,</li>
 *   <li>each feature of each class,</li>
 *   <li>each operation of each class,</li>
 *   <li>each enum,</li>
 *   <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 * @see org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesFactory
 * @model kind="package"
 * @generated
 */
public interface SparkJobletPropertiesPackage extends EPackage {
	/**
     * The package name.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	String eNAME = "sparkJobletProperties";

	/**
     * The package namespace URI.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	String eNS_URI = "http://www.talend.com/sparkJobletProperties.ecore";

	/**
     * The package namespace name.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	String eNS_PREFIX = "sparkJobletProperties";

	/**
     * The singleton instance of the package.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	SparkJobletPropertiesPackage eINSTANCE = SparkJobletPropertiesPackageImpl.init();

	/**
     * The meta object id for the '{@link org.talend.designer.sparkjoblet.model.sparkJobletProperties.impl.SparkJobletProcessItemImpl <em>Spark Joblet Process Item</em>}' class.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see org.talend.designer.sparkjoblet.model.sparkJobletProperties.impl.SparkJobletProcessItemImpl
     * @see org.talend.designer.sparkjoblet.model.sparkJobletProperties.impl.SparkJobletPropertiesPackageImpl#getSparkJobletProcessItem()
     * @generated
     */
	int SPARK_JOBLET_PROCESS_ITEM = 0;

	/**
     * The feature id for the '<em><b>Property</b></em>' containment reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_JOBLET_PROCESS_ITEM__PROPERTY = 0;

	/**
     * The feature id for the '<em><b>State</b></em>' containment reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_JOBLET_PROCESS_ITEM__STATE = 1;

	/**
     * The feature id for the '<em><b>Parent</b></em>' container reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_JOBLET_PROCESS_ITEM__PARENT = 2;

	/**
     * The feature id for the '<em><b>Reference Resources</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_JOBLET_PROCESS_ITEM__REFERENCE_RESOURCES = 3;

	/**
     * The feature id for the '<em><b>File Extension</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_JOBLET_PROCESS_ITEM__FILE_EXTENSION = 4;

	/**
     * The feature id for the '<em><b>Need Version</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_JOBLET_PROCESS_ITEM__NEED_VERSION = 5;

	/**
     * The feature id for the '<em><b>Joblet Process</b></em>' containment reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_JOBLET_PROCESS_ITEM__JOBLET_PROCESS = 6;

	/**
     * The feature id for the '<em><b>Icon</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_JOBLET_PROCESS_ITEM__ICON = 7;

	/**
     * The number of structural features of the '<em>Spark Joblet Process Item</em>' class.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_JOBLET_PROCESS_ITEM_FEATURE_COUNT = 8;

	/**
     * Returns the meta object for class '{@link org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem <em>Spark Joblet Process Item</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for class '<em>Spark Joblet Process Item</em>'.
     * @see org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem
     * @generated
     */
	EClass getSparkJobletProcessItem();

	/**
     * Returns the factory that creates the instances of the model.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the factory that creates the instances of the model.
     * @generated
     */
	SparkJobletPropertiesFactory getSparkJobletPropertiesFactory();

	/**
     * <!-- begin-user-doc -->
     * Defines literals for the meta objects that represent
     * <ul>
     *   <li>each class,</li>
     *   <li>each feature of each class,</li>
     *   <li>each operation of each class,</li>
     *   <li>each enum,</li>
     *   <li>and each data type</li>
     * </ul>
     * <!-- end-user-doc -->
     * @generated
     */
	interface Literals {
		/**
         * The meta object literal for the '{@link org.talend.designer.sparkjoblet.model.sparkJobletProperties.impl.SparkJobletProcessItemImpl <em>Spark Joblet Process Item</em>}' class.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         * @see org.talend.designer.sparkjoblet.model.sparkJobletProperties.impl.SparkJobletProcessItemImpl
         * @see org.talend.designer.sparkjoblet.model.sparkJobletProperties.impl.SparkJobletPropertiesPackageImpl#getSparkJobletProcessItem()
         * @generated
         */
		EClass SPARK_JOBLET_PROCESS_ITEM = eINSTANCE.getSparkJobletProcessItem();

	}

} //SparkJobletPropertiesPackage
