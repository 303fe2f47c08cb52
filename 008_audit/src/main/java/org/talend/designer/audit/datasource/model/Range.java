/*
 * Maps one row of the rating_range table for JPA: an integer key, a text label and two nullable
 * integer bounds, all reached through plain getters and setters.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** A rating or size range. Row of the audit table rating_range. */
@Entity
@Table(name = "rating_range")
public class Range {

    @Id
    @Column(name = "range_id")
    private Integer rangeId;

    /**
     * The field is named range but maps to the column range_desc, so JPQL queries use range while
     * native SQL uses range_desc.
     */
    @Column(name = "range_desc")
    private String range;

    /**
     * These are Integer wrappers, not int, so a bound that was never set reads back as null.
     */
    @Column(name = "open_range")
    private Integer openRange;

    @Column(name = "closed_range")
    private Integer closedRange;

    public Integer getRangeId() {
        return rangeId;
    }

    public void setRangeId(Integer rangeId) {
        this.rangeId = rangeId;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public Integer getOpenRange() {
        return openRange;
    }

    public void setOpenRange(Integer openRange) {
        this.openRange = openRange;
    }

    public Integer getClosedRange() {
        return closedRange;
    }

    public void setClosedRange(Integer closedRange) {
        this.closedRange = closedRange;
    }
}
