/*
 * Holds every column of an indicator_value row, the measured realValue and the seventeen ids of
 * the rows it belongs to, and serves as the composite id embedded in IndicatorValue. Hibernate
 * tells ids apart through equals and hashCode, which both cover all eighteen fields. So two rows
 * count as the same entity only when every column matches, and a change to any field gives a
 * different id.
 */
package org.talend.designer.audit.datasource.model;

import java.io.Serializable;
import java.util.Objects;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

/** All columns of one indicator value row; the indicator value table has no key of its own, so the whole row is its id. */
@Embeddable
public class IndicatorValueId implements Serializable {

    /**
     * Composite ids must be Serializable; this fixes the version of the serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The measured value is part of the key, so the same ids with a different value make another
     * row. Float equality is exact: 2.5f and 2.50001f give two different ids.
     */
    @Column(name = "real_value")
    private Float realValue;

    /**
     * audit_id refers to a run in the audit table; the other ids name their tables by the same
     * column names.
     */
    @Column(name = "audit_id")
    private Integer auditId;

    @Column(name = "project_id")
    private Integer projectId;

    @Column(name = "cal_id")
    private Integer calId;

    @Column(name = "section_id")
    private Integer sectionId;

    @Column(name = "report_id")
    private Integer reportId;

    @Column(name = "job_id")
    private Integer jobId;

    @Column(name = "indicator_id")
    private Integer indicatorId;

    @Column(name = "range_id")
    private Integer rangeId;

    @Column(name = "version_id")
    private Integer versionId;

    @Column(name = "branch_id")
    private Integer branchId;

    @Column(name = "status_id")
    private Integer statusId;

    @Column(name = "level_id")
    private Integer levelId;

    @Column(name = "type_id")
    private Integer typeId;

    @Column(name = "metadata_id")
    private Integer metadataId;

    @Column(name = "component_id")
    private Integer componentId;

    @Column(name = "subjob_id")
    private Integer subjobId;

    @Column(name = "trigger_id")
    private Integer triggerId;

    public Float getRealValue() {
        return realValue;
    }

    /**
     * hashCode covers this field, so changing it after the id is used as a set or map key breaks
     * the lookup.
     */
    public void setRealValue(Float realValue) {
        this.realValue = realValue;
    }

    public Integer getAuditId() {
        return auditId;
    }

    public void setAuditId(Integer auditId) {
        this.auditId = auditId;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public Integer getCalId() {
        return calId;
    }

    public void setCalId(Integer calId) {
        this.calId = calId;
    }

    public Integer getSectionId() {
        return sectionId;
    }

    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    public Integer getReportId() {
        return reportId;
    }

    public void setReportId(Integer reportId) {
        this.reportId = reportId;
    }

    public Integer getJobId() {
        return jobId;
    }

    public void setJobId(Integer jobId) {
        this.jobId = jobId;
    }

    public Integer getIndicatorId() {
        return indicatorId;
    }

    public void setIndicatorId(Integer indicatorId) {
        this.indicatorId = indicatorId;
    }

    public Integer getRangeId() {
        return rangeId;
    }

    public void setRangeId(Integer rangeId) {
        this.rangeId = rangeId;
    }

    public Integer getVersionId() {
        return versionId;
    }

    public void setVersionId(Integer versionId) {
        this.versionId = versionId;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public Integer getLevelId() {
        return levelId;
    }

    public void setLevelId(Integer levelId) {
        this.levelId = levelId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public Integer getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(Integer metadataId) {
        this.metadataId = metadataId;
    }

    public Integer getComponentId() {
        return componentId;
    }

    public void setComponentId(Integer componentId) {
        this.componentId = componentId;
    }

    public Integer getSubjobId() {
        return subjobId;
    }

    public void setSubjobId(Integer subjobId) {
        this.subjobId = subjobId;
    }

    public Integer getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(Integer triggerId) {
        this.triggerId = triggerId;
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal at once, without the eighteen comparisons.
        if (this == other) {
            return true;
        }
        // instanceof also rejects null and accepts subclasses.
        if (!(other instanceof IndicatorValueId)) {
            return false;
        }
        IndicatorValueId that = (IndicatorValueId) other;
        // Objects.equals counts two nulls as equal, so rows with nulls in the same columns match.
        // realValue compares through Float.equals, which treats NaN as equal to NaN but 0.0f and
        // -0.0f as different.
        return Objects.equals(realValue, that.realValue)
                && Objects.equals(auditId, that.auditId)
                && Objects.equals(projectId, that.projectId)
                && Objects.equals(calId, that.calId)
                && Objects.equals(sectionId, that.sectionId)
                && Objects.equals(reportId, that.reportId)
                && Objects.equals(jobId, that.jobId)
                && Objects.equals(indicatorId, that.indicatorId)
                && Objects.equals(rangeId, that.rangeId)
                && Objects.equals(versionId, that.versionId)
                && Objects.equals(branchId, that.branchId)
                && Objects.equals(statusId, that.statusId)
                && Objects.equals(levelId, that.levelId)
                && Objects.equals(typeId, that.typeId)
                && Objects.equals(metadataId, that.metadataId)
                && Objects.equals(componentId, that.componentId)
                && Objects.equals(subjobId, that.subjobId)
                && Objects.equals(triggerId, that.triggerId);
    }

    @Override
    public int hashCode() {
        // Hashes the same eighteen fields that equals compares, so equal ids give equal hashes; a
        // null field adds 0 in its position.
        return Objects.hash(realValue, auditId, projectId, calId, sectionId, reportId, jobId, indicatorId, rangeId, versionId, branchId, statusId, levelId, typeId, metadataId, componentId, subjobId, triggerId);
    }
}
