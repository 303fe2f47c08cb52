// Stand-in for the studio host: a port type of a data service and its operations.
package org.talend.repository.services.model.services;

import java.util.ArrayList;
import java.util.List;

public class ServicePort {

    private String id;

    private String name;

    private final List<ServiceOperation> serviceOperation = new ArrayList<>();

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

    public List<ServiceOperation> getServiceOperation() {
        return serviceOperation;
    }
}
