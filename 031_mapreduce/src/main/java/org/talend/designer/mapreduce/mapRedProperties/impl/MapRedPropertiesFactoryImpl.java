package org.talend.designer.mapreduce.mapRedProperties.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.talend.designer.mapreduce.mapRedProperties.MapRedPropertiesFactory;
import org.talend.designer.mapreduce.mapRedProperties.MapRedPropertiesPackage;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Factory</b>. <!-- end-user-doc -->
 *
 * @generated
 */
public class MapRedPropertiesFactoryImpl extends EFactoryImpl implements MapRedPropertiesFactory {

    /**
     * Creates the default factory implementation. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    public static MapRedPropertiesFactory init() {
        try {
            MapRedPropertiesFactory theMapRedPropertiesFactory = (MapRedPropertiesFactory) EPackage.Registry.INSTANCE
                    .getEFactory(MapRedPropertiesPackage.eNS_URI);
            if (theMapRedPropertiesFactory != null) {
                return theMapRedPropertiesFactory;
            }
        } catch (Exception exception) {
            EcorePlugin.INSTANCE.log(exception);
        }
        return new MapRedPropertiesFactoryImpl();
    }

    /**
     * Creates an instance of the factory. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    public MapRedPropertiesFactoryImpl() {
        super();
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    @Override
    public EObject create(EClass eClass) {
        switch (eClass.getClassifierID()) {
        case MapRedPropertiesPackage.MAP_REDUCE_PROCESS_ITEM:
            return createMapReduceProcessItem();
        default:
            throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    @Override
    public MapReduceProcessItem createMapReduceProcessItem() {
        MapReduceProcessItemImpl mapReduceProcessItem = new MapReduceProcessItemImpl();
        return mapReduceProcessItem;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    @Override
    public MapRedPropertiesPackage getMapRedPropertiesPackage() {
        return (MapRedPropertiesPackage) getEPackage();
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @deprecated
     * @generated
     */
    @Deprecated
    public static MapRedPropertiesPackage getPackage() {
        return MapRedPropertiesPackage.eINSTANCE;
    }

} // MapRedPropertiesFactoryImpl
