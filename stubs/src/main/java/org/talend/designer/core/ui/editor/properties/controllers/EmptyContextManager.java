// Stand-in for the studio host: the context manager used when no job is open; its default context is empty.
package org.talend.designer.core.ui.editor.properties.controllers;

import org.talend.core.model.context.JobContext;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextManager;

public class EmptyContextManager implements IContextManager {

    private final IContext defaultContext = new JobContext("Default");

    @Override
    public IContext getDefaultContext() {
        return defaultContext;
    }
}
