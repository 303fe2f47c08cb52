/*
 * Maps one row of the report table for JPA, with the integer key report_id and the text column
 * report, each behind a getter and setter.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** A report of the audit. Row of the audit table report. */
@Entity
@Table(name = "report")
public class Report {

    /**
     * The id is assigned by the application, because no generator is declared.
     */
    @Id
    @Column(name = "report_id")
    private Integer reportId;

    @Column(name = "report")
    private String report;

    public Integer getReportId() {
        return reportId;
    }

    public void setReportId(Integer reportId) {
        this.reportId = reportId;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }
}
