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
}
