/*
 * Runs a three-page wizard that turns a BPM process description into a repository service and a
 * job. The constructor builds an empty service property and service item from the selected
 * repository node. The same BPMProcessParameter is passed to both process pages and is read again
 * when finishing. Finishing runs on the UI thread. For SOAP, a workspace operation first writes a
 * generated WSDL file, keeps a copy as a reference resource and mirrors its port types as service
 * ports. The same operation then creates an empty job. Next, WSDL metadata is published for SOAP,
 * job nodes are generated, and the job editor is opened later to configure and save the XML map.
 */
package org.talend.designer.esb.bpm.ui.wizard;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.exception.SystemException;
import org.talend.commons.ui.runtime.exception.MessageBoxExceptionHandler;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.commons.utils.workbench.resources.ResourceUtils;
import org.talend.core.CorePlugin;
import org.talend.core.context.RepositoryContext;
import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.properties.ReferenceFileItem;
import org.talend.core.model.relationship.RelationshipItemBuilder;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.model.routines.RoutinesUtil;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.ui.context.view.Contexts;
import org.talend.designer.core.DesignerPlugin;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.ui.MultiPageTalendEditor;
import org.talend.designer.core.ui.editor.ProcessEditorInput;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.esb.bpm.core.wsdl.BPMProcessParameter;
import org.talend.designer.esb.bpm.core.wsdl.BPMWSDLGenerator;
import org.talend.designer.esb.bpm.ui.BPMUIActivator;
import org.talend.designer.esb.bpm.ui.i18n.Messages;
import org.talend.designer.esb.bpm.ui.wizard.model.ServiceType;
import org.talend.designer.esb.bpm.ui.wizard.util.BPMJobUtil;
import org.talend.designer.esb.bpm.ui.wizard.util.BPMUtil;
import org.talend.metadata.managment.ui.utils.ConnectionContextHelper;
import org.talend.metadata.managment.ui.wizard.CheckLastVersionRepositoryWizard;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.model.RepositoryNodeUtilities;
import org.talend.repository.services.action.PublishMetadataRunnable;
import org.talend.repository.services.model.services.ServiceConnection;
import org.talend.repository.services.model.services.ServiceItem;
import org.talend.repository.services.model.services.ServiceOperation;
import org.talend.repository.services.model.services.ServicePort;
import org.talend.repository.services.model.services.ServicesFactory;
import org.talend.repository.services.model.services.util.EServiceCoreImage;
import org.talend.repository.services.utils.ESBRepositoryNodeType;
import org.talend.repository.services.utils.WSDLUtils;

/**
 * Expects the selection to be an IStructuredSelection; all working models are created in the
 * constructor before any page exists, so addPages can hand them to the pages.
 */
public class ImportFromBPMProcessWizard extends CheckLastVersionRepositoryWizard {

    private NewServiceWizardPage mainPage;

    private ProcessSourceSelectPage sourceSelectPage;

    private SelectBPMProcessPage bpmPage;
    
    private Property jobProperty;
    
    /**
     * Set by createServiceJob and read afterwards by initServiceJob and openJobEditor.
     */
    private ProcessItem jobItem;
    
    /**
     * Created in initRequiredModels and edited through the main page; its display name becomes the
     * service label and part of the WSDL file name when finishing.
     */
    private Property serviceProperty;

    private ServiceItem serviceItem;

    /**
     * Starts as the node selected when the wizard opened; createDataService replaces it with a
     * node for the new service, and initServiceJob looks it up again from the repository so that
     * its port and operation children are present.
     */
    private RepositoryNode serviceNode;

    private IProxyRepositoryFactory repositoryFactory;

    /**
     * Initialised to an empty string and copied into the new service connection.
     */
    private String wsdlPath;
    
    private BPMProcessParameter bpmProcessParameter;
    
    /**
     * Cache of all job objects used by checkJobName, filled on its first call.
     */
    private List<IRepositoryViewObject> listExistingObjects;

    public ImportFromBPMProcessWizard(IWorkbench workbench, boolean creation, ISelection sel) {
        super(workbench, creation);
        // The selection must be stored before initRequiredModels, which reads it.
        this.selection = sel;
        setWindowTitle(Messages.getString("ImportFromBPMProcessWizard.Title"));
        setHelpAvailable(false);
        // performFinish reports three work units through the container's progress monitor.
        setNeedsProgressMonitor(true);
        initRequiredModels();
    }
    
