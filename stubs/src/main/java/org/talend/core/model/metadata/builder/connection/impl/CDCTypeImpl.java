// Stand-in for the studio host: one CDC of a database connection.
package org.talend.core.model.metadata.builder.connection.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.core.model.metadata.builder.connection.CDCType;

public class CDCTypeImpl extends MinimalEObjectImpl.Container implements CDCType {

    private String linkDB;

    @Override
    public String getLinkDB() {
        return linkDB;
    }

    @Override
    public void setLinkDB(String value) {
        linkDB = value;
    }
}
