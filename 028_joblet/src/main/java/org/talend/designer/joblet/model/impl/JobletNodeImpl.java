package org.talend.designer.joblet.model.impl;

import org.talend.designer.core.model.utils.emf.talendfile.impl.NodeTypeImpl;
import org.talend.designer.joblet.model.JobletNode;

public class JobletNodeImpl extends NodeTypeImpl implements JobletNode {

    private boolean input;

    private boolean trigger;

    @Override
    public boolean isInput() {
        return input;
    }

    @Override
    public void setInput(boolean value) {
        input = value;
    }

    @Override
    public boolean isTrigger() {
        return trigger;
    }

    @Override
    public void setTrigger(boolean value) {
        trigger = value;
    }
}
