// Stand-in for the studio host: a virtual component made of several components (its manager).
package org.talend.core.model.components;

import java.util.List;

public interface IMultipleComponentManager {

    List<IMultipleComponentItem> getItemList();

    List<IMultipleComponentParameter> getParamList();

    IMultipleComponentConnection getInput();

    boolean isSetConnector();

    String getConnector();
}