    public void addPages() {
        // The main page edits serviceProperty directly, and its chosen destination is read back in
        // getServiceDestinationPath.
        mainPage = new NewServiceWizardPage(serviceProperty, pathToSave, ESBRepositoryNodeType.SERVICES, false, true);
        // Both process pages receive the same bpmProcessParameter instance that performFinish and
        // the creation methods later read.
        sourceSelectPage = new ProcessSourceSelectPage(Messages.getString("ImportFromBPMProcessWizard.SelectProcess"), bpmProcessParameter);
        bpmPage = new SelectBPMProcessPage(Messages.getString("ImportFromBPMProcessWizard.SelectBPM"), bpmProcessParameter);
        addPage(mainPage);
        addPage(sourceSelectPage);
        addPage(bpmPage);
    }
    
    private boolean createDataService() throws Exception {
        // The label, not the display name, is used below, so the two are synchronised first.
        serviceProperty.setLabel(serviceProperty.getDisplayName());
        String name = serviceProperty.getLabel();
        String version = serviceProperty.getVersion();
        // For a service named Order at version 0.1 this gives Order_0.1.wsdl.
        String wsdlName = name + "_" + version + ".wsdl"; //$NON-NLS-1$ //$NON-NLS-2$
        
        ServiceConnection serviceConnection = ServicesFactory.eINSTANCE.createServiceConnection();
        serviceConnection.setWSDLPath(wsdlPath);
        // Ports start empty; populateModelFromWsdl fills them from the generated WSDL.
        serviceConnection.getServicePort().clear();
        serviceItem.setConnection(serviceConnection);
        serviceItem.getProperty().setId(repositoryFactory.getNextId());
        // The item gets its id before it is created under the folder chosen on the main page.
        repositoryFactory.create(serviceItem, getServiceDestinationPath());
        // A fresh node wraps the newly created service under the parent of the originally selected
        // node, so performFinish can reach this item through serviceNode.
        serviceNode = new RepositoryNode(new RepositoryViewObject(serviceItem.getProperty()), serviceNode.getParent(),
                IRepositoryNode.ENodeType.REPOSITORY_ELEMENT);

        IProject project = ResourceUtils.getProject(ProjectManager.getInstance().getCurrentProject());
        String path = serviceItem.getState().getPath();
        // An empty state path maps to the services folder itself; a state path a/b gives
        // services/a/b.
        path = !path.equals("") ? "/" + path : ""; //$NON-NLS-1$ //$NON-NLS-2$
        IFile fileTemp = project.getFolder("services" + path) //$NON-NLS-1$
                .getFile(wsdlName);
        
        // The URI has to be on the parameter before the WSDL content is generated from it.
        setServiceUri(bpmProcessParameter);
        
        String wsdlContent = BPMWSDLGenerator.INSTANCE.generateWSDLContent(bpmProcessParameter);
        // getBytes uses the platform default charset, both here and for the stored reference
        // content.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(wsdlContent.getBytes());
        // Creating with force when absent and otherwise overwriting the contents lets a repeated
        // import under the same name and version reuse the file.
        if (!fileTemp.exists()) {
            fileTemp.create(inputStream, true, null);
        } else {
            // if the file exists, just set new WSDL content.
            fileTemp.setContents(inputStream, 0, null);
        }
        
        // WSDL Schema reference item.
        ReferenceFileItem referenceFileItem = null;

        referenceFileItem = PropertiesFactory.eINSTANCE.createReferenceFileItem();
        ByteArray byteArray = PropertiesFactory.eINSTANCE.createByteArray();
        referenceFileItem.setContent(byteArray);
        referenceFileItem.setExtension("wsdl");

        // The same WSDL bytes are kept inside the service item as a reference resource with the
        // wsdl extension.
        serviceItem.getReferenceResources().add(referenceFileItem);
        referenceFileItem.getContent().setInnerContent(wsdlContent.getBytes());

        // Ports are parsed from the file just written, using its absolute location in portable
        // form.
        populateModelFromWsdl(repositoryFactory, fileTemp.getLocation().toPortableString(), serviceItem);
        // Saved last so the reference resource and the ports are persisted together.
        repositoryFactory.save(serviceItem);
        return true;
    }
    
