/*
 * Maps one row of the audit table to a plain object that HibernateUtils reads and writes. Each
 * field is bound to the column named in its annotation and exposed through a getter and a setter.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** One audit run. Row of the audit table audit. */
@Entity
@Table(name = "audit")
public class Audit {

    /**
     * No generator is declared, so the key must be set before HibernateUtils.add persists the row.
     */
    @Id
    @Column(name = "audit_id")
    private Integer auditId;

    @Column(name = "audit")
    private String audit;

    /**
     * The timestamps are held as text, in whatever format the stored rows use; nothing here parses
     * them.
     */
    @Column(name = "audit_creation_ts")
    private String auditCreationTs;

    @Column(name = "audit_begin_ts")
    private String auditBeginTs;

    @Column(name = "audit_end_ts")
    private String auditEndTs;

    @Column(name = "author")
    private String author;

    /**
     * A number, unlike the job table's version, which is text.
     */
    @Column(name = "audit_version")
    private Integer auditVersion;

    public Integer getAuditId() {
        return auditId;
    }

    public void setAuditId(Integer auditId) {
        this.auditId = auditId;
    }

    public String getAudit() {
        return audit;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getAuditCreationTs() {
        return auditCreationTs;
    }

    public void setAuditCreationTs(String auditCreationTs) {
        this.auditCreationTs = auditCreationTs;
    }

    public String getAuditBeginTs() {
        return auditBeginTs;
    }

    public void setAuditBeginTs(String auditBeginTs) {
        this.auditBeginTs = auditBeginTs;
    }

    public String getAuditEndTs() {
        return auditEndTs;
    }

    public void setAuditEndTs(String auditEndTs) {
        this.auditEndTs = auditEndTs;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Integer getAuditVersion() {
        return auditVersion;
    }

    public void setAuditVersion(Integer auditVersion) {
        this.auditVersion = auditVersion;
    }
}
