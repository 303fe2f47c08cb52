// Stand-in for the studio host: the saved form of a job's node.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;

public class NodeTypeImpl extends MinimalEObjectImpl.Container implements NodeType {

    private String componentName;

    private String componentVersion;

    private final EList<ElementParameterType> elementParameter = new BasicEList<>();

    @Override
    public String getComponentName() {
        return componentName;
    }

    @Override
    public void setComponentName(String value) {
        componentName = value;
    }

    @Override
    public String getComponentVersion() {
        return componentVersion;
    }

    @Override
    public void setComponentVersion(String value) {
        componentVersion = value;
    }

    @Override
    public EList<ElementParameterType> getElementParameter() {
        return elementParameter;
    }

    private AbstractExternalData nodeData;

    private final EList<MetadataType> metadata = new BasicEList<>();

    private int posX;

    private int posY;

    @Override
    public AbstractExternalData getNodeData() {
        return nodeData;
    }

    @Override
    public void setNodeData(AbstractExternalData value) {
        nodeData = value;
    }

    @Override
    public EList<MetadataType> getMetadata() {
        return metadata;
    }

    @Override
    public int getPosX() {
        return posX;
    }

    @Override
    public void setPosX(int value) {
        posX = value;
    }

    @Override
    public int getPosY() {
        return posY;
    }

    @Override
    public void setPosY(int value) {
        posY = value;
    }

    private byte[] binaryData;

    public byte[] getBinaryData() {
        return binaryData;
    }

    public void setBinaryData(byte[] value) {
        this.binaryData = value;
    }
}
