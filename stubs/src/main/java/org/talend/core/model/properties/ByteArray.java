// Stand-in for the studio host: bytes kept in an item (an icon...).
package org.talend.core.model.properties;

public class ByteArray {

    private byte[] innerContent;

    public byte[] getInnerContent() {
        return innerContent;
    }

    public void setInnerContent(byte[] value) {
        innerContent = value;
    }
}
