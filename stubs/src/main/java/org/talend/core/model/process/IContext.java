// Stand-in for the studio host: one context (a set of variables) of a job.
package org.talend.core.model.process;

import java.util.List;

public interface IContext {

    String getName();

    /** The variable of that name, or null. */
    IContextParameter getContextParameter(String name);

    List<IContextParameter> getContextParameterList();

    /** A copy of the context with copies of its variables. */
    IContext clone();

    /** Replaces the context's variables. */
    default void setContextParameterList(List<IContextParameter> parameters) {
        throw new UnsupportedOperationException("setContextParameterList"); //$NON-NLS-1$
    }

    /** Whether the other context is this one: same name and same variables with the same values. */
    default boolean sameAs(IContext other) {
        if (other == null || !getName().equals(other.getName())
                || getContextParameterList().size() != other.getContextParameterList().size()) {
            return false;
        }
        for (IContextParameter parameter : getContextParameterList()) {
            IContextParameter same = other.getContextParameter(parameter.getName());
            if (same == null || !java.util.Objects.equals(parameter.getValue(), same.getValue())) {
                return false;
            }
        }
        return true;
    }
}
