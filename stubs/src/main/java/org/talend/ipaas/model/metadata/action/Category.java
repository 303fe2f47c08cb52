// Stand-in for the cloud inventory client library: a category of the catalogue and its applications.
package org.talend.ipaas.model.metadata.action;

import java.util.ArrayList;
import java.util.List;

public class Category {

    private final String id;

    private final String name;

    private final List<Application> applications = new ArrayList<>();

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Application> getApplications() {
        return applications;
    }
}
