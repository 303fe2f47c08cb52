// Stand-in for the studio host: a context of a job that holds its variables, and the manager of a job's contexts.
package org.talend.core.model.process;

import java.util.LinkedHashMap;
import java.util.Map;

public class JobContext implements IContext, IContextManager {

    private final String name;

    private final Map<String, IContextParameter> parameters = new LinkedHashMap<>();

    public JobContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public IContextParameter getContextParameter(String paramName) {
        return parameters.get(paramName);
    }

    /** Adds (or replaces) a variable. */
    public void addContextParameter(String paramName, String value) {
        parameters.put(paramName, new IContextParameter() {

            public String getName() {
                return paramName;
            }

            public String getValue() {
                return value;
            }
        });
    }

    /** A job with this single context. */
    public IContext getDefaultContext() {
        return this;
    }
}
