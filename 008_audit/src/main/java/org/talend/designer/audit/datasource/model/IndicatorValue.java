package org.talend.designer.audit.datasource.model;

import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

/** One measured value of the audit. Row of the audit table indicator_value. */
@Entity
@Table(name = "indicator_value")
public class IndicatorValue {

    /**
     * The whole row is the key, so changing any measured field makes it a different entity.
     */
    @EmbeddedId
    private IndicatorValueId id;

    public IndicatorValue() {
    }

    public IndicatorValue(IndicatorValueId id) {
        this.id = id;
    }

    public IndicatorValueId getId() {
        return id;
    }

    public void setId(IndicatorValueId id) {
        this.id = id;
    }
}