    private void setServiceUri(BPMProcessParameter bpmProcessParameter) {
        IPreferenceStore preferenceStore = BPMUIActivator.getDefault().getPreferenceStore();
        // A blank stored value falls back to the preference default.
        String serviceURI = preferenceStore.getString("SERVICE_URI");
        if (serviceURI == null || "".equals(serviceURI.trim())) {
            serviceURI = preferenceStore.getDefaultString("SERVICE_URI");
        }
        while (serviceURI.endsWith("/")) {
            serviceURI = serviceURI.substring(0, serviceURI.length() - 1);
        }
        bpmProcessParameter.setServiceURI(serviceURI);
    }
    
    private boolean createServiceJob() throws Exception {
        jobProperty = PropertiesFactory.eINSTANCE.createProperty();
        // The author is the user of the current repository context.
        jobProperty.setAuthor(((RepositoryContext) CorePlugin.getContext().getProperty(
                "repositoryContext")).getUser());
        jobProperty.setVersion("0.1");
        jobProperty.setStatusCode(""); //$NON-NLS-1$

        jobProperty.setId(repositoryFactory.getNextId());

        // The job name, and so its label, comes from the shared parameter.
        jobProperty.setDisplayName(bpmProcessParameter.getJobName());
        jobProperty.setLabel(jobProperty.getDisplayName());

        jobItem = PropertiesFactory.eINSTANCE.createProcessItem();
        jobItem.setProperty(jobProperty);

        // The process starts with no nodes; initServiceJob adds them once the service exists.
        ProcessType process = TalendFileFactory.eINSTANCE.createProcessType();

        ParametersType parameterType = TalendFileFactory.eINSTANCE.createParametersType();
        // Routine dependencies configured in preferences become the job's routine parameters.
        List<RoutinesParameterType> dependenciesInPreference = RoutinesUtil.createDependenciesInPreference();
        parameterType.getRoutinesParameter().addAll(dependenciesInPreference);
        process.setParameters(parameterType);

        jobItem.setProcess(process);
        
        // The job is created under the folder path held by the parameter, see
        // getJobDestinationPath.
        repositoryFactory.create(jobItem, getJobDestinationPath());
        
        /*
         * Update the relations of the new job
         */
        RelationshipItemBuilder.getInstance().addOrUpdateItem(jobItem);

        if (jobItem != null) {
            return true;
        }
        return false;
    }
    
    private IPath getServiceDestinationPath() {
        // Also overwrites the inherited pathToSave field with the main page's current destination.
        pathToSave = mainPage.getDestinationPath();
        return this.pathToSave;
    }
    
    public IPath getJobDestinationPath() {
        // Built on each call from the parameter's current job path string.
        return new Path(bpmProcessParameter.getJobPath());
    }
    
    public Property getServiceProperty() {
        return this.serviceProperty;
    }
    
    private void initRequiredModels() {

        // When the first selected element is not a RepositoryNode, none of the fields below are
        // set.
        Object struSelection = ((IStructuredSelection) this.selection).getFirstElement();
        if (struSelection instanceof RepositoryNode) {
            serviceNode = (RepositoryNode) struSelection;
            // The WSDL location actually parsed is the workspace file built in createDataService.
            wsdlPath = "";
            bpmProcessParameter = new BPMProcessParameter();
            pathToSave = new Path(""); //$NON-NLS-1$
            repositoryFactory = DesignerPlugin.getDefault().getRepositoryService().getProxyRepositoryFactory();
            serviceProperty = PropertiesFactory.eINSTANCE.createProperty();
            // Author comes from the runtime plugin context here, while createServiceJob reads it
            // from CorePlugin's context.
            serviceProperty.setAuthor(((RepositoryContext) CoreRuntimePlugin.getInstance().getContext().getProperty(
                    "repositoryContext")).getUser());
            serviceProperty.setVersion("0.1");

            serviceProperty.setStatusCode(""); //$NON-NLS-1$

            serviceItem = ServicesFactory.eINSTANCE.createServiceItem();
            serviceItem.setProperty(serviceProperty);
            // Property and item reference each other both ways.
            serviceProperty.setItem(serviceItem);
            setDefaultPageImageDescriptor(ImageProvider.getImageDesc(EServiceCoreImage.SERVICE_WIZ));
            ConnectionContextHelper.checkContextMode(connectionItem);
        }
    }
    
