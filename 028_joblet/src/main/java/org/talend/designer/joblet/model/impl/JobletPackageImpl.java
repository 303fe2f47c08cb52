package org.talend.designer.joblet.model.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFilePackage;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletNode;
import org.talend.designer.joblet.model.JobletPackage;
import org.talend.designer.joblet.model.JobletProcess;

/**
 * An implementation of the model <b>Package</b>.
 */
public class JobletPackageImpl extends EPackageImpl implements JobletPackage {

    private EClass jobletProcessEClass = null;

    private EClass jobletNodeEClass = null;

    /**
     * Creates an instance of the model <b>Package</b>, registered with the package registry under the namespace URI.
     * <p>Note: the correct way to create the package is via the static factory method {@link #init init()}, which
     * also performs initialization of the package, or returns the registered package, if one already exists.
     */
    private JobletPackageImpl() {
        // Building the package needs the factory, and the factory looks itself up in the registry
        // under this same URI.
        super(eNS_URI, JobletFactory.eINSTANCE);
    }

    private static boolean isInited = false;

    /**
     * Creates, registers, and initializes the <b>Package</b> for this model, and for the saved job model it extends.
     */
    public static JobletPackage init() {
        // Later calls return the registered package instead of building another.
        if (isInited) {
            return (JobletPackage) EPackage.Registry.INSTANCE.getEPackage(JobletPackage.eNS_URI);
        }

        // Obtain or create and register package
        Object registeredJobletPackage = EPackage.Registry.INSTANCE.get(eNS_URI);
        // A package already in the registry under this URI is reused; otherwise one is created.
        JobletPackageImpl theJobletPackage = registeredJobletPackage instanceof JobletPackageImpl
                ? (JobletPackageImpl) registeredJobletPackage : new JobletPackageImpl();

        // This is set before the dependency below initialises. A nested call to init then takes
        // the early return rather than building a second package.
        isInited = true;

        // Initialize simple dependencies
        TalendFilePackage.eINSTANCE.eClass();

        // Create package meta-data objects
        theJobletPackage.createPackageContents();

        // Initialize created meta-data
        theJobletPackage.initializePackageContents();

        // Mark meta-data to indicate it can't be changed
        theJobletPackage.freeze();

        // Update the registry and return the package
        EPackage.Registry.INSTANCE.put(JobletPackage.eNS_URI, theJobletPackage);
        return theJobletPackage;
    }

    @Override
    public EClass getJobletProcess() {
        return jobletProcessEClass;
    }

    @Override
    public EAttribute getJobletProcess_JobType() {
        // These indexes count only this class's own features, in the order createPackageContents
        // adds them: jobType 0, framework 1, jobletNodes 2. Reordering them there breaks these
        // casts.
        return (EAttribute) jobletProcessEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getJobletProcess_Framework() {
        return (EAttribute) jobletProcessEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EReference getJobletProcess_JobletNodes() {
        return (EReference) jobletProcessEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EClass getJobletNode() {
        return jobletNodeEClass;
    }

    @Override
    public EAttribute getJobletNode_Input() {
        // Input is 0 and trigger 1, in the order they are created below.
        return (EAttribute) jobletNodeEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getJobletNode_Trigger() {
        return (EAttribute) jobletNodeEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public JobletFactory getJobletFactory() {
        return (JobletFactory) getEFactoryInstance();
    }

    private boolean isCreated = false;

    /**
     * Creates the meta-model objects for the package. This method is guarded to have no affect on any invocation
     * but its first.
     */
    public void createPackageContents() {
        if (isCreated) {
            return;
        }
        isCreated = true;

        // Create classes and their features
        jobletProcessEClass = createEClass(JOBLET_PROCESS);
        // Classes must be created in classifier-ID order (process 0, node 1). Features must be
        // created in the index order the getters read.
        createEAttribute(jobletProcessEClass, JOBLET_PROCESS__JOB_TYPE);
        createEAttribute(jobletProcessEClass, JOBLET_PROCESS__FRAMEWORK);
        createEReference(jobletProcessEClass, JOBLET_PROCESS__JOBLET_NODES);

        jobletNodeEClass = createEClass(JOBLET_NODE);
        createEAttribute(jobletNodeEClass, JOBLET_NODE__INPUT);
        createEAttribute(jobletNodeEClass, JOBLET_NODE__TRIGGER);
    }

    private boolean isInitialized = false;

    /**
     * Complete the initialization of the package and its meta-model. This method is guarded to have no affect on any
     * invocation but its first.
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
        TalendFilePackage theTalendFilePackage = (TalendFilePackage) EPackage.Registry.INSTANCE
                .getEPackage(TalendFilePackage.eNS_URI);

        // Add supertypes to classes
        jobletProcessEClass.getESuperTypes().add(theTalendFilePackage.getProcessType());
        // Both classes extend the saved job model, so its package must already be registered. init
        // initialises it before this runs.
        jobletNodeEClass.getESuperTypes().add(theTalendFilePackage.getNodeType());

        // Initialize classes and features; add operations and parameters
        initEClass(jobletProcessEClass, JobletProcess.class, "JobletProcess", !IS_ABSTRACT, !IS_INTERFACE, //$NON-NLS-1$
                IS_GENERATED_INSTANCE_CLASS);
        // Both strings are optional (0..1) with a null default, so null counts as unset.
        initEAttribute(getJobletProcess_JobType(), ecorePackage.getEString(), "jobType", null, 0, 1, //$NON-NLS-1$
                JobletProcess.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
                !IS_DERIVED, IS_ORDERED);
        initEAttribute(getJobletProcess_Framework(), ecorePackage.getEString(), "framework", null, 0, 1, //$NON-NLS-1$
                JobletProcess.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
                !IS_DERIVED, IS_ORDERED);
        // A containment list of any length (upper bound -1) that does not resolve proxies. A node
        // belongs to one container at a time.
        initEReference(getJobletProcess_JobletNodes(), this.getJobletNode(), null, "jobletNodes", null, 0, -1, //$NON-NLS-1$
                JobletProcess.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
                !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        initEClass(jobletNodeEClass, JobletNode.class, "JobletNode", !IS_ABSTRACT, !IS_INTERFACE, //$NON-NLS-1$
                IS_GENERATED_INSTANCE_CLASS);
        // Plain booleans defaulting to false, so only true is treated as set.
        initEAttribute(getJobletNode_Input(), ecorePackage.getEBoolean(), "input", null, 0, 1, JobletNode.class, //$NON-NLS-1$
                !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
        initEAttribute(getJobletNode_Trigger(), ecorePackage.getEBoolean(), "trigger", null, 0, 1, JobletNode.class, //$NON-NLS-1$
                !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

        // Create resource
        createResource(eNS_URI);
    }
}
