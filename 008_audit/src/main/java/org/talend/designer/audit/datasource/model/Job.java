/*
 * Maps one row of the job table: an assigned key, the job name and description, and the author,
 * status and version, with both dates and the version held as text.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** An audited job or joblet. Row of the audit table job. */
@Entity
@Table(name = "job")
public class Job {

    /**
     * No generator is declared, so the id must be set before HibernateUtils.add persists the row.
     */
    @Id
    @Column(name = "job_id")
    private Integer jobId;

    @Column(name = "job")
    private String job;

    @Column(name = "description")
    private String description;

    /**
     * lastModified and created are text, so comparing them as dates depends on the format the rows
     * were written in.
     */
    @Column(name = "last_modified")
    private String lastModified;

    @Column(name = "created")
    private String created;

    @Column(name = "author")
    private String author;

    /**
     * Held as text rather than as an id into the status table that IndicatorValueId refers to.
     */
    @Column(name = "status")
    private String status;

    /**
     * Text, unlike the numeric auditVersion of the audit table.
     */
    @Column(name = "version")
    private String version;

    public Integer getJobId() {
        return jobId;
    }

    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
