// Stand-in for the studio host: the schema editor below a mapper; it shows the schema it is given (or none).
package org.talend.core.ui.metadata.editor;

public class MetadataTableEditorView {

    private Object metadataTableEditor;

    public Object getMetadataTableEditor() {
        return metadataTableEditor;
    }

    public void setMetadataTableEditor(Object metadataTableEditor) {
        this.metadataTableEditor = metadataTableEditor;
    }
}
