// Stand-in for the studio host: the property-sheet section that lays out the controllers of an element.
package org.talend.core.ui.properties.tab;

import org.apache.commons.collections.BidiMap;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.core.ui.editor.Element;

public interface IDynamicProperty {

    Element getElement();

    AbstractMultiPageTalendEditor getPart();

    /** Parameter name to the control that shows it. */
    BidiMap getHashCurControls();

    int getCurRowSize();

    void setCurRowSize(int curRowSize);

    /** The job of the element the section shows. */
    default org.talend.core.model.process.IProcess2 getProcess() {
        Object element = getElement();
        return element instanceof org.talend.core.model.process.INode
                ? (org.talend.core.model.process.IProcess2) ((org.talend.core.model.process.INode) element).getProcess()
                : null;
    }
}
