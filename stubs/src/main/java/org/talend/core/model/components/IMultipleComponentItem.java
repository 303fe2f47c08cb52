// Stand-in for the studio host: a virtual component made of several components (its item).
package org.talend.core.model.components;

import java.util.List;

public interface IMultipleComponentItem {

    String getName();

    List<IMultipleComponentConnection> getOutputConnections();
}
