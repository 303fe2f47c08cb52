// Stand-in for the studio host: the export of a data service: the jobs its operations name are built (the plain
// artifact of the job build stand-in) as the bundles of one feature, which the subclass processes.
package org.talend.repository.services.ui.action;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.publish.core.models.BundleModel;
import org.talend.designer.publish.core.models.FeaturesModel;
import org.talend.repository.services.model.services.ServiceItem;
import org.talend.repository.services.model.services.ServiceOperation;
import org.talend.repository.services.model.services.ServicePort;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.BuildJobFactory;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager.ExportChoice;

public abstract class ExportServiceAction implements IRunnableWithProgress {

    protected final ServiceItem serviceItem;

    protected final String destinationPath;

    protected Map<ExportChoice, Object> exportChoiceMap;

    /** The jobs of the service's operations, as the repository holds them. */
    protected final List<IRepositoryViewObject> nodes = new ArrayList<>();

    public ExportServiceAction(ServiceItem serviceItem, String destinationPath, Map<ExportChoice, Object> exportChoiceMap)
            throws InvocationTargetException {
        this.serviceItem = serviceItem;
        this.destinationPath = destinationPath;
        this.exportChoiceMap = exportChoiceMap;
        try {
            for (ServicePort port : serviceItem.getConnection().getServicePort()) {
                for (ServiceOperation operation : port.getServiceOperation()) {
                    IRepositoryViewObject job = operation.getReferenceJobId() == null ? null
                            : ProxyRepositoryFactory.getInstance().getLastVersion(operation.getReferenceJobId());
                    if (job != null) {
                        nodes.add(job);
                    }
                }
            }
        } catch (PersistenceException e) {
            throw new InvocationTargetException(e);
        }
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        String groupId = serviceItem.getState() == null ? "" : serviceItem.getState().getPath().replace('/', '.'); //$NON-NLS-1$
        String version = String.valueOf(exportChoiceMap.getOrDefault(ExportChoice.bundleVersion,
                serviceItem.getProperty().getVersion()));
        FeaturesModel featuresModel = new FeaturesModel(groupId, serviceItem.getProperty().getLabel(), version);
        try {
            for (IRepositoryViewObject job : nodes) {
                File jar = File.createTempFile(job.getLabel(), ".jar"); //$NON-NLS-1$
                Map<String, String> attributes = new LinkedHashMap<>();
                attributes.put("Bundle-SymbolicName", groupId + '.' + job.getLabel()); //$NON-NLS-1$
                attributes.put("Bundle-Version", version); //$NON-NLS-1$
                attributes.put("Job-Version", job.getVersion()); //$NON-NLS-1$
                BuildJobFactory.writeArtifact((ProcessItem) job.getProperty().getItem(), job.getLabel(), attributes,
                        exportChoiceMap, jar);
                featuresModel.addBundle(new BundleModel(groupId, job.getLabel(), version, jar));
            }
            processFeature(featuresModel);
            processFinalResult(destinationPath);
        } catch (IOException e) {
            throw new InvocationTargetException(e);
        }
    }

    protected abstract void processFeature(FeaturesModel featuresModel) throws IOException;

    protected abstract void processFinalResult(String destinationPath) throws IOException;
}
