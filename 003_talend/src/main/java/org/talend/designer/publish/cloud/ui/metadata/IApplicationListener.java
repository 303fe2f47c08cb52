/*
 * Callbacks for an application being added or removed; only the add callback returns a boolean to
 * its caller.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import org.talend.ipaas.model.metadata.action.Application;

public interface IApplicationListener {

    boolean applicationAdded(Application application);
    
    void applicationRemoved(Application application);
    
}
