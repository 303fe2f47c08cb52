/*
 * Holds the screenshot for a root lineage element as an untyped object that defaults to null. The
 * setter notifies listeners, and eGet, eSet, eUnset and eIsSet route the screenshot feature by ID
 * while passing every other feature to DataElementImpl. toString appends the screenshot unless the
 * element is a proxy.
 */
package org.talend.designer.analysis.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.RootDataElement;

public class RootDataElementImpl extends DataElementImpl implements RootDataElement {

    protected static final Object SCREENSHOT_EDEFAULT = null;
    /**
     * Kept as Object, so the element accepts any screenshot value without checking its type.
     */
    protected Object screenshot = SCREENSHOT_EDEFAULT;

    protected RootDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.ROOT_DATA_ELEMENT;
    }

    public Object getScreenshot() {
        return this.screenshot;
    }

    public void setScreenshot(Object newScreenshot) {
        Object oldScreenshot = this.screenshot;
        this.screenshot = newScreenshot;
        // The old screenshot is sent with the new one, but only when adapters are listening.
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.ROOT_DATA_ELEMENT__SCREENSHOT,
                    oldScreenshot, this.screenshot));
        }
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case DatalineagePackage.ROOT_DATA_ELEMENT__SCREENSHOT:
            return getScreenshot();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.ROOT_DATA_ELEMENT__SCREENSHOT:
            // Passed without a cast, so eSet accepts a value of any type for this feature.
            setScreenshot(newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.ROOT_DATA_ELEMENT__SCREENSHOT:
            // Unsetting calls the setter with null, so it notifies listeners the same way a normal
            // change does.
            setScreenshot(SCREENSHOT_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.ROOT_DATA_ELEMENT__SCREENSHOT:
            // The default is null, so the screenshot counts as set whenever it is non-null.
            return SCREENSHOT_EDEFAULT == null ? screenshot != null : !SCREENSHOT_EDEFAULT.equals(screenshot);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        // Proxy elements skip the screenshot part of the output.
        if (eIsProxy()) {
            return super.toString();
        }

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (screenshot: ");
        result.append(screenshot);
        result.append(')');
        return result.toString();
    }

} // RootDataElementImpl
