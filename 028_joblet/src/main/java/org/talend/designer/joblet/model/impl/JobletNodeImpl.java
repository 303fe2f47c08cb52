/*
 * Holds the two boolean flags, input and trigger, that a saved joblet node adds to a saved node.
 * Each setter stores the new value and then, only when listeners need it, sends a SET notification
 * with the old and new values under the joblet feature ID. The reflective eGet, eSet, eUnset and
 * eIsSet route the two joblet feature IDs to these fields. They pass every other ID to
 * NodeTypeImpl, which owns the inherited features numbered below NODE_TYPE_FEATURE_COUNT.
 */
package org.talend.designer.joblet.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.NodeTypeImpl;
import org.talend.designer.joblet.model.JobletNode;
import org.talend.designer.joblet.model.JobletPackage;

/**
 * An implementation of the model object '<em><b>Joblet Node</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link org.talend.designer.joblet.model.impl.JobletNodeImpl#isInput <em>Input</em>}</li>
 *   <li>{@link org.talend.designer.joblet.model.impl.JobletNodeImpl#isTrigger <em>Trigger</em>}</li>
 * </ul>
 * </p>
 */
public class JobletNodeImpl extends NodeTypeImpl implements JobletNode {

    /**
     * The default value of the '{@link #isInput() <em>Input</em>}' attribute.
     * @see #isInput()
     */
    protected static final boolean INPUT_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isInput() <em>Input</em>}' attribute.
     * @see #isInput()
     */
    protected boolean input = INPUT_EDEFAULT;

    /**
     * The default value of the '{@link #isTrigger() <em>Trigger</em>}' attribute.
     * @see #isTrigger()
     */
    protected static final boolean TRIGGER_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isTrigger() <em>Trigger</em>}' attribute.
     * @see #isTrigger()
     */
    protected boolean trigger = TRIGGER_EDEFAULT;

    /**
     * Protected, so instances are made through JobletFactoryImpl.createJobletNode.
     */
    protected JobletNodeImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        // Reading this Literals constant first forces JobletPackage initialization, since Literals
        // reads from JobletPackage.eINSTANCE.
        return JobletPackage.Literals.JOBLET_NODE;
    }

    @Override
    public boolean isInput() {
        return input;
    }

    @Override
    public void setInput(boolean newInput) {
        // The old value is kept before assignment so the notification can report both; making a
        // node an input gives listeners false then true.
        boolean oldInput = input;
        input = newInput;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, JobletPackage.JOBLET_NODE__INPUT, oldInput, input));
    }

    @Override
    public boolean isTrigger() {
        return trigger;
    }

    @Override
    public void setTrigger(boolean newTrigger) {
        boolean oldTrigger = trigger;
        trigger = newTrigger;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, JobletPackage.JOBLET_NODE__TRIGGER, oldTrigger, trigger));
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case JobletPackage.JOBLET_NODE__INPUT:
            // The flags are autoboxed to Boolean for the reflective API.
            return isInput();
        case JobletPackage.JOBLET_NODE__TRIGGER:
            return isTrigger();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case JobletPackage.JOBLET_NODE__INPUT:
            // Unboxing cast: a null or non-Boolean value throws instead of setting the flag.
            setInput((Boolean) newValue);
            return;
        case JobletPackage.JOBLET_NODE__TRIGGER:
            setTrigger((Boolean) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case JobletPackage.JOBLET_NODE__INPUT:
            // Unset restores false through the setter, so listeners are notified just as for any
            // other set.
            setInput(INPUT_EDEFAULT);
            return;
        case JobletPackage.JOBLET_NODE__TRIGGER:
            setTrigger(TRIGGER_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case JobletPackage.JOBLET_NODE__INPUT:
            // Because the default is false, a flag counts as set only when it is true, and code
            // that consults eIsSet treats false flags as absent.
            return input != INPUT_EDEFAULT;
        case JobletPackage.JOBLET_NODE__TRIGGER:
            return trigger != TRIGGER_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }
}
