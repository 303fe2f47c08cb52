// Stand-in for the studio host: a parameter of an element that keeps what was set on it.
package org.talend.designer.core.model.components;

import java.util.LinkedHashMap;
import java.util.Map;

import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IElement;
import org.talend.core.model.process.IElementParameter;
import java.util.List;

public class ElementParameter implements IElementParameter {

    private String name;

    private Object value;

    private EComponentCategory category = EComponentCategory.BASIC;

    private EParameterFieldType fieldType = EParameterFieldType.TEXT;

    private IElement element;

    private final Map<String, IElementParameter> childParameters = new LinkedHashMap<>();

    private boolean contextMode;

    private Object[] listItemsValue = new Object[0];

    private String[] listItemsDisplayCodeName = new String[0];

    private Object defaultClosedListValue;

    private boolean show = true;

    private boolean readOnly;

    public ElementParameter(IElement element) {
        this.element = element;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public Object getValue() { return value; }

    public void setValue(Object value) { this.value = value; }

    public EComponentCategory getCategory() { return category; }

    public void setCategory(EComponentCategory category) { this.category = category; }

    public EParameterFieldType getFieldType() { return fieldType; }

    public void setFieldType(EParameterFieldType fieldType) { this.fieldType = fieldType; }

    public IElement getElement() { return element; }

    public void setElement(IElement element) { this.element = element; }

    public Map<String, IElementParameter> getChildParameters() { return childParameters; }

    public boolean isContextMode() { return contextMode; }

    public void setContextMode(boolean mode) { this.contextMode = mode; }

    public Object[] getListItemsValue() { return listItemsValue; }

    public void setListItemsValue(Object[] values) { this.listItemsValue = values; }

    public String[] getListItemsDisplayCodeName() { return listItemsDisplayCodeName; }

    public void setListItemsDisplayCodeName(String[] names) { this.listItemsDisplayCodeName = names; }

    public Object getDefaultClosedListValue() { return defaultClosedListValue; }

    public void setDefaultClosedListValue(Object value) { this.defaultClosedListValue = value; }

    public boolean isShow() { return show; }

    public void setShow(boolean show) { this.show = show; }

    public boolean isReadOnly() { return readOnly; }

    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }

    private String displayName;

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    private String context;

    @Override
    public String getContext() { return context; }

    public void setContext(String context) { this.context = context; }

    private String showIf;

    private String notShowIf;

    private String[] listItemsDisplayName = new String[0];

    private String[] listItemsShowIf = new String[0];

    private String[] listItemsNotShowIf = new String[0];

    @Override
    public String getShowIf() {
        return showIf;
    }

    public void setShowIf(String showIf) {
        this.showIf = showIf;
    }

    @Override
    public String getNotShowIf() {
        return notShowIf;
    }

    public void setNotShowIf(String notShowIf) {
        this.notShowIf = notShowIf;
    }

    @Override
    public String[] getListItemsDisplayName() {
        return listItemsDisplayName;
    }

    public void setListItemsDisplayName(String[] names) {
        this.listItemsDisplayName = names;
    }

    @Override
    public String[] getListItemsShowIf() {
        return listItemsShowIf;
    }

    public void setListItemsShowIf(String[] conditions) {
        this.listItemsShowIf = conditions;
    }

    @Override
    public String[] getListItemsNotShowIf() {
        return listItemsNotShowIf;
    }

    public void setListItemsNotShowIf(String[] conditions) {
        this.listItemsNotShowIf = conditions;
    }

    /** The stand-in evaluates no show-if expression: the parameter shows as set. */
    @Override
    public boolean isShow(List<? extends IElementParameter> parameters) {
        return show;
    }

    @Override
    public IElementParameter getClone() {
        ElementParameter copy = new ElementParameter(getElement());
        copy.setName(getName());
        copy.setValue(getValue() instanceof java.util.List ? new java.util.ArrayList<>((java.util.List<?>) getValue()) : getValue());
        copy.setFieldType(getFieldType());
        copy.setCategory(getCategory());
        copy.setContextMode(isContextMode());
        copy.setListItemsValue(getListItemsValue());
        copy.setListItemsDisplayCodeName(getListItemsDisplayCodeName());
        copy.setShow(isShow());
        copy.setReadOnly(isReadOnly());
        for (Map.Entry<String, IElementParameter> child : getChildParameters().entrySet()) {
            copy.getChildParameters().put(child.getKey(), child.getValue().getClone());
        }
        return copy;
    }

    private String repositoryValue;

    @Override
    public String calcRepositoryValue() { return repositoryValue; }

    @Override
    public void setRepositoryValue(String repositoryValue) { this.repositoryValue = repositoryValue; }

    public String getRepositoryValue() { return repositoryValue; }

    private IElementParameter parentParameter;

    @Override
    public void setParentParameter(IElementParameter parent) {
        this.parentParameter = parent;
    }

    @Override
    public IElementParameter getParentParameter() {
        return parentParameter;
    }
}
