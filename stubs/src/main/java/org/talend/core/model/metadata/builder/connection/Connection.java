// Stand-in for the studio host: a metadata connection and its tables.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.common.util.EList;

public interface Connection extends AbstractMetadataObject {

    EList<MetadataTable> getTables();

    /** The catalogs and schemas of the connection; the stand-in's connections keep none. */
    default org.eclipse.emf.common.util.EList<orgomg.cwm.objectmodel.core.Package> getDataPackage() {
        return new org.eclipse.emf.common.util.BasicEList<>();
    }

    String getName();

    void setName(String value);

    boolean isContextMode();

    void setContextMode(boolean value);

    String getContextId();

    void setContextId(String value);

    String getContextName();

    void setContextName(String value);
}
