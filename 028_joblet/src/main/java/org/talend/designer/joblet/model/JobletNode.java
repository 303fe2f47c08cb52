package org.talend.designer.joblet.model;

import org.talend.designer.core.model.utils.emf.talendfile.NodeType;

/** The saved form of a joblet's input, output or trigger node. */
public interface JobletNode extends NodeType {

    /**
     * Both flags default to false, which EMF counts as unset.
     */
    boolean isInput();

    void setInput(boolean value);

    boolean isTrigger();

    void setTrigger(boolean value);
}
