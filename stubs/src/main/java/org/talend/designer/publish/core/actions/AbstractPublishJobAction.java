// Stand-in for the studio host: the job export for publishing. The build engine is not here: the
// "build" is a plain bundle jar whose manifest names the job and whose entries are its nodes and export choices; the
// subclass then publishes it (process).
package org.talend.designer.publish.core.actions;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.publish.core.models.BundleModel;
import org.talend.designer.publish.core.models.FeaturesModel;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.ui.wizards.exportjob.JavaJobScriptsExportWSWizardPage.JobExportType;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.BuildJobFactory;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager.ExportChoice;

public abstract class AbstractPublishJobAction implements IRunnableWithProgress {

    protected final IRepositoryNode node;

    protected final String groupId;

    protected final String artifactName;

    protected final String artifactVersion;

    protected final String bundleVersion;

    protected final String jobVersion;

    protected final JobExportType exportType;

    protected final Map<ExportChoice, Object> exportChoiceMap;

    public AbstractPublishJobAction(IRepositoryNode node, String groupId, String artifactName, String artifactVersion,
            String bundleVersion, String jobVersion, JobExportType exportType, Map<ExportChoice, Object> exportChoiceMap) {
        this.node = node;
        this.groupId = groupId;
        this.artifactName = artifactName;
        this.artifactVersion = artifactVersion;
        this.bundleVersion = bundleVersion;
        this.jobVersion = jobVersion;
        this.exportType = exportType;
        this.exportChoiceMap = exportChoiceMap;
    }

    public String getArtifactVersion() {
        return artifactVersion;
    }

    public Map<ExportChoice, Object> getExportChoiceMap() {
        return exportChoiceMap;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        ProcessItem processItem = (ProcessItem) node.getObject().getProperty().getItem();
        try {
            File jar = File.createTempFile(artifactName, ".jar"); //$NON-NLS-1$
            Map<String, String> attributes = new java.util.LinkedHashMap<>();
            attributes.put("Bundle-SymbolicName", groupId + '.' + artifactName); //$NON-NLS-1$
            attributes.put("Bundle-Version", String.valueOf(exportChoiceMap.getOrDefault(ExportChoice.bundleVersion, bundleVersion))); //$NON-NLS-1$
            attributes.put("Job-Version", jobVersion); //$NON-NLS-1$
            BuildJobFactory.writeArtifact(processItem, artifactName, attributes, exportChoiceMap, jar);
            FeaturesModel featuresModel = new FeaturesModel(groupId, artifactName, artifactVersion);
            featuresModel.addBundle(new BundleModel(groupId, artifactName, bundleVersion, jar));
            process(processItem, featuresModel, monitor);
        } catch (IOException e) {
            throw new InvocationTargetException(e);
        }
    }

    protected abstract void process(ProcessItem processItem, FeaturesModel featuresModel, IProgressMonitor monitor)
            throws IOException, InterruptedException;
}
