// Stand-in for the studio host: one context of a job.
package org.talend.core.model.process;

import java.util.List;

public interface IContext {

    List<IContextParameter> getContextParameterList();
}
