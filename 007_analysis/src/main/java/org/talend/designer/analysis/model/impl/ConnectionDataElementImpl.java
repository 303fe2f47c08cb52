/*
 * Models one connection (a link between components) in a data-lineage view. setParameters stores
 * the connection and, for an IConnection, derives the name from its unique name, the type from its
 * line style name, and a plain-text alias from createConnInfor. createConnInfor builds the display
 * label, preferring the editor label text over the unique name and colouring it with the line
 * style's RGB in HTML mode. Setters notify EMF listeners, and the reflective eGet, eSet, eUnset
 * and eIsSet methods route by feature ID.
 */
package org.talend.designer.analysis.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.core.model.process.IConnection;
import org.talend.designer.analysis.model.ConnectionDataElement;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.tools.HtmlManager;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.connections.ConnectionLabel;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Connection Data Element</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link org.talend.designer.analysis.model.impl.ConnectionDataElementImpl#getConnection <em>Connection</em>}</li>
 * <li>{@link org.talend.designer.analysis.model.impl.ConnectionDataElementImpl#getType <em>Type</em>}</li>
 * </ul>
 * </p>
 * 
 */
public class ConnectionDataElementImpl extends DataElementImpl implements ConnectionDataElement {

    /**
     * The default value of the '{@link #getConnection() <em>Connection</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected static final Object CONNECTION_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getConnection() <em>Connection</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected Object connection = CONNECTION_EDEFAULT;

    /**
     * The default value of the '{@link #getType() <em>Type</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected static final String TYPE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getType() <em>Type</em>}' attribute. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    protected String type = TYPE_EDEFAULT;

    protected ConnectionDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.CONNECTION_DATA_ELEMENT;
    }

    @Override
    public Object getConnection() {
        return connection;
    }

    @Override
    public void setConnection(Object newConnection) {
        Object oldConnection = connection;
        connection = newConnection;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.CONNECTION_DATA_ELEMENT__CONNECTION, oldConnection, connection));
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String newType) {
        String oldType = type;
        type = newType;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.CONNECTION_DATA_ELEMENT__TYPE, oldType, type));
    }

    @Override
    public void setParameters(Object connection) {
        setConnection(connection);
        // A non-IConnection object is stored, but name, type and alias are left unchanged.
        if (connection != null && connection instanceof IConnection) {
            IConnection conn = (IConnection) connection;
            setName(conn.getUniqueName());
            setType(conn.getLineStyle().getName());

            // The alias is always the plain-text form, never HTML.
            setAliasName(createConnInfor(false, false));
        }
    }

    @Override
    public String createConnInfor(boolean html) {
        return createConnInfor(html, true);
    }

    private String createConnInfor(boolean html, boolean literal) {
        // The stored connection must be an IConnection or null; any other object makes this cast
        // throw ClassCastException. A null connection makes the method return null.
        IConnection connection2 = (IConnection) getConnection();
        if (connection2 != null) {
            StringBuffer sb = new StringBuffer();
            String connStr = connection2.getUniqueName();
            // Only an editor Connection with a non-empty label overrides the unique name; a label
            // of "  main " becomes "main". A null or empty label keeps the unique name.
            if (connection2 instanceof Connection) {
                ConnectionLabel connectionLabel = ((Connection) connection2).getConnectionLabel();
                if (connectionLabel != null) {
                    String labelText = connectionLabel.getLabelText();
                    if (labelText != null && !"".equals(labelText)) {
                        connStr = labelText.trim();
                    }
                }
            }
            if (html) {
                // The colour comes from the connection's line style, so links with different line
                // styles render in different colours.
                sb.append(HtmlManager.calcHtmlFont(connStr, connection2.getLineStyle().getRGB()));
            } else {
                sb.append(connStr);
            }
            return sb.toString();
        }
        return null;
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case DatalineagePackage.CONNECTION_DATA_ELEMENT__CONNECTION:
            return getConnection();
        case DatalineagePackage.CONNECTION_DATA_ELEMENT__TYPE:
            return getType();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.CONNECTION_DATA_ELEMENT__CONNECTION:
            setConnection(newValue);
            return;
        case DatalineagePackage.CONNECTION_DATA_ELEMENT__TYPE:
            setType((String) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.CONNECTION_DATA_ELEMENT__CONNECTION:
            setConnection(CONNECTION_EDEFAULT);
            return;
        case DatalineagePackage.CONNECTION_DATA_ELEMENT__TYPE:
            setType(TYPE_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        // Both defaults are null, so a feature counts as set exactly when its field is non-null.
        switch (featureID) {
        case DatalineagePackage.CONNECTION_DATA_ELEMENT__CONNECTION:
            return CONNECTION_EDEFAULT == null ? connection != null : !CONNECTION_EDEFAULT.equals(connection);
        case DatalineagePackage.CONNECTION_DATA_ELEMENT__TYPE:
            return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        // For an unresolved proxy only the superclass text is returned; otherwise the result ends
        // with, for example, " (connection: <connection>, type: <line style name>)".
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (connection: ");
        result.append(connection);
        result.append(", type: ");
        result.append(type);
        result.append(')');
        return result.toString();
    }

} // ConnectionDataElementImpl
