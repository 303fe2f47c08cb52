/*
 * Maps the branch table to a key and a branch name, read and written through HibernateUtils.
 */
package org.talend.designer.audit.datasource.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/** A repository branch the audit ran on. Row of the audit table branch. */
@Entity
@Table(name = "branch")
public class Branch {

    /**
     * Assigned, not generated: it must be set before HibernateUtils.add.
     */
    @Id
    @Column(name = "branch_id")
    private Integer branchId;

    @Column(name = "branch")
    private String branch;

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }
}
