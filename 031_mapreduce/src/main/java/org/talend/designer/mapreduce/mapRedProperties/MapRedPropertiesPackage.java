package org.talend.designer.mapreduce.mapRedProperties;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.talend.designer.mapreduce.mapRedProperties.impl.MapRedPropertiesPackageImpl;

/**
 * <!-- begin-user-doc --> The <b>Package</b> for the model. It contains accessors for the meta objects to represent
 * <ul>
 * <li>each class,</li>
 * <li>each feature of each class,</li>
 * <li>each enum,</li>
 * <li>and each data type</li>
 * </ul>
 * <!-- end-user-doc -->
 *
 * @see org.talend.designer.mapreduce.mapRedProperties.MapRedPropertiesFactory
 * @model kind="package"
 * @generated
 */
public interface MapRedPropertiesPackage extends EPackage {

    /**
     * The package name. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    String eNAME = "mapRedProperties";

    /**
     * The package namespace URI. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    String eNS_URI = "http://www.talend.org/MapRedProperties";

    /**
     * The package namespace name. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    String eNS_PREFIX = "MapRedProperties";

    /**
     * The singleton instance of the package. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    MapRedPropertiesPackage eINSTANCE = MapRedPropertiesPackageImpl
            .init();

    /**
     * The meta object id for the '{@link org.talend.designer.mapreduce.mapRedProperties.impl.MapReduceProcessItemImpl <em>Map Reduce Process Item</em>}' class.
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @see org.talend.designer.mapreduce.mapRedProperties.impl.MapReduceProcessItemImpl
     * @see org.talend.designer.mapreduce.mapRedProperties.impl.MapRedPropertiesPackageImpl#getMapReduceProcessItem()
     * @generated
     */
    int MAP_REDUCE_PROCESS_ITEM = 0;

    /**
     * The feature id for the '<em><b>Property</b></em>' containment reference. <!-- begin-user-doc --> <!-- end-user-doc
     * -->
     *
     * @generated
     * @ordered
     */
    int MAP_REDUCE_PROCESS_ITEM__PROPERTY = 0;

    /**
     * The feature id for the '<em><b>State</b></em>' containment reference. <!-- begin-user-doc --> <!-- end-user-doc
     * -->
     *
     * @generated
     * @ordered
     */
    int MAP_REDUCE_PROCESS_ITEM__STATE = 1;

    /**
     * The feature id for the '<em><b>Parent</b></em>' reference. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     * @ordered
     */
    int MAP_REDUCE_PROCESS_ITEM__PARENT = 2;

    /**
     * The feature id for the '<em><b>Reference Resources</b></em>' containment reference list. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     *
     * @generated
     * @ordered
     */
    int MAP_REDUCE_PROCESS_ITEM__REFERENCE_RESOURCES = 3;

    /**
     * The feature id for the '<em><b>File Extension</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     * @ordered
     */
    int MAP_REDUCE_PROCESS_ITEM__FILE_EXTENSION = 4;

    /**
     * The feature id for the '<em><b>Process</b></em>' containment reference. <!-- begin-user-doc --> <!-- end-user-doc
     * -->
     *
     * @generated
     * @ordered
     */
    int MAP_REDUCE_PROCESS_ITEM__PROCESS = 6;

    /**
     * The number of structural features of the '<em>Map Reduce Process Item</em>' class. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     *
     * @generated
     * @ordered
     */
    int MAP_REDUCE_PROCESS_ITEM_FEATURE_COUNT = 7;

    /**
     * Returns the meta object for class '{@link org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem <em>Map Reduce Process Item</em>}'. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @return the meta object for class '<em>Map Reduce Process Item</em>'.
     * @see org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem
     * @generated
     */
    EClass getMapReduceProcessItem();

    /**
     * Returns the factory that creates the instances of the model. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @return the factory that creates the instances of the model.
     * @generated
     */
    MapRedPropertiesFactory getMapRedPropertiesFactory();

    /**
     * <!-- begin-user-doc --> Defines literals for the meta objects that represent
     * <ul>
     * <li>each class,</li>
     * <li>each feature of each class,</li>
     * <li>each enum,</li>
     * <li>and each data type</li>
     * </ul>
     * <!-- end-user-doc -->
     *
     * @generated
     */
    interface Literals {

        /**
         * The meta object literal for the '{@link org.talend.designer.mapreduce.mapRedProperties.impl.MapReduceProcessItemImpl <em>Map Reduce Process Item</em>}' class.
         * <!-- begin-user-doc --> <!-- end-user-doc -->
         *
         * @see org.talend.designer.mapreduce.mapRedProperties.impl.MapReduceProcessItemImpl
         * @see org.talend.designer.mapreduce.mapRedProperties.impl.MapRedPropertiesPackageImpl#getMapReduceProcessItem()
         * @generated
         */
        EClass MAP_REDUCE_PROCESS_ITEM = eINSTANCE.getMapReduceProcessItem();

    }

} // MapRedPropertiesPackage
