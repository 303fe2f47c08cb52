package org.talend.designer.audit.datasource.model;

import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

/** The last id used in one audit table. Row of the audit table sqlite_sequence. */
@Entity
@Table(name = "sqlite_sequence")
public class SqliteSequence {

    /**
     * Name and seq together form the key, so changing seq changes the entity's identity.
     */
    @EmbeddedId
    private SqliteSequenceId id;

    public SqliteSequence() {
    }

    public SqliteSequence(SqliteSequenceId id) {
        this.id = id;
    }

    public SqliteSequenceId getId() {
        return id;
    }

    public void setId(SqliteSequenceId id) {
        this.id = id;
    }
}
