/*
 * Lineage tree node for a connection, holding the connection object and its type string.
 */
package org.talend.designer.analysis.model;

public interface ConnectionDataElement extends DataElement {

    Object getConnection();

    void setConnection(Object connection);

    String getType();

    void setType(String type);

    void setParameters(Object parameters);

    String createConnInfor(boolean isColumn);
}
