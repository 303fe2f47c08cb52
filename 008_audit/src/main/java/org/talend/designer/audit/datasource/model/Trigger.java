/*
 * Maps one row of the trigger_name table for JPA. An instance is built either empty or with both
 * key and name through the two-argument constructor.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** A trigger (connector) name. Row of the audit table trigger_name. */
@Entity
@Table(name = "trigger_name")
public class Trigger {

    @Id
    @Column(name = "trigger_id")
    private Integer triggerId;

    /**
     * The field trigger maps to the column trigger_name, which is also the name of the table.
     */
    @Column(name = "trigger_name")
    private String trigger;

    /**
     * JPA needs this no-argument constructor to create instances when it loads rows.
     */
    public Trigger() {
    }

    public Trigger(Integer triggerId, String trigger) {
        this.triggerId = triggerId;
        this.trigger = trigger;
    }

    public Integer getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(Integer triggerId) {
        this.triggerId = triggerId;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }
}
