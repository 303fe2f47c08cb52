// Stand-in for the studio host: the values of context parameters, keyed by name, in their order.
package org.talend.core.model.utils;

import java.util.List;
import java.util.Properties;

import org.talend.core.model.process.IContextParameter;

public class ContextOrderProperties extends Properties {

    private static final long serialVersionUID = 1L;

    public ContextOrderProperties(List<IContextParameter> parameters) {
        for (IContextParameter parameter : parameters) {
            setProperty(parameter.getName(), parameter.getValue() == null ? "" : parameter.getValue());
        }
    }
}
