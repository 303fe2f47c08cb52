// Stand-in for the studio host: one context variable of a job.
package org.talend.core.model.process;

public interface IContextParameter {

    String getName();

    String getValue();

    void setValue(String value);

    IContextParameter clone();
    /** Where the variable comes from: "built-in" or the id of a repository context. */
    default String getSource() {
        return "built-in";
    }

    default void setSource(String source) {
        throw new UnsupportedOperationException("setSource");
    }

    default String getInternalId() {
        return null;
    }

    default boolean isBuiltIn() {
        return "built-in".equals(getSource());
    }

    default void setName(String name) {
        throw new UnsupportedOperationException("setName");
    }

    default String getType() {
        return null;
    }

    default void setType(String type) {
        throw new UnsupportedOperationException("setType");
    }

    default String getComment() {
        return null;
    }

    default void setComment(String comment) {
        throw new UnsupportedOperationException("setComment");
    }

    /**
     * The prompt getters give null and false, and their setters throw, where the studio stores the
     * prompt settings for each variable.
     */
    default String getPrompt() {
        return null;
    }

    default void setPrompt(String prompt) {
        throw new UnsupportedOperationException("setPrompt");
    }

    default boolean isPromptNeeded() {
        return false;
    }

    default void setPromptNeeded(boolean promptNeeded) {
        throw new UnsupportedOperationException("setPromptNeeded");
    }

    default IContext getContext() {
        return null;
    }

    default void setContext(IContext context) {
        throw new UnsupportedOperationException("setContext");
    }
}
