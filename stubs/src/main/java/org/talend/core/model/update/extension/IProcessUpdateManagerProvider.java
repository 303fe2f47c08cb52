// Stand-in for the studio host: a contributor of update checks (results, their display, their update) for jobs.
package org.talend.core.model.update.extension;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.update.IUpdateItemType;
import org.talend.core.model.update.UpdateResult;

/**
 * Callbacks a contributor implements to check, display and apply the updates of a job.
 */
public interface IProcessUpdateManagerProvider {

    boolean validate(IUpdateItemType type);

    List<UpdateResult> retrieveUpdateResults(IProcess process);

    Set<String> needRefreshRelatedViews(List<UpdateResult> results);

    boolean doUpdate(IProgressMonitor monitor, UpdateResult result);

    void postUpdate(List<UpdateResult> results);

    Object getDisplayImage(Object element, int columnIndex);

    String getDisplayText(Object element, int columnIndex);

    String getResultName(UpdateResult result);

    String getDisplayCategory(UpdateResult result);
}
