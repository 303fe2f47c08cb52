/*
 * Maps one row of the type table for JPA: the integer key type_id and the text column type, each
 * behind a getter and setter.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** Repository or built-in. Row of the audit table type. */
@Entity
@Table(name = "type")
public class Type {

    /**
     * No generator is declared, so the caller supplies this id.
     */
    @Id
    @Column(name = "type_id")
    private Integer typeId;

    @Column(name = "type")
    private String type;

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
