// Stand-in for the studio host: an operation of a data service's port.
package org.talend.repository.services.model.services;

public class ServiceOperation {

    private String id;

    private String name;

    private String label;

    private String documentation;

    private boolean inBinding;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDocumentation() {
        return documentation;
    }

    public void setDocumentation(String documentation) {
        this.documentation = documentation;
    }

    public boolean isInBinding() {
        return inBinding;
    }

    public void setInBinding(boolean inBinding) {
        this.inBinding = inBinding;
    }

    private String referenceJobId;

    /** The id of the job that implements the operation. */
    public String getReferenceJobId() {
        return referenceJobId;
    }

    public void setReferenceJobId(String referenceJobId) {
        this.referenceJobId = referenceJobId;
    }
}
