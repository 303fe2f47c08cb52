// Stand-in for the studio host: the UI-toolkit-free edit part of a node's box: its model and the model's children.
package org.talend.designer.core.ui.editor.nodecontainer;

import java.util.List;

public interface ICrossPlatformNodeContainerPart {

    Object getCrossPlatformModel();

    List getCrossPlatformModelChildren();
}
