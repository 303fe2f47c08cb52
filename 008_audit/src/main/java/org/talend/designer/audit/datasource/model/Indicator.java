/*
 * Maps one indicator row (key, name and description), which indicator_value rows refer to through
 * indicatorId.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** What an indicator value measures. Row of the audit table indicator. */
@Entity
@Table(name = "indicator")
public class Indicator {

    /**
     * Assigned, not generated. An IndicatorValueId with the same indicatorId refers to this row.
     */
    @Id
    @Column(name = "indicator_id")
    private Integer indicatorId;

    /**
     * retrieveObjectByName can look a row up by this property, named "indicator".
     */
    @Column(name = "indicator")
    private String indicator;

    @Column(name = "description")
    private String description;

    public Integer getIndicatorId() {
        return indicatorId;
    }

    public void setIndicatorId(Integer indicatorId) {
        this.indicatorId = indicatorId;
    }

    public String getIndicator() {
        return indicator;
    }

    public void setIndicator(String indicator) {
        this.indicator = indicator;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
