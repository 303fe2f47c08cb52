package org.talend.designer.analysis.model.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.utils.ParameterValueUtil;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.ParameterDataElement;
import org.talend.designer.analysis.tools.FormatManager;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;

public class ParameterDataElementImpl extends DataElementImpl implements ParameterDataElement {
    /**
     * The default value of the '{@link #getParameter() <em>Parameter</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @see #getParameter()
     * @generated
     * @ordered
     */
    protected static final Object PARAMETER_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getParameter() <em>Parameter</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @see #getParameter()
     * @generated
     * @ordered
     */
    protected Object parameter = PARAMETER_EDEFAULT;

    /**
     * The default value of the '{@link #getDisplayName() <em>Display Name</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     * @see #getDisplayName()
     * @generated
     * @ordered
     */
    protected static final String DISPLAY_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getDisplayName() <em>Display Name</em>}' attribute. <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     * @see #getDisplayName()
     * @generated
     * @ordered
     */
    protected String displayName = DISPLAY_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getFieldType() <em>Field Type</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @see #getFieldType()
     * @generated
     * @ordered
     */
    protected static final Object FIELD_TYPE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getFieldType() <em>Field Type</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @see #getFieldType()
     * @generated
     * @ordered
     */
    protected Object fieldType = FIELD_TYPE_EDEFAULT;

    /**
     * The default value of the '{@link #getValue() <em>Value</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @see #getValue()
     * @generated
     * @ordered
     */
    protected static final Object VALUE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getValue() <em>Value</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     * @see #getValue()
     * @generated
     * @ordered
     */
    protected Object value = VALUE_EDEFAULT;

    protected ParameterDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.PARAMETER_DATA_ELEMENT;
    }

    @Override
    public Object getParameter() {
        return parameter;
    }

    @Override
    public void setParameter(Object newParameter) {
        Object oldParameter = parameter;
        parameter = newParameter;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.PARAMETER_DATA_ELEMENT__PARAMETER,
                    oldParameter, parameter));
        }
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String newDisplayName) {
        String oldDisplayName = displayName;
        displayName = newDisplayName;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.PARAMETER_DATA_ELEMENT__DISPLAY_NAME,
                    oldDisplayName, displayName));
        }
    }

    @Override
    public Object getFieldType() {
        return fieldType;
    }

    @Override
    public void setFieldType(Object newFieldType) {
        Object oldFieldType = fieldType;
        fieldType = newFieldType;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.PARAMETER_DATA_ELEMENT__FIELD_TYPE,
                    oldFieldType, fieldType));
        }
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object newValue) {
        Object oldValue = value;
        value = newValue;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.PARAMETER_DATA_ELEMENT__VALUE, oldValue,
                    value));
        }
    }

    @Override
    public void setParameters(Object paremeter) {
        setParameter(paremeter);
        if (getParameter() instanceof IElementParameter) {
            IElementParameter param = (IElementParameter) getParameter();
            setName(param.getName());
            setDisplayName(param.getDisplayName());
            setFieldType(param.getFieldType());
            setValue(ParameterValueUtil.getValue4Doc(param));
        } else if (getParameter() instanceof ElementParameterType) {
            ElementParameterType param = (ElementParameterType) getParameter();
            setName(param.getName());
            try {
                EParameterName paramType = EParameterName.valueOf(param.getName());
                if (paramType != null) {
                    setDisplayName(paramType.getDisplayName());
                }
            } catch (Exception e) {
                // ignore it.
            }
            setFieldType(EParameterFieldType.getFieldTypeByName(param.getField()));
            if (getFieldType() == EParameterFieldType.TABLE) {
                List<Map<String, Object>> tableValues = new ArrayList<Map<String, Object>>();
                Map<String, Object> lineValues = null;
                for (ElementValueType elementValue : param.getElementValue()) {
                    String key = elementValue.getElementRef();
                    String val = elementValue.getValue();
                    String type = elementValue.getType();
                    if (lineValues == null || lineValues.containsKey(key)) {
                        lineValues = new HashMap<String, Object>();
                        tableValues.add(lineValues);
                    }
                    lineValues.put(key, val);
                    if (type != null) {
                        lineValues.put(key + "-TYPE", type); //$NON-NLS-1$
                    }
                }
                setValue(tableValues);
            } else {
                setValue(ParameterValueUtil.getValue4Doc(param));
            }
        }
        setTitle(getName());
    }

    /**
     * Getter for typeString.
     * 
     * @return the typeString
     */
    @Override
    public String getTypeString() {
        return "Param";//$NON-NLS-1$
    }

    @Override
    public String createDisplayString(boolean html) {
        if (this.getDisplayName() != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("("); //$NON-NLS-1$

            sb.append(this.getDisplayName());

            sb.append(")"); //$NON-NLS-1$
            return sb.toString();
        }
        return null;
    }

    @Override
    public String getToolTipText() {
        StringBuffer sb = new StringBuffer();

        String typeString = createTypeString(false);
        if (typeString != null) {
            sb.append(typeString);
            sb.append(":");//$NON-NLS-1$
            sb.append(" "); //$NON-NLS-1$
            sb.append(getTitle());
            sb.append("\n"); //$NON-NLS-1$
        }

        if (this.getDisplayName() != null) {
            sb.append("Display");
            sb.append(":");//$NON-NLS-1$
            sb.append(" "); //$NON-NLS-1$
            sb.append(getDisplayName());
            sb.append("\n"); //$NON-NLS-1$
        }

        if (getFieldType() != null && getValue() != null) {
            String prefix = "Value"; //$NON-NLS-1$
            prefix += ":";//$NON-NLS-1$
            prefix += " "; //$NON-NLS-1$
            sb.append(prefix);
            // if need format the value as table type, firstly use the "formatTable"
            if (getFieldType() == EParameterFieldType.TABLE) {
                sb.append("\n");
                String tableStr = FormatManager.formatTable((List<? extends Object>) getValue(), prefix.length() / 2);
                if (tableStr != null) {
                    sb.append(tableStr);
                }
            } else {
                sb.append(getValue());
            }

            sb.append("\n");//$NON-NLS-1$
        }
        return sb.toString();
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__PARAMETER:
            return getParameter();
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__DISPLAY_NAME:
            return getDisplayName();
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__FIELD_TYPE:
            return getFieldType();
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__VALUE:
            return getValue();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__PARAMETER:
            setParameter(newValue);
            return;
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__DISPLAY_NAME:
            setDisplayName((String) newValue);
            return;
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__FIELD_TYPE:
            setFieldType(newValue);
            return;
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__VALUE:
            setValue(newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__PARAMETER:
            setParameter(PARAMETER_EDEFAULT);
            return;
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__DISPLAY_NAME:
            setDisplayName(DISPLAY_NAME_EDEFAULT);
            return;
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__FIELD_TYPE:
            setFieldType(FIELD_TYPE_EDEFAULT);
            return;
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__VALUE:
            setValue(VALUE_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__PARAMETER:
            return PARAMETER_EDEFAULT == null ? parameter != null : !PARAMETER_EDEFAULT.equals(parameter);
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__DISPLAY_NAME:
            return DISPLAY_NAME_EDEFAULT == null ? displayName != null : !DISPLAY_NAME_EDEFAULT.equals(displayName);
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__FIELD_TYPE:
            return FIELD_TYPE_EDEFAULT == null ? fieldType != null : !FIELD_TYPE_EDEFAULT.equals(fieldType);
        case DatalineagePackage.PARAMETER_DATA_ELEMENT__VALUE:
            return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy()) {
            return super.toString();
        }

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (parameter: "); //$NON-NLS-1$
        result.append(parameter);
        result.append(", displayName: "); //$NON-NLS-1$
        result.append(displayName);
        result.append(", fieldType: "); //$NON-NLS-1$
        result.append(fieldType);
        result.append(", value: "); //$NON-NLS-1$
        result.append(value);
        result.append(')');
        return result.toString();
    }

} // ParameterDataElementImpl
