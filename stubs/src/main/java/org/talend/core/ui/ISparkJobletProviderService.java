// Stand-in for the studio host: the joblet service of the Spark batch plug-in.
package org.talend.core.ui;

import org.talend.core.IService;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.properties.JobletProcessItem;

public interface ISparkJobletProviderService extends IService {

    boolean isSparkJobletItem(JobletProcessItem item);

    IComponent createSparkJobletComponent();

    Object createJobletEditor(JobletProcessItem item, Boolean load, Boolean lastVersion, Boolean readOnly, Boolean openedInJob)
            throws PersistenceException;
}
