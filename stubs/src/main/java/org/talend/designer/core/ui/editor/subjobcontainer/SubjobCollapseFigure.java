// Stand-in for the studio host: the small button figure that collapses or expands a box.
package org.talend.designer.core.ui.editor.subjobcontainer;

import org.eclipse.draw2d.Toggle;

public class SubjobCollapseFigure extends Toggle {
}
