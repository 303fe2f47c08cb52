/*
 * Embeddable composite key made of the text columns name and seq. Equality and hashing cover both
 * fields, as a JPA identifier class needs.
 */
package org.talend.designer.audit.datasource.model;

import java.io.Serializable;
import java.util.Objects;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

/** A row of sqlite_sequence: the last id used in a table of the audit database. */
@Embeddable
public class SqliteSequenceId implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "name")
    private String name;

    /**
     * seq is a String here and is part of the identity, so two ids with the same name but
     * different seq are different keys.
     */
    @Column(name = "seq")
    private String seq;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SqliteSequenceId)) {
            return false;
        }
        SqliteSequenceId that = (SqliteSequenceId) other;
        // Objects.equals treats two nulls as equal, so two ids whose fields are both unset compare
        // equal, and Objects.hash gives them the same hash.
        return Objects.equals(name, that.name)
                && Objects.equals(seq, that.seq);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, seq);
    }
}
