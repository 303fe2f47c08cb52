// Stand-in for the studio host: a file kept inside an item, with its extension.
package org.talend.core.model.properties;

public class ReferenceFileItem {

    private ByteArray content;

    private String extension;

    public ByteArray getContent() {
        return content;
    }

    public void setContent(ByteArray content) {
        this.content = content;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
