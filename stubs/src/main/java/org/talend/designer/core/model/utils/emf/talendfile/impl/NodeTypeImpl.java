// Stand-in for the studio host: the saved form of a job's node; its features are NodeType's in the package.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;

/**
 * Keeps a node's component name and version, position, binary data, its contained parameters and
 * schemas, and one contained external-data object, with eGet and eSet going by feature name.
 * Unlike the generated talendfile class, no setter sends a change notification: setNodeData only
 * moves containment from the old value to the new one through contain before storing it.
 */
public class NodeTypeImpl extends TalendFileObjectImpl implements NodeType {

    private String componentName;

    private String componentVersion;

    private final EList<ElementParameterType> elementParameter = contained(ElementParameterType.class,
            "elementParameter"); //$NON-NLS-1$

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

    private final EList<MetadataType> metadata = contained(MetadataType.class, "metadata"); //$NON-NLS-1$

    private int posX;

    private int posY;

    @Override
    public AbstractExternalData getNodeData() {
        return nodeData;
    }

    @Override
    public void setNodeData(AbstractExternalData value) {
        contain(nodeData, value, "nodeData"); //$NON-NLS-1$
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

    @Override
    protected EClass eStaticClass() {
        return eClassNamed("NodeType"); //$NON-NLS-1$
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureName(featureID)) {
        case "componentName": return componentName; //$NON-NLS-1$
        case "componentVersion": return componentVersion; //$NON-NLS-1$
        case "posX": return posX; //$NON-NLS-1$
        case "posY": return posY; //$NON-NLS-1$
        case "binaryData": return binaryData; //$NON-NLS-1$
        case "elementParameter": return elementParameter; //$NON-NLS-1$
        case "metadata": return metadata; //$NON-NLS-1$
        case "nodeData": return nodeData; //$NON-NLS-1$
        default: return super.eGet(featureID, resolve, coreType);
        }
    }

    @Override
    public void eSet(int featureID, Object value) {
        switch (featureName(featureID)) {
        case "componentName": setComponentName((String) value); return; //$NON-NLS-1$
        case "componentVersion": setComponentVersion((String) value); return; //$NON-NLS-1$
        case "posX": setPosX((Integer) value); return; //$NON-NLS-1$
        case "posY": setPosY((Integer) value); return; //$NON-NLS-1$
        case "binaryData": setBinaryData((byte[]) value); return; //$NON-NLS-1$
        case "elementParameter": setAll(elementParameter, value); return; //$NON-NLS-1$
        case "metadata": setAll(metadata, value); return; //$NON-NLS-1$
        case "nodeData": setNodeData((AbstractExternalData) value); return; //$NON-NLS-1$
        default: super.eSet(featureID, value);
        }
    }
}
