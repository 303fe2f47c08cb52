// Stand-in for the studio host: a data service's WSDL path and ports.
package org.talend.repository.services.model.services;

import java.util.ArrayList;
import java.util.List;

public class ServiceConnection {

    private String wsdlPath;

    private final List<ServicePort> servicePort = new ArrayList<>();

    public String getWSDLPath() {
        return wsdlPath;
    }

    public void setWSDLPath(String wsdlPath) {
        this.wsdlPath = wsdlPath;
    }

    public List<ServicePort> getServicePort() {
        return servicePort;
    }
}
