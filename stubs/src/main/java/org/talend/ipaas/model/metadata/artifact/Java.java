// Stand-in for the cloud inventory client library: the Java settings of a published artifact.
package org.talend.ipaas.model.metadata.artifact;


public class Java {

    private String compliance;

    private Boolean addOpens;

    public String getCompliance() {
        return compliance;
    }

    public void setCompliance(String compliance) {
        this.compliance = compliance;
    }

    public Boolean getAddOpens() {
        return addOpens;
    }

    public void setAddOpens(Boolean addOpens) {
        this.addOpens = addOpens;
    }
}
