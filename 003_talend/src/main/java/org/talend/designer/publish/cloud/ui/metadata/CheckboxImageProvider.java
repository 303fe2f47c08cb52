/*
 * Hands out cached pictures of a checked and an unchecked check box for drawing in table cells.
 * getImage redraws a state's picture only when it is missing, disposed or belongs to another
 * display. draw makes a real check box in a hidden child shell, prints it onto an image filled
 * with the list background colour, and then disposes the shell and GC.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Pictures of a checked and an unchecked check box, for table cells: a real check box drawn off screen once per state
 * and display.
 */
public final class CheckboxImageProvider {

    /**
     * One image per state is shared by all callers and owned by this class, so callers must not
     * dispose it.
     */
    private static Image checked;

    private static Image unchecked;

    private CheckboxImageProvider() {
    }

    public static Image getImage(Shell shell, boolean isChecked) {
        Display display = shell.getDisplay();
        if (isChecked) {
            // The device check matters because an image made on one display cannot be drawn on
            // another.
            if (checked == null || checked.isDisposed() || checked.getDevice() != display) {
                checked = draw(shell, true);
            }
            return checked;
        }
        if (unchecked == null || unchecked.isDisposed() || unchecked.getDevice() != display) {
            unchecked = draw(shell, false);
        }
        return unchecked;
    }

    private static Image draw(Shell shell, boolean isChecked) {
        // The temporary shell is created only as a parent for the button and is disposed once the
        // image is printed.
        Shell offscreen = new Shell(shell, SWT.NO_TRIM);
        Button button = new Button(offscreen, SWT.CHECK);
        button.setSelection(isChecked);
        button.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        org.eclipse.swt.graphics.Point size = button.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        button.setSize(size);
        offscreen.setSize(size);
        // Math.max keeps both sides at least 1, because SWT rejects an image with a zero width or
        // height.
        Image image = new Image(shell.getDisplay(), Math.max(size.x, 1), Math.max(size.y, 1));
        GC gc = new GC(image);
        // The fill comes first so any pixels the button does not paint match the list background
        // of the table.
        gc.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        gc.fillRectangle(image.getBounds());
        button.print(gc);
        gc.dispose();
        offscreen.dispose();
        return image;
    }
}
