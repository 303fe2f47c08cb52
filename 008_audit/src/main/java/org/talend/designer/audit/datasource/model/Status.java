/*
 * Maps one row of the status table for JPA: the integer key status_id and the text column status,
 * each behind a getter and setter.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** A status code of the repository. Row of the audit table status. */
@Entity
@Table(name = "status")
public class Status {

    /**
     * No generator is declared, so the id is set by the caller before persisting.
     */
    @Id
    @Column(name = "status_id")
    private Integer statusId;

    @Column(name = "status")
    private String status;

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
