// Stand-in for the studio host: the contexts of a job as loaded from its saved form, the default one among them.
package org.talend.core.model.context;

import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public class LoadedContextManager extends JobContextManager {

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
            getListContext().add(context);
            if (contextType.getName().equals(processType.getDefaultContext())) {
                setDefaultContext(context);
            }
        }
    }
}
