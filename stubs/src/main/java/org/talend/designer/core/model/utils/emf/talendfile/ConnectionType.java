// Stand-in for the studio host: the saved form of a connection between two nodes.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EObject;

public interface ConnectionType extends EObject {

    String getLabel();

    void setLabel(String value);

    String getSource();

    void setSource(String value);

    String getTarget();

    void setTarget(String value);

    String getConnectorName();

    void setConnectorName(String value);

    int getLineStyle();

    void setLineStyle(int value);

    String getMetaname();

    void setMetaname(String value);
}
