// Stand-in for the studio host: the CDC settings of a database connection.
package org.talend.core.model.metadata.builder.connection.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.core.model.metadata.builder.connection.CDCConnection;
import org.talend.core.model.metadata.builder.connection.CDCType;

public class CDCConnectionImpl extends MinimalEObjectImpl.Container implements CDCConnection {

    /**
     * A plain list, so added types get no EMF container.
     */
    private final EList<CDCType> cdcTypes = new BasicEList<>();

    @Override
    public EList<CDCType> getCdcTypes() {
        return cdcTypes;
    }
}
