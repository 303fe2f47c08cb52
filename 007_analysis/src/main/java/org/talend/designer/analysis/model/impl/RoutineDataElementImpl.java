/*
 * Fills a lineage element from a RoutineItem and tracks whether that routine is a built-in
 * (system) one. setParameters copies the label as the name and title, records the built-in flag,
 * sets the id only for non-system routines, and applies the routines image. The type string comes
 * from the routines repository type and is rendered in red for HTML. There is no tooltip text.
 */
package org.talend.designer.analysis.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.core.model.properties.RoutineItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.ui.images.CoreImageProvider;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.RoutineDataElement;
import org.talend.designer.analysis.tools.ColorHelper;
import org.talend.designer.analysis.tools.HtmlManager;

public class RoutineDataElementImpl extends DataElementImpl implements RoutineDataElement {

    /**
     * A primitive flag, so eIsSet treats true as set and false (the default) as unset.
     */
    protected static final boolean SYSTEM_EDEFAULT = false;
    protected boolean system = SYSTEM_EDEFAULT;

    protected RoutineDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.ROUTINE_DATA_ELEMENT;
    }

    public boolean isSystem() {
        return this.system;
    }

    public void setSystem(boolean newSystem) {
        boolean oldSystem = this.system;
        this.system = newSystem;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.ROUTINE_DATA_ELEMENT__SYSTEM,
                    oldSystem, this.system));
        }
    }

    /**
     * Input that is not a RoutineItem leaves the element unchanged.
     */
    public void setParameters(Object item) {

        if (item instanceof RoutineItem) {
            RoutineItem routineItem = (RoutineItem) item;
            setName(routineItem.getProperty().getLabel());
            setSystem(routineItem.isBuiltIn());
            // The flag just set is read back here. A built-in routine gets no id from its property
            // and keeps whatever id the element already had.
            if (!isSystem()) {
                setId(routineItem.getProperty().getId());
            }

            // The title is taken from the name set above, so it must come after setName.
            setTitle(getName());
            setImage(CoreImageProvider.getImage(ERepositoryObjectType.ROUTINES));
        }
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case DatalineagePackage.ROUTINE_DATA_ELEMENT__SYSTEM:
            // Autoboxed to Boolean for the reflective API.
            return isSystem();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.ROUTINE_DATA_ELEMENT__SYSTEM:
            // Unboxing the Boolean throws a NullPointerException for null and a ClassCastException
            // for a value that is not a Boolean.
            setSystem((Boolean) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.ROUTINE_DATA_ELEMENT__SYSTEM:
            setSystem(SYSTEM_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.ROUTINE_DATA_ELEMENT__SYSTEM:
            return system != SYSTEM_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy()) {
            return super.toString();
        }

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (system: ");
        result.append(system);
        result.append(')');
        return result.toString();
    }

    public String getTypeString() {
        return ERepositoryObjectType.ROUTINES.toString();
    }

    @Override
    public String getToolTipText() {
        // Overrides the inherited tooltip and always returns null.
        return null;
    }

    @Override
    public String createTypeString(boolean html) {
        String typeString = getTypeString();
        if (typeString != null) {
            if (html) {
                typeString = HtmlManager.calcHtmlFont(typeString, ColorHelper.getRedColor());
            }
        }
        return typeString;
    }

} // RoutineDataElementImpl
