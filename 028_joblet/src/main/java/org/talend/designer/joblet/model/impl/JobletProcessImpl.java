/*
 * Adds three features to a saved job: the job type and framework strings and a contained list of
 * joblet nodes. The default context and screenshots come from ProcessTypeImpl. The string setters
 * keep the old value and notify listeners only when required. The node list is created lazily as a
 * containment list, so adding a node makes this process its container. The reflective eGet, eSet,
 * eUnset, eIsSet and eInverseRemove switch on the three joblet feature IDs and pass every other ID
 * to ProcessTypeImpl.
 */
package org.talend.designer.joblet.model.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ProcessTypeImpl;
import org.talend.designer.joblet.model.JobletNode;
import org.talend.designer.joblet.model.JobletPackage;
import org.talend.designer.joblet.model.JobletProcess;

/**
 * An implementation of the model object '<em><b>Joblet Process</b></em>'. The default context and the screenshots
 * are the saved job's own features.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link org.talend.designer.joblet.model.impl.JobletProcessImpl#getJobType <em>Job Type</em>}</li>
 *   <li>{@link org.talend.designer.joblet.model.impl.JobletProcessImpl#getFramework <em>Framework</em>}</li>
 *   <li>{@link org.talend.designer.joblet.model.impl.JobletProcessImpl#getJobletNodes <em>Joblet Nodes</em>}</li>
 * </ul>
 * </p>
 */
public class JobletProcessImpl extends ProcessTypeImpl implements JobletProcess {

    /**
     * The default value of the '{@link #getJobType() <em>Job Type</em>}' attribute.
     * @see #getJobType()
     */
    protected static final String JOB_TYPE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getJobType() <em>Job Type</em>}' attribute.
     * @see #getJobType()
     */
    protected String jobType = JOB_TYPE_EDEFAULT;

    /**
     * The default value of the '{@link #getFramework() <em>Framework</em>}' attribute.
     * @see #getFramework()
     */
    protected static final String FRAMEWORK_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getFramework() <em>Framework</em>}' attribute.
     * @see #getFramework()
     */
    protected String framework = FRAMEWORK_EDEFAULT;

    /**
     * The cached value of the '{@link #getJobletNodes() <em>Joblet Nodes</em>}' containment reference list.
     * @see #getJobletNodes()
     */
    protected EList<JobletNode> jobletNodes;

    /**
     * Protected, so instances are made through JobletFactoryImpl.createJobletProcess.
     */
    protected JobletProcessImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        // Reading this Literals constant first forces JobletPackage initialization, which must
        // finish before the EClass exists.
        return JobletPackage.Literals.JOBLET_PROCESS;
    }

    @Override
    public String getJobType() {
        return jobType;
    }

    @Override
    public void setJobType(String newJobType) {
        // The old value is captured so the SET notification can carry it, for example going from
        // null to the newly given type.
        String oldJobType = jobType;
        jobType = newJobType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, JobletPackage.JOBLET_PROCESS__JOB_TYPE, oldJobType, jobType));
    }

    @Override
    public String getFramework() {
        return framework;
    }

    @Override
    public void setFramework(String newFramework) {
        String oldFramework = framework;
        framework = newFramework;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, JobletPackage.JOBLET_PROCESS__FRAMEWORK, oldFramework,
                    framework));
    }

    @Override
    public EList<JobletNode> getJobletNodes() {
        // Lazy creation: a process with no nodes never allocates the list, and eIsSet reads the
        // field directly so that it does not create it.
        if (jobletNodes == null) {
            // The owner and feature ID let the list report changes under
            // JOBLET_PROCESS__JOBLET_NODES and maintain each node's container link to this
            // process.
            jobletNodes = new EObjectContainmentEList<JobletNode>(JobletNode.class, this,
                    JobletPackage.JOBLET_PROCESS__JOBLET_NODES);
        }
        return jobletNodes;
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
        case JobletPackage.JOBLET_PROCESS__JOBLET_NODES:
            // Called when a contained node is being detached through its other end. basicRemove
            // drops it from the list without starting the inverse update again.
            return ((InternalEList<?>) getJobletNodes()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case JobletPackage.JOBLET_PROCESS__JOB_TYPE:
            return getJobType();
        case JobletPackage.JOBLET_PROCESS__FRAMEWORK:
            return getFramework();
        case JobletPackage.JOBLET_PROCESS__JOBLET_NODES:
            // Returns the live list, created if absent, so reflective callers edit the model
            // directly.
            return getJobletNodes();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case JobletPackage.JOBLET_PROCESS__JOB_TYPE:
            setJobType((String) newValue);
            return;
        case JobletPackage.JOBLET_PROCESS__FRAMEWORK:
            setFramework((String) newValue);
            return;
        case JobletPackage.JOBLET_PROCESS__JOBLET_NODES:
            // Replaces the contents: clearing first, then adding all. A collection of two nodes
            // leaves exactly those two, and a value that is not a collection fails the cast.
            getJobletNodes().clear();
            getJobletNodes().addAll((Collection<? extends JobletNode>) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case JobletPackage.JOBLET_PROCESS__JOB_TYPE:
            setJobType(JOB_TYPE_EDEFAULT);
            return;
        case JobletPackage.JOBLET_PROCESS__FRAMEWORK:
            setFramework(FRAMEWORK_EDEFAULT);
            return;
        case JobletPackage.JOBLET_PROCESS__JOBLET_NODES:
            // Unsetting empties the list but keeps the list object itself.
            getJobletNodes().clear();
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case JobletPackage.JOBLET_PROCESS__JOB_TYPE:
            // With a null default, the job type counts as set whenever it is non-null; the same
            // rule applies to the framework below.
            return JOB_TYPE_EDEFAULT == null ? jobType != null : !JOB_TYPE_EDEFAULT.equals(jobType);
        case JobletPackage.JOBLET_PROCESS__FRAMEWORK:
            return FRAMEWORK_EDEFAULT == null ? framework != null : !FRAMEWORK_EDEFAULT.equals(framework);
        case JobletPackage.JOBLET_PROCESS__JOBLET_NODES:
            // A null field means the list was never requested, and an empty list counts as unset
            // too.
            return jobletNodes != null && !jobletNodes.isEmpty();
        }
        return super.eIsSet(featureID);
    }
}
