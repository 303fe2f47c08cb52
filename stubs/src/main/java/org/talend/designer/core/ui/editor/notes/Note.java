// Stand-in for the studio host: a note on the designer's canvas: its text and place.
package org.talend.designer.core.ui.editor.notes;

import org.eclipse.draw2d.geometry.Point;

public class Note {

    private String text;

    private Point location;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
    }
}
