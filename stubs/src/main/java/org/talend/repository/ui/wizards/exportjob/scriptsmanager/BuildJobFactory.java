// Stand-in for the studio host: the factory of job builds. The Maven build engine of the studio is not
// here: the handler records what it was asked and builds nothing, so it has no target file.
package org.talend.repository.ui.wizards.exportjob.scriptsmanager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.runtime.process.IBuildJobHandler;

public final class BuildJobFactory {

    private BuildJobFactory() {
    }

    public static IBuildJobHandler createBuildJobHandler(ProcessItem processItem, String context, String version,
            Map<JobScriptsManager.ExportChoice, Object> exportChoiceMap) {
        return new IBuildJobHandler() {

            private final Map<String, Object> parameters = new HashMap<>();

            @Override
            public void prepare(IProgressMonitor monitor, Map<String, Object> prepareParameters) {
                parameters.putAll(prepareParameters);
            }

            @Override
            public void build(IProgressMonitor monitor) {
                monitor.subTask("No build engine: " + processItem.getProperty().getLabel() + " " + version); //$NON-NLS-1$ //$NON-NLS-2$
            }

            @Override
            public IFile getJobTargetFile() {
                return null;
            }
        };
    }
}
