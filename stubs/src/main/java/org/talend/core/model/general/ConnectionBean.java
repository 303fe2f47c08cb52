// Stand-in for the studio host: a connection of the login dialog (a local or remote repository, or the cloud).
package org.talend.core.model.general;

public class ConnectionBean {

    private String repositoryId;

    private String conDetails = "{}"; //$NON-NLS-1$

    public String getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(String repositoryId) {
        this.repositoryId = repositoryId;
    }

    /** The connection's details, as JSON. */
    public Object getConDetails() {
        return conDetails;
    }

    public void setConDetails(String conDetails) {
        this.conDetails = conDetails;
    }
}
