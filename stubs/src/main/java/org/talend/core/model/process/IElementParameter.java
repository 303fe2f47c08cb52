// Stand-in for the studio host: one parameter of an element (a field of the component's property sheet).
package org.talend.core.model.process;

public interface IElementParameter {

    String getName();

    String getDisplayName();

    EParameterFieldType getFieldType();

    Object getValue();

    void setValue(Object value);
}
