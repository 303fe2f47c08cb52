// Stand-in for the studio host: the bytes an item keeps.
package org.talend.core.model.properties;

public class ByteArray extends org.eclipse.emf.ecore.impl.MinimalEObjectImpl.Container {

    private byte[] innerContent;

    public byte[] getInnerContent() {
        return innerContent;
    }

    /**
     * Unlike an EMF-generated setter, this one sends no change notification to adapters.
     */
    public void setInnerContent(byte[] innerContent) {
        this.innerContent = innerContent;
    }
}
