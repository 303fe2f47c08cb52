// Stand-in for the studio host: the joblet service of the Spark streaming plug-in.
package org.talend.core.ui;

import org.talend.core.IService;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.properties.JobletProcessItem;

public interface ISparkStreamingJobletProviderService extends IService {

    boolean isSparkStreamingJobletItem(JobletProcessItem item);

    IComponent createSparkStreamingJobletComponent();

    Object createJobletEditor(JobletProcessItem item, Boolean load, Boolean lastVersion, Boolean readOnly, Boolean openedInJob)
            throws PersistenceException;
}
