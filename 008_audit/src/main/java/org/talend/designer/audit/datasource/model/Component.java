/*
 * Maps the component table to an id and a component name; IndicatorValueId refers to a row through
 * its componentId column.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** A component name used by the audited jobs. Row of the audit table component. */
@Entity
@Table(name = "component")
public class Component {

    /**
     * Assigned key with no generator, so it must be set before persisting.
     */
    @Id
    @Column(name = "component_id")
    private Integer componentId;

    @Column(name = "component")
    private String component;

    public Integer getComponentId() {
        return componentId;
    }

    public void setComponentId(Integer componentId) {
        this.componentId = componentId;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }
}
