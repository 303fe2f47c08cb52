package org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.talend.core.model.properties.PropertiesPackage;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesFactory;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesPackage;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model Package.
 * <!-- end-user-doc -->
 * @generated
 */
public class SparkStreamingJobletPropertiesPackageImpl extends EPackageImpl implements SparkStreamingJobletPropertiesPackage {
	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	private EClass sparkStreamingJobletProcessItemEClass = null;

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
     * @see org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesPackage#eNS_URI
     * @see #init()
     * @generated
     */
	private SparkStreamingJobletPropertiesPackageImpl() {
        super(eNS_URI, SparkStreamingJobletPropertiesFactory.eINSTANCE);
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
     * <p>This method is used to initialize {@link SparkStreamingJobletPropertiesPackage#eINSTANCE} when that field is accessed.
     * Clients should not invoke it directly. Instead, they should simply access that field to obtain the package.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #eNS_URI
     * @see #createPackageContents()
     * @see #initializePackageContents()
     * @generated
     */
	public static SparkStreamingJobletPropertiesPackage init() {
        if (isInited) return (SparkStreamingJobletPropertiesPackage)EPackage.Registry.INSTANCE.getEPackage(SparkStreamingJobletPropertiesPackage.eNS_URI);

        // Obtain or create and register package
        SparkStreamingJobletPropertiesPackageImpl theSparkStreamingJobletPropertiesPackage = (SparkStreamingJobletPropertiesPackageImpl)(EPackage.Registry.INSTANCE.get(eNS_URI) instanceof SparkStreamingJobletPropertiesPackageImpl ? EPackage.Registry.INSTANCE.get(eNS_URI) : new SparkStreamingJobletPropertiesPackageImpl());

        isInited = true;

        // Initialize simple dependencies
        PropertiesPackage.eINSTANCE.eClass();

        // Create package meta-data objects
        theSparkStreamingJobletPropertiesPackage.createPackageContents();

        // Initialize created meta-data
        theSparkStreamingJobletPropertiesPackage.initializePackageContents();

        // Mark meta-data to indicate it can't be changed
        theSparkStreamingJobletPropertiesPackage.freeze();


        // Update the registry and return the package
        EPackage.Registry.INSTANCE.put(SparkStreamingJobletPropertiesPackage.eNS_URI, theSparkStreamingJobletPropertiesPackage);
        return theSparkStreamingJobletPropertiesPackage;
    }


	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	@Override
    public EClass getSparkStreamingJobletProcessItem() {
        return sparkStreamingJobletProcessItemEClass;
    }

	/**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
	@Override
    public SparkStreamingJobletPropertiesFactory getSparkStreamingJobletPropertiesFactory() {
        return (SparkStreamingJobletPropertiesFactory)getEFactoryInstance();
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
        sparkStreamingJobletProcessItemEClass = createEClass(SPARK_STREAMING_JOBLET_PROCESS_ITEM);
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
        sparkStreamingJobletProcessItemEClass.getESuperTypes().add(thePropertiesPackage.getJobletProcessItem());

        // Initialize classes, features, and operations; add parameters
        initEClass(sparkStreamingJobletProcessItemEClass, SparkStreamingJobletProcessItem.class, "SparkStreamingJobletProcessItem", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        // Create resource
        createResource(eNS_URI);
    }

} //SparkStreamingJobletPropertiesPackageImpl
