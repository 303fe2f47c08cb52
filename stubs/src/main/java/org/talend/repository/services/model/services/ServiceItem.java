// Stand-in for the studio host: the repository item of a data service, with its WSDL kept as a reference file.
package org.talend.repository.services.model.services;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.properties.ReferenceFileItem;
import org.talend.core.model.properties.impl.ItemImpl;

public class ServiceItem extends ItemImpl {

    private ServiceConnection connection;

    private final List<ReferenceFileItem> referenceResources = new ArrayList<>();

    public ServiceConnection getConnection() {
        return connection;
    }

    public void setConnection(ServiceConnection connection) {
        this.connection = connection;
    }

    public List<ReferenceFileItem> getReferenceResources() {
        return referenceResources;
    }
}
