// Stand-in for the studio host: one parameter of a node, connection or job.
package org.talend.core.model.process;
import java.util.List;

import java.util.Map;

public interface IElementParameter {

    String getName();

    void setName(String name);

    Object getValue();

    void setValue(Object value);

    EComponentCategory getCategory();

    void setCategory(EComponentCategory category);

    EParameterFieldType getFieldType();

    void setFieldType(EParameterFieldType fieldType);

    IElement getElement();

    void setElement(IElement element);

    Map<String, IElementParameter> getChildParameters();

    boolean isContextMode();

    void setContextMode(boolean mode);

    Object[] getListItemsValue();

    void setListItemsValue(Object[] values);

    String[] getListItemsDisplayCodeName();

    void setListItemsDisplayCodeName(String[] names);

    Object getDefaultClosedListValue();

    void setDefaultClosedListValue(Object value);

    void setShow(boolean show);

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    String getDisplayName();
    /** The repository value the parameter is bound to, or null. */
    default String calcRepositoryValue() {
        return null;
    }

    default IElementParameter getParentParameter() {
        return null;
    }

    /**
     * This stub always reports the parameter as shown and ignores the list, where the studio
     * evaluates its show and not-show conditions against it.
     */
    default boolean isShow(List<? extends IElementParameter> listParam) {
        return true;
    }

    default void setRepositoryValueUsed(boolean used) {
    }

    /** The connector the parameter belongs to (a schema's FLOW...). */
    default String getContext() {
        return null;
    }

    String getShowIf();

    String getNotShowIf();

    String[] getListItemsDisplayName();

    String[] getListItemsShowIf();

    String[] getListItemsNotShowIf();

    /** A copy of the parameter, its value and child parameters copied. */
    default IElementParameter getClone() {
        throw new UnsupportedOperationException("getClone"); //$NON-NLS-1$
    }

    default void setRepositoryValue(String repositoryValue) {
        throw new UnsupportedOperationException("setRepositoryValue"); //$NON-NLS-1$
    }

    default void setParentParameter(IElementParameter parent) {
        throw new UnsupportedOperationException("setParentParameter");
    }
}
