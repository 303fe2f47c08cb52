/*
 * Maps one row of the section table for JPA: the integer key section_id and the text column
 * section, read and written through plain accessors.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** A section of the audit report. Row of the audit table section. */
@Entity
@Table(name = "section")
public class Section {

    /**
     * Without a generation strategy, the caller must supply this id before persisting.
     */
    @Id
    @Column(name = "section_id")
    private Integer sectionId;

    @Column(name = "section")
    private String section;

    public Integer getSectionId() {
        return sectionId;
    }

    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
