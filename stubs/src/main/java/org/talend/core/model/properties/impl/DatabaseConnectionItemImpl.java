// Stand-in for the studio host: the repository item of a database connection (class DatabaseConnectionItem of the
// properties package).
package org.talend.core.model.properties.impl;

import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.properties.DatabaseConnectionItem;

public class DatabaseConnectionItemImpl extends ItemImpl implements DatabaseConnectionItem {

    private Connection connection;

    @Override
    public Connection getConnection() {
        return connection;
    }

    @Override
    public void setConnection(Connection value) {
        connection = value;
    }

    @Override
    protected org.eclipse.emf.ecore.EClass eStaticClass() {
        return (org.eclipse.emf.ecore.EClass) org.talend.core.model.properties.PropertiesPackage.eINSTANCE
                .getEClassifier("DatabaseConnectionItem"); //$NON-NLS-1$
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        return featureID == 0 ? getProperty() : featureID == 1 ? getState() : connection;
    }

    /** A copy's property is the same as its source's: it stays the source item's property. */
    @Override
    public void eSet(int featureID, Object value) {
        if (featureID == 0) {
            basicSetProperty((org.talend.core.model.properties.Property) value);
        } else if (featureID == 1) {
            setState((org.talend.core.model.properties.ItemState) value);
        } else {
            setConnection((Connection) value);
        }
    }

    @Override
    public boolean eIsSet(int featureID) {
        return eGet(featureID, false, true) != null;
    }
}
