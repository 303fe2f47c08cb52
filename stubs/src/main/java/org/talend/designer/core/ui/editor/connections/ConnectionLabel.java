// Stand-in for the studio host: the label shown on a link.
package org.talend.designer.core.ui.editor.connections;

public class ConnectionLabel {

    private String labelText;

    public ConnectionLabel(String labelText) {
        this.labelText = labelText;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }
}
