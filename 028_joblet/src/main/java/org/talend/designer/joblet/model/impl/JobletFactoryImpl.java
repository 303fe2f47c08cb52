/*
 * Builds joblet model objects for EMF. The static init reuses a factory already registered under
 * the joblet namespace URI and only otherwise makes a new one. create maps an EClass's classifier
 * ID to the matching constructor, so generic EMF code can instantiate joblet processes and nodes
 * from metadata alone.
 */
package org.talend.designer.joblet.model.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletNode;
import org.talend.designer.joblet.model.JobletPackage;
import org.talend.designer.joblet.model.JobletProcess;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class JobletFactoryImpl extends EFactoryImpl implements JobletFactory {

    /**
     * Creates the default factory implementation.
     */
    public static JobletFactory init() {
        try {
            // Prefers the factory registered for the joblet namespace URI, so callers share the
            // registered one rather than each getting a new factory.
            JobletFactory theJobletFactory = (JobletFactory) EPackage.Registry.INSTANCE.getEFactory(JobletPackage.eNS_URI);
            if (theJobletFactory != null) {
                return theJobletFactory;
            }
        } catch (Exception exception) {
            // A failing registry lookup is only logged, and control falls through to building a
            // new factory.
            EcorePlugin.INSTANCE.log(exception);
        }
        // Reached when nothing is registered or the lookup threw.
        return new JobletFactoryImpl();
    }

    public JobletFactoryImpl() {
        super();
    }

    @Override
    public EObject create(EClass eClass) {
        // Classifier IDs come from JobletPackage: 0 gives a JobletProcessImpl and 1 a
        // JobletNodeImpl. Any other ID is rejected with an exception naming the class.
        switch (eClass.getClassifierID()) {
        case JobletPackage.JOBLET_PROCESS:
            return createJobletProcess();
        case JobletPackage.JOBLET_NODE:
            return createJobletNode();
        default:
            throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    @Override
    public JobletProcess createJobletProcess() {
        JobletProcessImpl jobletProcess = new JobletProcessImpl();
        return jobletProcess;
    }

    @Override
    public JobletNode createJobletNode() {
        JobletNodeImpl jobletNode = new JobletNodeImpl();
        return jobletNode;
    }

    @Override
    public JobletPackage getJobletPackage() {
        return (JobletPackage) getEPackage();
    }
}
