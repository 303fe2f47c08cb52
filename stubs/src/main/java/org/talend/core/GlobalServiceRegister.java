// Stand-in for the studio host: the registry of services; the host fills it with the plug-ins' registered services.
package org.talend.core;

import java.util.ArrayList;
import java.util.List;

public class GlobalServiceRegister {

    private static final GlobalServiceRegister INSTANCE = new GlobalServiceRegister();

    private final List<IService> services = new ArrayList<>();

    public static GlobalServiceRegister getDefault() {
        return INSTANCE;
    }

    public void registerService(IService service) {
        services.add(service);
    }

    public boolean isServiceRegistered(Class<?> klass) {
        return findService(klass) != null;
    }

    public <T extends IService> T getService(Class<T> klass) {
        T service = findService(klass);
        if (service == null) {
            throw new IllegalArgumentException("No service registered for " + klass.getName());
        }
        return service;
    }

    public List<IService> getServices() {
        return services;
    }

    private <T> T findService(Class<T> klass) {
        for (IService service : services) {
            if (klass.isInstance(service)) {
                return klass.cast(service);
            }
        }
        return null;
    }
}
