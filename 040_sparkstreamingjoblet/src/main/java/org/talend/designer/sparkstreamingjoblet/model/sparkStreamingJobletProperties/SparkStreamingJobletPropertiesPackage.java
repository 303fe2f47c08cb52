package org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.impl.SparkStreamingJobletPropertiesPackageImpl;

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
 * @see org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesFactory
 * @model kind="package"
 * @generated
 */
public interface SparkStreamingJobletPropertiesPackage extends EPackage {
	/**
     * The package name.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	String eNAME = "sparkStreamingJobletProperties";

	/**
     * The package namespace URI.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	String eNS_URI = "http://www.talend.com/sparkStreamingJobletProperties.ecore";

	/**
     * The package namespace name.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	String eNS_PREFIX = "sparkStreamingJobletProperties";

	/**
     * The singleton instance of the package.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	SparkStreamingJobletPropertiesPackage eINSTANCE = SparkStreamingJobletPropertiesPackageImpl.init();

	/**
     * The meta object id for the '{@link org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.impl.SparkStreamingJobletProcessItemImpl <em>Spark Joblet Process Item</em>}' class.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.impl.SparkStreamingJobletProcessItemImpl
     * @see org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.impl.SparkStreamingJobletPropertiesPackageImpl#getSparkStreamingJobletProcessItem()
     * @generated
     */
	int SPARK_STREAMING_JOBLET_PROCESS_ITEM = 0;

	/**
     * The feature id for the '<em><b>Property</b></em>' containment reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_STREAMING_JOBLET_PROCESS_ITEM__PROPERTY = 0;

	/**
     * The feature id for the '<em><b>State</b></em>' containment reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_STREAMING_JOBLET_PROCESS_ITEM__STATE = 1;

	/**
     * The feature id for the '<em><b>Parent</b></em>' container reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_STREAMING_JOBLET_PROCESS_ITEM__PARENT = 2;

	/**
     * The feature id for the '<em><b>Reference Resources</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_STREAMING_JOBLET_PROCESS_ITEM__REFERENCE_RESOURCES = 3;

	/**
     * The feature id for the '<em><b>File Extension</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_STREAMING_JOBLET_PROCESS_ITEM__FILE_EXTENSION = 4;

	/**
     * The feature id for the '<em><b>Need Version</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_STREAMING_JOBLET_PROCESS_ITEM__NEED_VERSION = 5;

	/**
     * The feature id for the '<em><b>Joblet Process</b></em>' containment reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_STREAMING_JOBLET_PROCESS_ITEM__JOBLET_PROCESS = 6;

	/**
     * The feature id for the '<em><b>Icon</b></em>' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_STREAMING_JOBLET_PROCESS_ITEM__ICON = 7;

	/**
     * The number of structural features of the '<em>Spark Joblet Process Item</em>' class.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     * @ordered
     */
	int SPARK_STREAMING_JOBLET_PROCESS_ITEM_FEATURE_COUNT = 8;

	/**
     * Returns the meta object for class '{@link org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem <em>Spark Joblet Process Item</em>}'.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the meta object for class '<em>Spark Joblet Process Item</em>'.
     * @see org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem
     * @generated
     */
	EClass getSparkStreamingJobletProcessItem();

	/**
     * Returns the factory that creates the instances of the model.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @return the factory that creates the instances of the model.
     * @generated
     */
	SparkStreamingJobletPropertiesFactory getSparkStreamingJobletPropertiesFactory();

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
         * The meta object literal for the '{@link org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.impl.SparkStreamingJobletProcessItemImpl <em>Spark Joblet Process Item</em>}' class.
         * <!-- begin-user-doc -->
         * <!-- end-user-doc -->
         * @see org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.impl.SparkStreamingJobletProcessItemImpl
         * @see org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.impl.SparkStreamingJobletPropertiesPackageImpl#getSparkStreamingJobletProcessItem()
         * @generated
         */
		EClass SPARK_STREAMING_JOBLET_PROCESS_ITEM = eINSTANCE.getSparkStreamingJobletProcessItem();

	}

} //SparkStreamingJobletPropertiesPackage
