// Stand-in for the studio host: one context variable of a job.
package org.talend.core.model.process;

public interface IContextParameter {

    String getName();

    String getValue();

    void setValue(String value);

    IContextParameter clone();

    /** The variable's type id; a variable that keeps no type is a String. */
    default String getType() {
        return "id_String";
    }
}
