package org.talend.designer.components.ipaas.ui.metadata;

import org.talend.ipaas.model.metadata.action.Application;

/**
 * Callback for an application entering or leaving the action; callers read applicationAdded's
 * boolean as whether the application was taken.
 */
public interface IApplicationListener {

    boolean applicationAdded(Application application);
    
    void applicationRemoved(Application application);
    
}
