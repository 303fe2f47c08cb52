/*
 * Declares what a record struct generator provides: it builds struct text from a connection or
 * from a named metadata table, reserves and looks up struct names by connection or name, and lists
 * every generated struct.
 */
package org.talend.designer.bigdata.common;

import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IConnection;

public interface IRecordStructGenerator {

    public String generateRecordStruct(IConnection connection);

    public String generateRecordStruct(String connName, IMetadataTable metaTable);

    public void reserveRecordStructName(IConnection connection, String recordName);

    public String getRecordStructName(IConnection connection);

    public String getRecordStructName(String connName);

    public boolean isHierarchicalRecordStruct(String connName);

    public boolean isByteArrayWrappedInBuffer();

    public Iterable<String> getAllGeneratedRecordStructs();
}
