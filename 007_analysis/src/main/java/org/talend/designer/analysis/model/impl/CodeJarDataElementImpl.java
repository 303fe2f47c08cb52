/*
 * EMF model object for a code jar in the lineage graph, holding one attribute, jarType, on top of
 * the base data element. The reflective eGet, eSet, eUnset and eIsSet methods route that feature
 * to its accessors and pass every other feature ID to the superclass. jarType decides between the
 * routines-jar and beans-jar variants, both for the image chosen in setParameters and for the
 * label from getTypeString, so it should be set before setParameters is called.
 */
package org.talend.designer.analysis.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.core.model.properties.RoutinesJarItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.ui.images.CoreImageProvider;
import org.talend.designer.analysis.model.CodeJarDataElement;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.tools.ColorHelper;
import org.talend.designer.analysis.tools.HtmlManager;

public class CodeJarDataElementImpl extends DataElementImpl implements CodeJarDataElement {

    /**
     * Null when the routines-jar type constant is unavailable; otherwise the routines-jar type
     * string, so a new element counts as a routines jar.
     */
    protected static final String JAR_TYPE_EDEFAULT = ERepositoryObjectType.ROUTINESJAR == null ? null
            : ERepositoryObjectType.ROUTINESJAR.getType();

    protected String jarType = JAR_TYPE_EDEFAULT;

    protected CodeJarDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.CODE_JAR_DATA_ELEMENT;
    }

    public String getJarType() {
        return jarType;
    }

    public void setJarType(String newJarType) {
        String oldJarType = jarType;
        jarType = newJarType;
        // Listeners get a SET notification with the old and new values only when
        // eNotificationRequired reports that someone is listening.
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.CODE_JAR_DATA_ELEMENT__JAR_TYPE, oldJarType, jarType));
        }
    }

    public void setParameters(Object item) {
        // Any other item is ignored and leaves the element unchanged.
        if (item instanceof RoutinesJarItem) {
            RoutinesJarItem routineItem = (RoutinesJarItem) item;
            this.setName(routineItem.getProperty().getLabel());
            this.setId(routineItem.getProperty().getId());
            // The label serves as both name and title.
            this.setTitle(getName());
            ERepositoryObjectType repotype = ERepositoryObjectType.ROUTINESJAR;
            // The beans-jar image is used only when that type exists and equals jarType; otherwise
            // the routines-jar image is kept.
            if (ERepositoryObjectType.BEANSJAR != null && ERepositoryObjectType.BEANSJAR.getType().equals(getJarType())) {
                repotype = ERepositoryObjectType.BEANSJAR;
            }
            this.setImage(CoreImageProvider.getImage(repotype));
        }
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case DatalineagePackage.CODE_JAR_DATA_ELEMENT__JAR_TYPE:
            return getJarType();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.CODE_JAR_DATA_ELEMENT__JAR_TYPE:
            setJarType((String) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.CODE_JAR_DATA_ELEMENT__JAR_TYPE:
            setJarType(JAR_TYPE_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.CODE_JAR_DATA_ELEMENT__JAR_TYPE:
            // Set means different from the default, with a null default handled: when the default
            // is null, only a non-null jarType counts; otherwise null or any other string counts.
            return JAR_TYPE_EDEFAULT == null ? jarType != null : !JAR_TYPE_EDEFAULT.equals(jarType);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy()) {
            return super.toString();
        }

        StringBuilder result = new StringBuilder(super.toString());
        result.append(" (jarType: "); //$NON-NLS-1$
        result.append(jarType);
        result.append(')');
        return result.toString();
    }

    public String createTypeString(boolean html) {
        String typeString = getTypeString();
        if (typeString != null) {
            if (html) {
                // With html true the type label is wrapped by HtmlManager in a red font; a null
                // from getTypeString is passed through as null.
                typeString = HtmlManager.calcHtmlFont(typeString, ColorHelper.getRedColor());
            }
        } else {
            return null;
        }
        return typeString;
    }

    public String getTypeString() {
        String typeString = ERepositoryObjectType.ROUTINESJAR.toString();
        if (ERepositoryObjectType.BEANSJAR != null && ERepositoryObjectType.BEANSJAR.getType().equals(getJarType())) {
            typeString = ERepositoryObjectType.BEANSJAR.toString();
        }
        return typeString;
    }

}
