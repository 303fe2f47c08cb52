package org.talend.designer.joblet.ui.models;

import org.talend.commons.exception.PersistenceException;
import org.talend.commons.utils.VersionUtils;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;

/**
 * The palette component of a standard joblet.
 */
public class JobletComponent extends AbstractJobletComponent {

    public JobletComponent() {
    }

    public JobletComponent(Property property) {
        setProperty(property);
    }

    /** Whether the repository holds a newer version of the joblet than the component's. */
    public boolean isExpire() {
        try {
            IRepositoryViewObject last = ProxyRepositoryFactory.getInstance().getLastVersion(null, getJobletId());
            // Only a strictly newer repository version counts. Equal versions, or no version
            // found, leave the component current.
            return last != null && VersionUtils.compareTo(last.getVersion(), getVersion()) > 0;
        } catch (PersistenceException e) {
            // A failed repository read counts as not expired, so the component keeps the version
            // it has.
            return false;
        }
    }
}
