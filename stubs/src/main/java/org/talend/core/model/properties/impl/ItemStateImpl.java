// Stand-in for the studio host: the state of a repository item.
package org.talend.core.model.properties.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.core.model.properties.ItemState;

/**
 * Setters only store the value and send no EMF notification, unlike generated EMF setters.
 */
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

    private boolean deleted;

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public void setDeleted(boolean value) {
        deleted = value;
    }
    private boolean locked;

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setLocked(boolean value) {
        locked = value;
    }
}
