package org.talend.designer.esb.bpm.core.service;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * The extension manager that is responsible for extension management.
 * 
 */
public class BPMExtensionManager {

    /**
     * Eager singleton; the private constructor loads the services from the extension registry when
     * the class is initialised.
     */
    public static final BPMExtensionManager INSTANCE = new BPMExtensionManager();

    private List<IBPMService> services;

    private BPMExtensionManager() {
        init();
    }

    /**
     * Set the specified service.
     */
    public void setService(final List<IBPMService> service) {
        this.services = service;
    }

    /**
     * Return all the registered services.
     */
    public List<IBPMService> getServices() {
        if (services == null) {
            init();
        }
        return this.services;
    }

    /**
     * Load the BPM services from the extension registry.
     */
    private void init() {
        // Each load starts a fresh list.
        services = new ArrayList<IBPMService>();
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IConfigurationElement[] esbComponentServices = registry
                .getConfigurationElementsFor("org.talend.designer.esb.bpm.core.BPMService"); //$NON-NLS-1$

        if (esbComponentServices == null) {
            return;
        }

        // createExecutableExtension creates the object named by the "class" attribute. A
        // contribution that fails with CoreException is printed and skipped, so the other
        // contributions still load.
        for (IConfigurationElement esbService : esbComponentServices) {
            try {
                Object extension = esbService.createExecutableExtension("class"); //$NON-NLS-1$
                services.add((IBPMService) extension);
            } catch (CoreException e) {
                e.printStackTrace();
            }
        }

    }
}
