/*
 * Maps one row of the version table for JPA, pairing the integer key version_id with the text
 * column version through plain accessors.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** An item version. Row of the audit table version. */
@Entity
@Table(name = "version")
public class Version {

    /**
     * The id is application-assigned, since no generation strategy is declared.
     */
    @Id
    @Column(name = "version_id")
    private Integer versionId;

    @Column(name = "version")
    private String version;

    public Integer getVersionId() {
        return versionId;
    }

    public void setVersionId(Integer versionId) {
        this.versionId = versionId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
