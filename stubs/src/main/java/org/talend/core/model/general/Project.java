// Stand-in for the studio host: the project open in the studio, with its workspace folder.
package org.talend.core.model.general;

import org.eclipse.core.resources.IProject;

public class Project {

    private final String label;

    private IProject resource;

    public Project(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public IProject getResource() {
        return resource;
    }

    public void setResource(IProject resource) {
        this.resource = resource;
    }
}
