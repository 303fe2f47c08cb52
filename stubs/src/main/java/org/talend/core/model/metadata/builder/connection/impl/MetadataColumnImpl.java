// Stand-in for the studio host: a column of a metadata table.
package org.talend.core.model.metadata.builder.connection.impl;

import org.talend.core.model.metadata.builder.connection.MetadataColumn;

public class MetadataColumnImpl extends AbstractMetadataObjectImpl implements MetadataColumn {

    private String originalField;

    private String sourceType;

    private String talendType;

    private long length;

    private long precision;

    private boolean nullable;

    private boolean key;

    @Override
    public String getOriginalField() {
        return originalField;
    }

    @Override
    public void setOriginalField(String value) {
        // Like every setter here, this assigns the field without the adapter notification an
        // EMF-generated setter sends.
        originalField = value;
    }

    @Override
    public String getSourceType() {
        return sourceType;
    }

    @Override
    public void setSourceType(String value) {
        sourceType = value;
    }

    @Override
    public String getTalendType() {
        return talendType;
    }

    @Override
    public void setTalendType(String value) {
        talendType = value;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public void setLength(long value) {
        length = value;
    }

    @Override
    public long getPrecision() {
        return precision;
    }

    @Override
    public void setPrecision(long value) {
        precision = value;
    }

    @Override
    public boolean isNullable() {
        return nullable;
    }

    @Override
    public void setNullable(boolean value) {
        nullable = value;
    }

    @Override
    public boolean isKey() {
        return key;
    }

    @Override
    public void setKey(boolean value) {
        key = value;
    }

    @Override
    protected org.eclipse.emf.ecore.EClass eStaticClass() {
        return org.talend.core.model.metadata.builder.connection.ConnectionPackage.eClass("MetadataColumn"); //$NON-NLS-1$
    }
}
