// Stand-in for the cloud inventory client library: the Git repository an artifact was published from.
package org.talend.ipaas.model.metadata.artifact;


public class Repository {

    private String project;

    private String branch;

    private Commit commit;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public Commit getCommit() {
        return commit;
    }

    public void setCommit(Commit commit) {
        this.commit = commit;
    }
}
