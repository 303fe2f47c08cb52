/*
 * Maps one row of the subjob table for JPA, with the integer key subjob_id and the text column
 * subjob exposed through plain accessors.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** A subjob name. Row of the audit table subjob. */
@Entity
@Table(name = "subjob")
public class Subjob {

    /**
     * The id is application-assigned, because no generation strategy is declared.
     */
    @Id
    @Column(name = "subjob_id")
    private Integer subjobId;

    @Column(name = "subjob")
    private String subjob;

    public Integer getSubjobId() {
        return subjobId;
    }

    public void setSubjobId(Integer subjobId) {
        this.subjobId = subjobId;
    }

    public String getSubjob() {
        return subjob;
    }

    public void setSubjob(String subjob) {
        this.subjob = subjob;
    }
}
