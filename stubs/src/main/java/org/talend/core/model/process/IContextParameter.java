// Stand-in for the studio host: one context variable of a job.
package org.talend.core.model.process;

public interface IContextParameter {

    String getName();

    String getValue();

    void setValue(String value);

    IContextParameter clone();

    /** The parameter's type, e.g. id_Password; null when not given. */
    default String getType() {
        return null;
    }

    default String getComment() {
        return null;
    }

    default void setComment(String comment) {
        throw new UnsupportedOperationException();
    }

    /** Whether the job asks for the value when it starts. */
    default boolean isPromptNeeded() {
        return false;
    }

    default void setPromptNeeded(boolean promptNeeded) {
        throw new UnsupportedOperationException();
    }
}
