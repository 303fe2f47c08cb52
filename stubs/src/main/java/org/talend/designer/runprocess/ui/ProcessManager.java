// Stand-in for the studio host: the Run view's state; the context chosen for running.
package org.talend.designer.runprocess.ui;

import org.talend.core.model.process.IContext;

public final class ProcessManager {

    private static final ProcessManager INSTANCE = new ProcessManager();

    private IContext selectContext;

    private ProcessManager() {
    }

    public static ProcessManager getInstance() {
        return INSTANCE;
    }

    public IContext getSelectContext() {
        return selectContext;
    }

    public void setSelectContext(IContext context) {
        this.selectContext = context;
    }
}
