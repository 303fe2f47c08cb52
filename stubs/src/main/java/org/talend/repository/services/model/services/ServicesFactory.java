// Stand-in for the studio host: the factory of the data service model.
package org.talend.repository.services.model.services;

public class ServicesFactory {

    public static final ServicesFactory eINSTANCE = new ServicesFactory();

    public ServiceItem createServiceItem() {
        return new ServiceItem();
    }

    public ServiceConnection createServiceConnection() {
        return new ServiceConnection();
    }

    public ServicePort createServicePort() {
        return new ServicePort();
    }

    public ServiceOperation createServiceOperation() {
        return new ServiceOperation();
    }
}
