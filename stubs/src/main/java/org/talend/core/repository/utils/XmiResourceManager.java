// Stand-in for the studio host: the manager of the loaded item resources.
package org.talend.core.repository.utils;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class XmiResourceManager {

    private ResourceSet resourceSet = new ResourceSetImpl();

    public ResourceSet getResourceSet() {
        return resourceSet;
    }

    public void resetResourceSet() {
        resourceSet = new ResourceSetImpl();
    }

    public void unloadResources() {
        for (Resource resource : resourceSet.getResources()) {
            resource.unload();
        }
    }
}