    private boolean initServiceJob() throws Exception {
        // REST jobs are built without an operation node.
        if(!bpmProcessParameter.isSoap()) {
            return BPMJobUtil.createNodes(null, jobItem, serviceItem, bpmProcessParameter, ServiceType.REST);
        } else {
            boolean handle = false;
            // Looked up again by id so the node reflects the ports and operations created and
            // published earlier.
            serviceNode = RepositoryNodeUtilities.getRepositoryNode(serviceProperty.getId());
            List<IRepositoryNode> portNodes = serviceNode.getChildren();
            if (portNodes != null && !portNodes.isEmpty()) {
                // Only the first port and its first operation are used; if either list is empty,
                // no nodes are created and false is returned.
                IRepositoryNode portNode = portNodes.get(0);
                List<IRepositoryNode> operationNodes = portNode.getChildren();
                if (operationNodes != null && !operationNodes.isEmpty()) {
                    RepositoryNode operationNode = (RepositoryNode) operationNodes.get(0);

                    handle = BPMJobUtil.createNodes(operationNode, jobItem, serviceItem, bpmProcessParameter, ServiceType.SOAP);
                }
            }
            return handle;
        }
    }
    
    private void openJobEditor(IProgressMonitor monitor) throws PersistenceException, PartInitException,
            URISyntaxException, Exception {
        ProcessEditorInput fileEditorInput = new ProcessEditorInput(jobItem, true, true, false);
        // The repository node found by the job's id is attached to the editor input.
        IRepositoryNode repositoryNode = RepositoryNodeUtilities.getRepositoryNode(fileEditorInput.getItem().getProperty().getId(), false);
        fileEditorInput.setRepositoryNode(repositoryNode);
        IWorkbenchPage page = getWorkbench().getActiveWorkbenchWindow().getActivePage();
        // Opened by editor id; the map configuration below applies only when the result is a
        // MultiPageTalendEditor.
        IEditorPart openEditor = page.openEditor(fileEditorInput, "org.talend.designer.core.ui.MultiPageTalendEditor", true); //$NON-NLS-1$
        
        if(openEditor != null && openEditor instanceof MultiPageTalendEditor){
            MultiPageTalendEditor multiPageTalendEditor = (MultiPageTalendEditor)openEditor;
            Process process = (Process)multiPageTalendEditor.getProcess();
            
            // The XML map node of the opened process is configured from the parameter, then the
            // editor is saved so the change is stored with the job.
            BPMUtil.INSTANCE.configureXmlMapNodeBy(process, bpmProcessParameter);
            
            multiPageTalendEditor.doSave(monitor);
        }
    }
    
    @Override
    public boolean performFinish() {
        
        // Creating the service (SOAP only) and the job runs as one workspace operation; any
        // failure is wrapped in a CoreException carrying this plugin's id.
        final IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            @Override
            public void run(final IProgressMonitor monitor) throws CoreException {
                try {
                    if (bpmProcessParameter.isSoap()) {
                        createDataService();
                    }
                    monitor.worked(1);
                    monitor.setTaskName(Messages.getString("ImportFromBPMProcessWizard.CreateJob")); //$NON-NLS-1$
                    createServiceJob();
                    monitor.worked(1);
                } catch (Exception e) {
                    throw new CoreException(new Status(IStatus.ERROR, "org.talend.designer.esb.bpm.ui", IStatus.ERROR,
                            "Create BPM Service failed.", e));
                    
                }
            }
        };

