package org.talend.designer.analysis.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.designer.analysis.model.ContextGroupDataElement;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.tools.ColorHelper;
import org.talend.designer.analysis.tools.HtmlManager;

public class ContextGroupDataElementImpl extends DataElementImpl implements
        ContextGroupDataElement {

    /**
     * The default value of the '{@link #isDefaultContext() <em>Default
     * Context</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @see #isDefaultContext()
     * @generated
     * @ordered
     */
    protected static final boolean DEFAULT_CONTEXT_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isDefaultContext() <em>Default
     * Context</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @see #isDefaultContext()
     * @generated
     * @ordered
     */
    protected boolean defaultContext = DEFAULT_CONTEXT_EDEFAULT;

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    protected ContextGroupDataElementImpl() {
        super();
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.CONTEXT_GROUP_DATA_ELEMENT;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public boolean isDefaultContext() {
        return defaultContext;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    public void setDefaultContext(boolean newDefaultContext) {
        boolean oldDefaultContext = defaultContext;
        defaultContext = newDefaultContext;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET,
                    DatalineagePackage.CONTEXT_GROUP_DATA_ELEMENT__DEFAULT_CONTEXT,
                    oldDefaultContext, defaultContext));
    }

    public String getTypeString() {
        return "Group";
    }

    public String createDefaultString(boolean html) {
        if (isDefaultContext()) {
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            sb.append("Default");
            sb.append(")");
            String text = sb.toString();
            if (html) {
                text = HtmlManager.calcHtmlFont(text, ColorHelper.getRedColor());
            }

            return text;
        }
        return null;
    }

    @Override
    public String getToolTipText() {
        return null;
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case DatalineagePackage.CONTEXT_GROUP_DATA_ELEMENT__DEFAULT_CONTEXT:
            return isDefaultContext();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.CONTEXT_GROUP_DATA_ELEMENT__DEFAULT_CONTEXT:
            setDefaultContext((Boolean) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.CONTEXT_GROUP_DATA_ELEMENT__DEFAULT_CONTEXT:
            setDefaultContext(DEFAULT_CONTEXT_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.CONTEXT_GROUP_DATA_ELEMENT__DEFAULT_CONTEXT:
            return defaultContext;
        }
        return super.eIsSet(featureID);
    }

    /**
     * <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @generated
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
