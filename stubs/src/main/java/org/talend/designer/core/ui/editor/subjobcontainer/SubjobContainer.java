// Stand-in for the studio host: the box of a subjob on the canvas, shown or collapsed.
package org.talend.designer.core.ui.editor.subjobcontainer;

public class SubjobContainer {

    private boolean displayed = true;

    public boolean isDisplayed() {
        return displayed;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }
}
