/*
 * Lineage tree node for a component parameter, holding its display name, field type and value.
 */
package org.talend.designer.analysis.model;

public interface ParameterDataElement extends DataElement {

    Object getParameter();

    void setParameter(Object parameter);

    String getDisplayName();

    void setDisplayName(String displayName);

    Object getFieldType();

    void setFieldType(Object fieldType);

    Object getValue();

    void setValue(Object value);

    /**
     * One untyped object fills the parameter's fields; which object is accepted is left to the
     * implementation.
     */
    void setParameters(Object param);

    String createDisplayString(boolean isColumn);

}
