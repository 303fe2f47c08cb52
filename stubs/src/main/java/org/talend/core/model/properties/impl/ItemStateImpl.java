// Stand-in for the studio host: where an item lies in the repository.
package org.talend.core.model.properties.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.core.model.properties.ItemState;

public class ItemStateImpl extends MinimalEObjectImpl.Container implements ItemState {

    private String path;

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String value) {
        path = value;
    }
}
