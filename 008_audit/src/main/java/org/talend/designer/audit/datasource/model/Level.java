/*
 * Maps one row of the level table for JPA, with an integer key in level_id and a text value in
 * level, each reached through a plain getter and setter.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** A folder depth. Row of the audit table level. */
@Entity
@Table(name = "level")
public class Level {

    /**
     * No generator is declared, so the caller must set this id before the entity is persisted.
     */
    @Id
    @Column(name = "level_id")
    private Integer levelId;

    @Column(name = "level")
    private String level;

    public Integer getLevelId() {
        return levelId;
    }

    public void setLevelId(Integer levelId) {
        this.levelId = levelId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