        try {
            // fork false and cancelable false: the runnable runs on the calling UI thread and
            // offers no cancel.
            getContainer().run(false, false, new IRunnableWithProgress() {

                @Override
                public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    IWorkspace workspace = ResourcesPlugin.getWorkspace();
                    // The workspace root is the scheduling rule for the whole creation step.
                    ISchedulingRule schedulingRule = workspace.getRoot();
                    try {
                        // Three units: service creation, job creation, then publishing.
                        monitor.beginTask(Messages.getString("ImportFromBPMProcessWizard.Create"), 3); //$NON-NLS-1$
                        monitor.setTaskName(Messages.getString("ImportFromBPMProcessWizard.CreateService")); //$NON-NLS-1$
                        // AVOID_UPDATE defers resource change notifications until the runnable
                        // ends.
                        workspace.run(runnable, schedulingRule, IWorkspace.AVOID_UPDATE, monitor);

                        monitor.setTaskName(Messages.getString("ImportFromBPMProcessWizard.ImportWSDL")); //$NON-NLS-1$
                        if (bpmProcessParameter.isSoap()) {
                            // serviceNode here is the node built in createDataService, so it
                            // carries the new service item.
                            Item item = serviceNode.getObject().getProperty().getItem();
                            PublishMetadataRunnable publishAction = new PublishMetadataRunnable(WSDLUtils
                                    .getDefinition((ServiceItem) item), getShell());
                            // Metadata is published from the WSDL definition of the saved service
                            // item.
                            publishAction.run(monitor);
                        }

                        monitor.worked(1);
                        monitor.setTaskName(Messages.getString("ImportFromBPMProcessWizard.14")); //$NON-NLS-1$
                        // Must follow creation and publishing, because the SOAP branch looks for
                        // the service's port and operation nodes; its boolean result is ignored.
                        initServiceJob();
                        
                        // The editor opens after the progress run returns; failures there are only
                        // printed and do not change the finish result.
                        Display.getDefault().asyncExec(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    openJobEditor(new NullProgressMonitor());
                                    Contexts.switchToCurContextsView();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                      
                        monitor.done();
                    } catch (Exception e) {
                        // Wrapped so the container rethrows it and the outer catch reports it.
                        throw new InvocationTargetException(e);
                    }
                }

            });
        } catch (Exception e) {
            // Errors are logged and shown, and returning false keeps the wizard open.
            ExceptionHandler.process(e);
            MessageBoxExceptionHandler.process(e);
            return false;
        }
        return true;
    }

    private void populateModelFromWsdl(IProxyRepositoryFactory factory, String wsdlSchema, ServiceItem item)
            throws SystemException {
        try {
            // A WSDL4J reader with a populated extension registry is used, with verbose output
            // turned off.
            WSDLFactory newInstance = WSDLFactory.newInstance();
            WSDLReader newWSDLReader = newInstance.newWSDLReader();
            newWSDLReader.setExtensionRegistry(newInstance.newPopulatedExtensionRegistry());
            newWSDLReader.setFeature("javax.wsdl.verbose", false); //$NON-NLS-1$

            Definition definition = newWSDLReader.readWSDL(wsdlSchema);

            // getAllPortTypes also includes port types from imported definitions.
            Map portTypes = definition.getAllPortTypes();
            Iterator it = portTypes.keySet().iterator();

            // Clearing both the node children and the connection ports first means a repeated call
            // does not duplicate ports.
            serviceNode.getChildren().clear();
            ((ServiceConnection) item.getConnection()).getServicePort().clear();

            while (it.hasNext()) {
                QName qName = (QName) it.next();
                PortType portType = (PortType) portTypes.get(qName);
                // Each port type becomes one port named by its local part, e.g. {urn:x}OrderPort
                // gives OrderPort; ports and operations each get a new repository id.
                ServicePort servicePort = ServicesFactory.eINSTANCE.createServicePort();
                servicePort.setId(factory.getNextId());
                servicePort.setName(portType.getQName().getLocalPart());
                List<Operation> operations = portType.getOperations();
                for (Operation operation : operations) {
                    ServiceOperation serviceOperation = ServicesFactory.eINSTANCE.createServiceOperation();
                    serviceOperation.setId(factory.getNextId());
                    serviceOperation.setName(operation.getName());
                    // Documentation text is copied only when the operation has a documentation
                    // element.
                    if (operation.getDocumentationElement() != null) {
                        serviceOperation.setDocumentation(operation.getDocumentationElement().getTextContent());
                    }
                    serviceOperation.setLabel(operation.getName());
                    // Records whether this operation appears in a binding of this port.
                    serviceOperation.setInBinding(WSDLUtils.isOperationInBinding(definition, servicePort.getName(),
                            operation.getName()));
                    servicePort.getServiceOperation().add(serviceOperation);
                }
                ((ServiceConnection) item.getConnection()).getServicePort().add(servicePort);
            }
        } catch (Exception e1) {
            // Any parse or model error is rethrown as a SystemException, which aborts
            // createDataService before the save.
            throw new SystemException(e1);
        }
    }
    
    public boolean checkJobName(String name) {
        try {
            // Loaded once; later calls reuse the same list, so jobs created afterwards are not
            // seen.
            if (listExistingObjects == null) {
                listExistingObjects = repositoryFactory.getAll(ERepositoryObjectType.PROCESS, true, false);
            }
            for (IRepositoryViewObject obj : listExistingObjects) {
                // The comparison ignores case, so MyJob clashes with an existing myjob.
                if (name.equalsIgnoreCase(obj.getProperty().getLabel())) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            ExceptionHandler.process(e);
            // A lookup failure is logged and treated as the name being unavailable.
            return false;
        }

    }
}
