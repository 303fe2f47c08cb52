/*
 * Names each connection's struct as the connection name plus "Struct" and produces no classes:
 * both generation calls just return that derived name, reservation is ignored, no struct counts as
 * hierarchical, byte arrays are not wrapped in a buffer, and the list of generated structs stays
 * empty.
 */
package org.talend.designer.bigdata.avro;

import java.util.Collections;

import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IConnection;
import org.talend.designer.bigdata.common.IRecordStructGenerator;

/**
 * Allows usage of row structure types for non Avro connections. 
 */
public class EmbeddedNonAvroStructGenerator implements IRecordStructGenerator {

    @Override
    public String generateRecordStruct(IConnection connection) {
        return getRecordStructName(connection);
    }

    @Override
    public String generateRecordStruct(String structNameHint, IMetadataTable table) {
        // The table is ignored and the hint alone gives the name, so "row1" yields "row1Struct".
        return getRecordStructName(structNameHint);
    }

    @Override
    public void reserveRecordStructName(IConnection connection, String structName) {
        /* Do nothing. */
    }

    @Override
    public String getRecordStructName(IConnection connection) {
        // The connection is dereferenced directly, so a null connection throws
        // NullPointerException.
        return getRecordStructName(connection.getName());
    }

    @Override
    public String getRecordStructName(String connection) {
        return connection + "Struct"; //$NON-NLS-1$
    }

    @Override
    public boolean isHierarchicalRecordStruct(String connectionName) {
        return false;
    }
    
    @Override
    public boolean isByteArrayWrappedInBuffer() {
        return false;
    }

    @Override
    public Iterable<String> getAllGeneratedRecordStructs() {
        return Collections.emptyList();
    }
}
