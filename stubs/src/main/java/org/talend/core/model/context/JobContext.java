// Stand-in for the studio host: a context of a job; its variables are the ones added to it.
package org.talend.core.model.context;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;

public class JobContext implements IContext {

    private final String name;

    private final List<IContextParameter> contextParameterList = new ArrayList<>();

    public JobContext(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<IContextParameter> getContextParameterList() {
        return contextParameterList;
    }

    @Override
    public IContextParameter getContextParameter(String parameterName) {
        for (IContextParameter parameter : contextParameterList) {
            if (parameter.getName().equals(parameterName)) {
                return parameter;
            }
        }
        return null;
    }

    @Override
    public IContext clone() {
        JobContext copy = new JobContext(name);
        for (IContextParameter parameter : contextParameterList) {
            copy.contextParameterList.add(parameter.clone());
        }
        return copy;
    }

    @Override
    public void setContextParameterList(List<IContextParameter> parameters) {
        contextParameterList.clear();
        contextParameterList.addAll(parameters);
    }
}
