// Stand-in for the studio host: the contexts of a job as loaded from its saved form, the default one among them, and who
// listens to their changes.
package org.talend.core.model.context;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextListener;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IContextManager;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public class LoadedContextManager implements IContextManager {

    private final List<IContext> contexts = new ArrayList<>();

    private final List<IContextListener> listeners = new ArrayList<>();

    private IContext defaultContext;

    /** The contexts of the saved job, the default one as it names it. */
    public LoadedContextManager(ProcessType processType) {
        for (ContextType contextType : processType.getContext()) {
            JobContext context = new JobContext(contextType.getName());
            for (ContextParameterType parameterType : contextType.getContextParameter()) {
                JobContextParameter parameter = new JobContextParameter();
                parameter.setName(parameterType.getName());
                parameter.setType(parameterType.getType());
                parameter.setValue(parameterType.getValue());
                parameter.setComment(parameterType.getComment());
                parameter.setPromptNeeded(parameterType.isPromptNeeded());
                context.getContextParameterList().add(parameter);
            }
            contexts.add(context);
            if (contextType.getName().equals(processType.getDefaultContext())) {
                defaultContext = context;
            }
        }
    }




    @Override
    public IContext getDefaultContext() {
        return defaultContext;
    }

    public void setDefaultContext(IContext context) {
        defaultContext = context;
    }

    @Override
    public List<IContext> getListContext() {
        return contexts;
    }

    @Override
    public void addContextListener(IContextListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeContextListener(IContextListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that the contexts changed. */
    public void fireContextsChangedEvent() {
        for (IContextListener listener : new ArrayList<>(listeners)) {
            listener.contextsChanged();
        }
    }
}
