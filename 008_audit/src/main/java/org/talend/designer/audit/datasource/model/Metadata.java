/*
 * Maps one row of the metadata table for JPA, pairing the integer key metadata_id with the text
 * column metadata through plain getters and setters.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** A kind of metadata. Row of the audit table metadata. */
@Entity
@Table(name = "metadata")
public class Metadata {

    /**
     * The key is assigned by the application, since no generation strategy is declared.
     */
    @Id
    @Column(name = "metadata_id")
    private Integer metadataId;

    @Column(name = "metadata")
    private String metadata;

    public Integer getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(Integer metadataId) {
        this.metadataId = metadataId;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }
}
