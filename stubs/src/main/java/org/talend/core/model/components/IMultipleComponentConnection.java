// Stand-in for the studio host: a virtual component made of several components (its connection).
package org.talend.core.model.components;

public interface IMultipleComponentConnection {

    String getConnectionType();

    String getConnectorName();

    IMultipleComponentItem getTarget();
}
