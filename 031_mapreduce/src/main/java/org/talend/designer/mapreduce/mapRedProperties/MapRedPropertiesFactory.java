package org.talend.designer.mapreduce.mapRedProperties;

import org.eclipse.emf.ecore.EFactory;
import org.talend.designer.mapreduce.mapRedProperties.impl.MapRedPropertiesFactoryImpl;

/**
 * <!-- begin-user-doc --> The <b>Factory</b> for the model. It provides a create method for each non-abstract class of the model. <!--
 * end-user-doc -->
 *
 * @see org.talend.designer.mapreduce.mapRedProperties.MapRedPropertiesPackage
 * @generated
 */
public interface MapRedPropertiesFactory extends EFactory {

    /**
     * The singleton instance of the factory. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    MapRedPropertiesFactory eINSTANCE = MapRedPropertiesFactoryImpl.init();

    /**
     * Returns a new object of class '<em>Map Reduce Process Item</em>'. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @return a new object of class '<em>Map Reduce Process Item</em>'.
     * @generated
     */
    MapReduceProcessItem createMapReduceProcessItem();

    /**
     * Returns the package supported by this factory. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @return the package supported by this factory.
     * @generated
     */
    MapRedPropertiesPackage getMapRedPropertiesPackage();

} // MapRedPropertiesFactory
