// Stand-in for the studio host: a context of a job that holds its variables, and the manager of a job's contexts.
package org.talend.core.model.process;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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

    @Override
    public List<IContextParameter> getContextParameterList() {
        return new ArrayList<>(parameters.values());
    }

    /** Adds (or replaces) a variable. */
    public void addContextParameter(String paramName, String value) {
        parameters.put(paramName, new Parameter(paramName, value));
    }

    /** A job with this single context. */
    public IContext getDefaultContext() {
        return this;
    }

    private static final class Parameter implements IContextParameter {

        private final String name;

        private String value;

        Parameter(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public IContextParameter clone() {
            return new Parameter(name, value);
        }
    }

    @Override
    public IContext clone() {
        JobContext copy = new JobContext(name);
        for (IContextParameter parameter : parameters.values()) {
            copy.parameters.put(parameter.getName(), parameter.clone());
        }
        return copy;
    }

    @Override
    public void setContextParameterList(List<IContextParameter> list) {
        parameters.clear();
        for (IContextParameter parameter : list) {
            parameters.put(parameter.getName(), parameter);
        }
    }
}
