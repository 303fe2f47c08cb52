// Stand-in for the studio host: a reference from a project to another one.
package org.talend.core.model.properties;

public class ProjectReference {

    private Project referencedProject;

    public Project getReferencedProject() {
        return referencedProject;
    }

    public void setReferencedProject(Project value) {
        referencedProject = value;
    }
}
