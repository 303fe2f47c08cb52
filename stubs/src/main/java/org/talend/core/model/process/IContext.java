// Stand-in for the studio host: a context (a named set of context variables) of a job.
package org.talend.core.model.process;

import java.util.List;

public interface IContext {

    String getName();

    List<IContextParameter> getContextParameterList();

    IContextParameter getContextParameter(String parameterName);
}
