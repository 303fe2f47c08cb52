// Stand-in for the studio host: a table of a metadata connection.
package org.talend.core.model.metadata.builder.connection.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;

public class MetadataTableImpl extends AbstractMetadataObjectImpl implements MetadataTable {

    private String sourceName;

    private String tableType;

    private boolean attachedCDC;

    private boolean activatedCDC;

    /**
     * A plain list, so added columns get no EMF container and their eContainer() stays null,
     * unlike a generated containment list.
     */
    private final EList<MetadataColumn> columns = new BasicEList<>();

    @Override
    public String getSourceName() {
        return sourceName;
    }

    @Override
    public void setSourceName(String value) {
        sourceName = value;
    }

    @Override
    public String getTableType() {
        return tableType;
    }

    @Override
    public void setTableType(String value) {
        tableType = value;
    }

    @Override
    public boolean isAttachedCDC() {
        return attachedCDC;
    }

    @Override
    public void setAttachedCDC(boolean value) {
        attachedCDC = value;
    }

    @Override
    public boolean isActivatedCDC() {
        return activatedCDC;
    }

    @Override
    public void setActivatedCDC(boolean value) {
        activatedCDC = value;
    }

    @Override
    public EList<MetadataColumn> getColumns() {
        return columns;
    }

    @Override
    protected org.eclipse.emf.ecore.EClass eStaticClass() {
        return org.talend.core.model.metadata.builder.connection.ConnectionPackage.eClass("MetadataTable"); //$NON-NLS-1$
    }
}
