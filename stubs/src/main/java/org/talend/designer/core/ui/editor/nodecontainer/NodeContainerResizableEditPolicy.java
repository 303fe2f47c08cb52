// Stand-in for the studio host: the selection and resize policy of a box on the canvas.
package org.talend.designer.core.ui.editor.nodecontainer;

import org.eclipse.gef.editpolicies.ResizableEditPolicy;

public class NodeContainerResizableEditPolicy extends ResizableEditPolicy {
}
