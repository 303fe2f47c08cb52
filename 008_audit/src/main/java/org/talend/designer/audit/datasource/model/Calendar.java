/*
 * Maps one calendar row: its key, the date as text, and the year and month as separate numbers.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** The day of an audit run. Row of the audit table calendar. */
@Entity
@Table(name = "calendar")
public class Calendar {

    /**
     * Assigned key; no generator is declared.
     */
    @Id
    @Column(name = "cal_id")
    private Integer calId;

    /**
     * Stored as text. calYear and calMonth are separate columns, and nothing here keeps them in
     * step with this date.
     */
    @Column(name = "cal_date")
    private String calDate;

    @Column(name = "cal_year")
    private Integer calYear;

    @Column(name = "cal_month")
    private Integer calMonth;

    public Integer getCalId() {
        return calId;
    }

    public void setCalId(Integer calId) {
        this.calId = calId;
    }

    public String getCalDate() {
        return calDate;
    }

    public void setCalDate(String calDate) {
        this.calDate = calDate;
    }

    public Integer getCalYear() {
        return calYear;
    }

    public void setCalYear(Integer calYear) {
        this.calYear = calYear;
    }

    public Integer getCalMonth() {
        return calMonth;
    }

    public void setCalMonth(Integer calMonth) {
        this.calMonth = calMonth;
    }
}
