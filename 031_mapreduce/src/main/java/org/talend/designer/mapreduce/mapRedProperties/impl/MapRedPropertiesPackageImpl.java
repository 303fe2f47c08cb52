package org.talend.designer.mapreduce.mapRedProperties.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.talend.core.model.properties.PropertiesPackage;
import org.talend.designer.mapreduce.mapRedProperties.MapRedPropertiesFactory;
import org.talend.designer.mapreduce.mapRedProperties.MapRedPropertiesPackage;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Package</b>. <!-- end-user-doc -->
 *
 * @generated
 */
public class MapRedPropertiesPackageImpl extends EPackageImpl implements MapRedPropertiesPackage {

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    private EClass mapReduceProcessItemEClass = null;

    /**
     * Creates an instance of the model <b>Package</b>, registered with {@link org.eclipse.emf.ecore.EPackage.Registry
     * EPackage.Registry} by the package package URI value. <!-- begin-user-doc --> This method is used to initialize
     * {@link MapRedPropertiesPackage#eINSTANCE} when that field is accessed. Clients should not invoke it directly.
     * Instead, they should simply access that field to obtain the package. <!-- end-user-doc -->
     *
     * @see org.talend.designer.mapreduce.mapRedProperties.MapRedPropertiesPackage#eNS_URI
     * @see #init()
     * @generated
     */
    private MapRedPropertiesPackageImpl() {
        super(eNS_URI, MapRedPropertiesFactory.eINSTANCE);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    private static boolean isInited = false;

    /**
     * Creates, registers, and initializes the <b>Package</b> for this model, and for any others upon which it depends.
     * <p>
     * This method is used to initialize {@link MapRedPropertiesPackage#eINSTANCE} when that field is accessed.
     * Clients should not invoke it directly. Instead, they should simply access that field to obtain the package. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     *
     * @see #eNS_URI
     * @see #createPackageContents()
     * @see #initializePackageContents()
     * @generated
     */
    public static MapRedPropertiesPackage init() {
        if (isInited) {
            return (MapRedPropertiesPackage) EPackage.Registry.INSTANCE.getEPackage(MapRedPropertiesPackage.eNS_URI);
        }

        // Obtain or create and register package
        MapRedPropertiesPackageImpl theMapRedPropertiesPackage = (MapRedPropertiesPackageImpl) (EPackage.Registry.INSTANCE
                .get(eNS_URI) instanceof MapRedPropertiesPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI)
                : new MapRedPropertiesPackageImpl());

        isInited = true;

        // Initialize simple dependencies
        PropertiesPackage.eINSTANCE.eClass();

        // Create package meta-data objects
        theMapRedPropertiesPackage.createPackageContents();

        // Initialize created meta-data
        theMapRedPropertiesPackage.initializePackageContents();

        // Mark meta-data to indicate it can't be changed
        theMapRedPropertiesPackage.freeze();

        // Update the registry and return the package
        EPackage.Registry.INSTANCE.put(MapRedPropertiesPackage.eNS_URI, theMapRedPropertiesPackage);
        return theMapRedPropertiesPackage;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    @Override
    public EClass getMapReduceProcessItem() {
        return mapReduceProcessItemEClass;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    @Override
    public MapRedPropertiesFactory getMapRedPropertiesFactory() {
        return (MapRedPropertiesFactory) getEFactoryInstance();
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    private boolean isCreated = false;

    /**
     * Creates the meta-model objects for the package. This method is guarded to have no affect on any invocation but its
     * first. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    public void createPackageContents() {
        if (isCreated) {
            return;
        }
        isCreated = true;

        // Create classes and their features
        mapReduceProcessItemEClass = createEClass(MAP_REDUCE_PROCESS_ITEM);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    private boolean isInitialized = false;

    /**
     * Complete the initialization of the package and its meta-model. This method is guarded to have no affect on any
     * invocation but its first. <!-- begin-user-doc --> <!-- end-user-doc -->
     *
     * @generated
     */
    public void initializePackageContents() {
        if (isInitialized) {
            return;
        }
        isInitialized = true;

        // Initialize package
        setName(eNAME);
        setNsPrefix(eNS_PREFIX);
        setNsURI(eNS_URI);

        // Obtain other dependent packages
        PropertiesPackage thePropertiesPackage = (PropertiesPackage) EPackage.Registry.INSTANCE
                .getEPackage(PropertiesPackage.eNS_URI);

        // Add supertypes to classes
        mapReduceProcessItemEClass.getESuperTypes().add(thePropertiesPackage.getProcessItem());

        // Initialize classes and features; add operations and parameters
        initEClass(mapReduceProcessItemEClass, MapReduceProcessItem.class, "MapReduceProcessItem", !IS_ABSTRACT,
                !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        // Create resource
        createResource(eNS_URI);

    }

} // MapRedPropertiesPackageImpl
