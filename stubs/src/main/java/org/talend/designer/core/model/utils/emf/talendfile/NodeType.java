// Stand-in for the studio host: the saved form of a job's node.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface NodeType extends EObject {

    String getComponentName();

    void setComponentName(String value);

    String getComponentVersion();

    void setComponentVersion(String value);

    EList<ElementParameterType> getElementParameter();

    AbstractExternalData getNodeData();

    void setNodeData(AbstractExternalData value);

    EList<MetadataType> getMetadata();

    int getPosX();

    void setPosX(int value);

    int getPosY();

    void setPosY(int value);

    /** The external editor's data (tMap...) as stored bytes; null for other nodes. */
    byte[] getBinaryData();

    void setBinaryData(byte[] value);
}
