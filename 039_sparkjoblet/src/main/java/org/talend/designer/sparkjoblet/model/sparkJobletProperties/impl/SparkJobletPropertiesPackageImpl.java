package org.talend.designer.sparkjoblet.model.sparkJobletProperties.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.talend.core.model.properties.PropertiesPackage;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesFactory;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesPackage;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model Package.
 * <!-- end-user-doc -->
 * @generated
 */
public class SparkJobletPropertiesPackageImpl extends EPackageImpl implements SparkJobletPropertiesPackage {
	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	private EClass sparkJobletProcessItemEClass = null;

	/**
     * Creates an instance of the model <b>Package</b>, registered with
     * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
     * package URI value.
     * <p>Note: the correct way to create the package is via the static
     * factory method {@link #init init()}, which also performs
     * initialization of the package, or returns the registered package,
     * if one already exists.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see org.eclipse.emf.ecore.EPackage.Registry
     * @see org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesPackage#eNS_URI
     * @see #init()
     * @generated
     */
	private SparkJobletPropertiesPackageImpl() {
        super(eNS_URI, SparkJobletPropertiesFactory.eINSTANCE);
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	private static boolean isInited = false;

	/**
     * Creates, registers, and initializes the <b>Package</b> for this model, and for any others upon which it depends.
     *
     * <p>This method is used to initialize {@link SparkJobletPropertiesPackage#eINSTANCE} when that field is accessed.
     * Clients should not invoke it directly. Instead, they should simply access that field to obtain the package.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #eNS_URI
     * @see #createPackageContents()
     * @see #initializePackageContents()
     * @generated
     */
	public static SparkJobletPropertiesPackage init() {
        if (isInited) return (SparkJobletPropertiesPackage)EPackage.Registry.INSTANCE.getEPackage(SparkJobletPropertiesPackage.eNS_URI);

        // Obtain or create and register package
        SparkJobletPropertiesPackageImpl theSparkJobletPropertiesPackage = (SparkJobletPropertiesPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof SparkJobletPropertiesPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new SparkJobletPropertiesPackageImpl());

        isInited = true;

        // Initialize simple dependencies
        PropertiesPackage.eINSTANCE.eClass();

        // Create package meta-data objects
        theSparkJobletPropertiesPackage.createPackageContents();

        // Initialize created meta-data
        theSparkJobletPropertiesPackage.initializePackageContents();

        // Mark meta-data to indicate it can't be changed
        theSparkJobletPropertiesPackage.freeze();


        // Update the registry and return the package
        EPackage.Registry.INSTANCE.put(SparkJobletPropertiesPackage.eNS_URI, theSparkJobletPropertiesPackage);
        return theSparkJobletPropertiesPackage;
    }


	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	@Override
    public EClass getSparkJobletProcessItem() {
        return sparkJobletProcessItemEClass;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	@Override
    public SparkJobletPropertiesFactory getSparkJobletPropertiesFactory() {
        return (SparkJobletPropertiesFactory)getEFactoryInstance();
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	private boolean isCreated = false;

	/**
     * Creates the meta-model objects for the package.  This method is
     * guarded to have no affect on any invocation but its first.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public void createPackageContents() {
        if (isCreated) return;
        isCreated = true;

        // Create classes and their features
        sparkJobletProcessItemEClass = createEClass(SPARK_JOBLET_PROCESS_ITEM);
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	private boolean isInitialized = false;

	/**
     * Complete the initialization of the package and its meta-model.  This
     * method is guarded to have no affect on any invocation but its first.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	public void initializePackageContents() {
        if (isInitialized) return;
        isInitialized = true;

        // Initialize package
        setName(eNAME);
        setNsPrefix(eNS_PREFIX);
        setNsURI(eNS_URI);

        // Obtain other dependent packages
        PropertiesPackage thePropertiesPackage = (PropertiesPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.talend.org/properties");

        // Add supertypes to classes
        sparkJobletProcessItemEClass.getESuperTypes().add(thePropertiesPackage.getJobletProcessItem());

        // Initialize classes, features, and operations; add parameters
        initEClass(sparkJobletProcessItemEClass, SparkJobletProcessItem.class, "SparkJobletProcessItem", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        // Create resource
        createResource(eNS_URI);
    }

} //SparkJobletPropertiesPackageImpl
