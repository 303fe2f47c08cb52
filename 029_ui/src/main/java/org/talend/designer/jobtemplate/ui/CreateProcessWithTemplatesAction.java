/*
 * Adds a repository-view action that creates jobs from job templates. When the action runs, it
 * resolves a target folder and opens a resizable wizard. If the wizard finishes with OK, a
 * UI-thread task copies the wizard's results (connection, metadata tables, repository objects,
 * target node, single-job flag) into fields. It then runs one AddNodeToProcessCommand per process
 * item the wizard produced. Each command builds a new Process: it turns the template's component
 * units into nodes, copies template parameters and repository metadata onto them, and lays them
 * out in a grid. It wires the nodes through connectionMap, which is keyed by unit id and process
 * label, so nodes must be registered before connections are drawn. Finally it saves the item
 * through the repository factory.
 */
package org.talend.designer.jobtemplate.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IPath;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.commons.ui.runtime.image.ECoreImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.commons.ui.runtime.image.OverlayImageProvider;
import org.talend.core.database.EDatabaseTypeName;
import org.talend.core.model.components.EComponentType;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataToolHelper;
import org.talend.core.model.metadata.builder.ConvertionHelper;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.DelimitedFileConnection;
import org.talend.core.model.metadata.builder.connection.EbcdicConnection;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.metadata.types.TypesManager;
import org.talend.core.model.param.ERepositoryCategoryType;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.DelimitedFileConnectionItem;
import org.talend.core.model.properties.EbcdicConnectionItem;
import org.talend.core.model.properties.ExcelFileConnectionItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.LdifFileConnectionItem;
import org.talend.core.model.properties.PositionalFileConnectionItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.RegExFileConnectionItem;
import org.talend.core.model.properties.XmlFileConnectionItem;
import org.talend.core.model.relationship.RelationshipItemBuilder;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.update.IUpdateItemType;
import org.talend.core.model.update.extension.UpdateManagerProviderDetector;
import org.talend.core.model.utils.RepositoryManagerHelper;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.utils.DatabaseConnectionParameterUtil;
import org.talend.core.ui.CoreUIPlugin;
import org.talend.core.ui.services.IDesignerCoreUIService;
import org.talend.core.utils.KeywordsValidator;
import org.talend.cwm.helper.ConnectionHelper;
import org.talend.designer.core.DesignerPlugin;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.components.ExternalUtilities;
import org.talend.designer.core.ui.editor.cmd.ChangeValuesFromRepository;
import org.talend.designer.core.ui.editor.cmd.ConnectionCreateCommand;
import org.talend.designer.core.ui.editor.cmd.ExternalNodeChangeCommand;
import org.talend.designer.core.ui.editor.cmd.RepositoryChangeMetadataCommand;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.JobTemplateViewsAndProcessUtil;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.joblet.ui.models.AbstractJobletComponent;
import org.talend.designer.jobtemplate.i18n.Messages;
import org.talend.designer.jobtemplate.template.IComponentUnit;
import org.talend.designer.jobtemplate.template.IJobTemplate;
import org.talend.designer.jobtemplate.template.JobTemplateConnectionManager.ComponentConnection;
import org.talend.designer.jobtemplate.template.JobTemplateFactory;
import org.talend.designer.jobtemplate.template.exceptions.TemplateException;
import org.talend.designer.jobtemplate.ui.wizard.NewJobWithTemplateWizard;
import org.talend.designer.jobtemplate.ui.wizard.RepositoryChooseComposite;
import org.talend.designer.jobtemplate.ui.wizard.SetVarietyWizardPage;
import org.talend.metadata.managment.ui.utils.ConnectionContextHelper;
import org.talend.repository.ProjectManager;
import org.talend.repository.RepositoryPlugin;
import org.talend.repository.RepositoryWorkUnit;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.IRepositoryService;
import org.talend.repository.model.RepositoryConstants;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.ui.actions.AContextualAction;
import org.talend.repository.ui.views.IRepositoryView;

/**
 * Create a job from template. <br/>
 * 
 */
public class CreateProcessWithTemplatesAction extends AContextualAction {

    /**
     * Used only to log an informational message when no template was supplied and the fallback
     * template is loaded.
     */
    Logger log = Logger.getLogger(CreateProcessWithTemplatesAction.class);

    /**
     * Localized label shared by the action text and its tooltip.
     */
    private static final String CREATE_LABEL = Messages.getString("CreateJobWithTemplatesAction.action.createTitle"); //$NON-NLS-1$

    /**
     * Pixel width applied to the wizard shell after the dialog is created, overriding the size the
     * dialog would compute.
     */
    protected static final int WIZARD_WIDTH = 765;

    /**
     * Pixel height applied together with WIZARD_WIDTH once the dialog shell exists.
     */
    protected static final int WIZARD_HEIGHT = 660;

    /**
     * Connection returned by the wizard, cast to DatabaseConnection when the editor task starts.
     * initNode uses it when a repository item is not a ConnectionItem, or when no metadata tables
     * were chosen.
     */
    private DatabaseConnection dataBase = null;

    /**
     * Tables picked in the wizard. In single-job mode each entry produces one row of nodes;
     * otherwise the process item's position selects the entry.
     */
    private List<MetadataTable> metadataTables = null;

    /**
     * Repository objects from the wizard; getNodeRepository searches this list, so it must be set
     * before any command executes.
     */
    private List<IRepositoryViewObject> repositoryObjList = null;

    private boolean insertSet;

    /**
     * Chooses between the single-job branch, which puts every table into one process, and the
     * one-process-per-item branch in AddNodeToProcessCommand.execute.
     */
    private boolean singleJob = false;

    /**
     * Node supplied by the wizard. initNodeParameter copies its parameter values onto TARGET
     * nodes, and initNode reads its table parameter to derive a table name.
     */
    private Node targetNode;

    /**
     * Icon set in the constructor as the action's image.
     */
    ImageDescriptor defaultImage = ImageProvider.getImageDesc(ECoreImage.PROCESS_TEMPLATE_ICON);

    ImageDescriptor createImage = OverlayImageProvider.getImageWithNew(ImageProvider
            .getImage(ECoreImage.PROCESS_TEMPLATE_ICON));

    /**
     * Maps (unit id, process label) to the NodeContainer placed for that unit. Execute fills it
     * and addTemplateConnections reads it to find connection endpoints. A later put with the same
     * pair replaces the earlier container.
     */
    private final MultiKeyMap connectionMap = new MultiKeyMap();

    /**
     * Label, tooltip and icon are fixed at construction, so toolbar and menu instances look the
     * same.
     */
    public CreateProcessWithTemplatesAction() {
        super();
        setText(CREATE_LABEL);
        setToolTipText(CREATE_LABEL);
        setImageDescriptor(defaultImage);
    }

    /**
     * Toolbar instances ignore the current selection; doRun then uses the root job node of the
     * repository view instead.
     */
    public CreateProcessWithTemplatesAction(boolean isToolbar) {
        this();
        setToolbar(isToolbar);
    }

    /**
     * Resolves the folder node to create jobs under, refuses system folders, and opens the wizard.
     * On OK it refreshes the repository search filter and schedules the editor work.
     */
    @Override
    protected void doRun() {
        RepositoryNode node = null;
        if (isToolbar()) {
            node = getProcessNode();
        } else {
            // The cast assumes a structured selection whose first element is a RepositoryNode,
            // which init checks before enabling the action.
            ISelection selection = getSelection();
            Object obj = ((IStructuredSelection) selection).getFirstElement();
            node = (RepositoryNode) obj;
        }
        // Null when the toolbar path finds no repository view open, or when the selection is
        // empty; nothing is shown in that case.
        if (node == null) {
            return;
        }

        IRepositoryService service = DesignerPlugin.getDefault().getRepositoryService();
        IPath path = service.getRepositoryPath(node);

        // Jobs are not created directly under a system folder path; the action returns without
        // opening the wizard.
        if (RepositoryConstants.isSystemFolder(path.toString())) {
            return;
        }
        final NewJobWithTemplateWizard wizard = new NewJobWithTemplateWizard(path);

        IDialogSettings workbenchSettings = RepositoryPlugin.getDefault().getDialogSettings();
        // The "NewWizardAction" section is looked up and created only when absent, so wizard
        // settings persist across runs instead of being replaced each time.
        IDialogSettings wizardSettings = workbenchSettings.getSection("NewWizardAction"); //$NON-NLS-1$
        if (wizardSettings == null) {
            wizardSettings = workbenchSettings.addNewSection("NewWizardAction");//$NON-NLS-1$
        }
        wizard.setDialogSettings(wizardSettings);
        // Keeps the Previous and Next buttons visible even if the wizard reports a single page.
        wizard.setForcePreviousAndNextButtons(true);
        NewWizardDialog dialog = new NewWizardDialog(null, wizard);
        // create() must run before getShell(), because the shell only exists after creation;
        // setSize then overrides the computed size.
        dialog.create();
        dialog.getShell().setSize(WIZARD_WIDTH, WIZARD_HEIGHT);
        // Only the OK result continues. Cancellation is handled in NewWizardDialog.cancelPressed,
        // which discards partially built nodes.
        if (dialog.open() == WizardDialog.OK) {
            updateRepoSearchFilter(null);
            openEditorAndAddExistComponents(wizard);
        }
    }

    /**
     * Defers the work with asyncExec so it runs on the UI thread after the dialog has closed. Each
     * process item is passed with its list position, which later selects metadata tables and
     * freeze lists.
     */
    private void openEditorAndAddExistComponents(final NewJobWithTemplateWizard wizard) {
        Display.getDefault().asyncExec(new Runnable() {

            public void run() {
                List<ProcessItem> processItemList = wizard.getProcessItemList();
                // Throws ClassCastException if the wizard returns a connection that is not a
                // DatabaseConnection; a null value passes through unchanged.
                dataBase = (DatabaseConnection) wizard.getConnection();
                metadataTables = wizard.getMetadataTables();
                repositoryObjList = wizard.getRepositoryObjectList();

                for (int i = 0; i < processItemList.size(); i++) {

                    ProcessItem proItem = processItemList.get(i);

                    // These wizard values are re-read on every iteration and must be in the fields
                    // before addTemplateNodes, because AddNodeToProcessCommand.execute reads
                    // singleJob and targetNode from the enclosing action.
                    IJobTemplate template = wizard.getDestTemplate();
                    insertSet = wizard.getInsertSet();
                    singleJob = wizard.getSingleJobSet();
                    targetNode = wizard.getTargetNode();
                    addTemplateNodes(template, proItem, i);
                }

            }
        });

    }

    /**
     * Creates the template connections between the nodes of the process, numbering rows from 1.
     * 
     * @param template
     * @param process
     */
    private void addTemplateConnections(IJobTemplate template, Process process) {
        // Without a template or connection manager there is nothing to wire, so the method returns
        // before touching connectionMap.
        if (template == null || template.getConnectionManager() == null) {
            return;
        }
        // Both stay null unless the template contains the connection from unit "2" to unit "3". In
        // that case setTMapMessage returns at once.
        Node tMap = null;
        Node targetOfMap = null;

        List<ComponentConnection> connList = template.getConnectionManager().getConnections();
        if (connList == null || connList.isEmpty()) {
            return;
        }

        int row = 1;

        for (ComponentConnection conn : connList) {
            // Both endpoints are looked up by unit id and this process's label. Execute must
            // already have registered them; a missing entry makes the cast yield null, and getNode
            // then throws NullPointerException.
            Node source = ((NodeContainer) connectionMap.get(conn.getFromId(), process.getLabel())).getNode();
            Node target = ((NodeContainer) connectionMap.get(conn.getToId(), process.getLabel())).getNode();
            // Arguments are the source unique name, the connection name and null. Names are
            // numbered from 1 in list order, so the third template connection becomes "row3".
            List<Object> listArgs = new ArrayList<Object>();
            listArgs.add(source.getUniqueName());
            String rowname = "row" + row; //$NON-NLS-1$
            listArgs.add(rowname);
            listArgs.add(null);

            ConnectionCreateCommand command = null;

            // The connection from unit "2" to unit "3" uses the constructor with the extra true
            // flag, and its endpoints are kept so setTMapMessage can configure schemas afterwards.
            if (conn.getFromId().equals("2") && conn.getToId().equals("3")) { //$NON-NLS-1$ //$NON-NLS-2$
                command = new ConnectionCreateCommand(source, conn.getConnectionType(), listArgs, true);
                tMap = source;
                targetOfMap = target;
            } else {
                command = new ConnectionCreateCommand(source, conn.getConnectionType(), listArgs);
            }

            command.setTarget(target);
            // Runs through the process that owns the source node, so the connection joins the same
            // process the nodes were added to.
            execCommandStack((Process) source.getProcess(), command);

            row++;
        }
        // Runs once, after every connection exists, because the schema setup reads the source
        // node's metadata, which the new connections may have affected.
        setTMapMessage(tMap, targetOfMap, process);

    }

    /**
     * Creates the template connections between the nodes of the process, numbering rows from the given row.
     * 
     * @param template
     * @param process
     * @param row
     * @return the next row number, or 0 if no connection was created
     */
    private int addTemplateConnections(IJobTemplate template, Process process, int row) {
        // Returns 0 when nothing can be created. The single-job caller stores the result as its
        // next row number.
        if (template == null || template.getConnectionManager() == null) {
            return 0;
        }
        Node tMap = null;
        Node targetOfMap = null;

        List<ComponentConnection> connList = template.getConnectionManager().getConnections();
        if (connList == null || connList.isEmpty()) {
            return 0;
        }

        // Numbering continues from the caller's row. For example, with row 4 and two template
        // connections this creates "row4" and "row5" and returns 6, so the next table starts at
        // "row6".
        for (ComponentConnection conn : connList) {

            Node source = ((NodeContainer) connectionMap.get(conn.getFromId(), process.getLabel())).getNode();
            Node target = ((NodeContainer) connectionMap.get(conn.getToId(), process.getLabel())).getNode();

            List<Object> listArgs = new ArrayList<Object>();
            listArgs.add(source.getUniqueName());
            String rowname = "row" + row; //$NON-NLS-1$
            listArgs.add(rowname);
            listArgs.add(null);

            ConnectionCreateCommand command = null;
            if (conn.getFromId().equals("2") && conn.getToId().equals("3")) { //$NON-NLS-1$ //$NON-NLS-2$
                command = new ConnectionCreateCommand(source, conn.getConnectionType(), listArgs, true);
                tMap = source;
                targetOfMap = target;
            } else {
                command = new ConnectionCreateCommand(source, conn.getConnectionType(), listArgs);
            }

            command.setTarget(target);
            execCommandStack((Process) source.getProcess(), command);

            row++;
        }
        // Schema setup runs after each batch; in single-job mode that means once per table row,
        // using that row's endpoints.
        setTMapMessage(tMap, targetOfMap, process);

        // The returned value is one past the last row name used.
        return row;
    }

    /**
     * Chains consecutive nodes in list order with SUBJOB_OK connections named OnSubjobOk1,
     * OnSubjobOk2 and so on. For three nodes A, B, C it creates A to B and B to C. A list with
     * zero or one node creates nothing.
     */
    private void addSubjobOkConnections(List<Node> nodeList, Process process) {
        int row = 1;
        for (int i = 0; i < nodeList.size() - 1; i++) {
            int j = i + 1;
            if (j < nodeList.size()) {
                Node source = nodeList.get(i);
                Node target = nodeList.get(j);

                List<Object> listArgs = new ArrayList<Object>();
                listArgs.add(source.getUniqueName());
                String rowname = "OnSubjobOk" + row; //$NON-NLS-1$
                listArgs.add(rowname);
                listArgs.add(null);

                ConnectionCreateCommand command = null;
                command = new ConnectionCreateCommand(source, "SUBJOB_OK", listArgs); //$NON-NLS-1$

                command.setTarget(target);
                // Uses the passed process rather than the source node's process, because every
                // source node here was placed in that same process.
                execCommandStack(process, command);
                row++;
            }
        }
    }

    /**
     * Sets the input and output schemas of the tMap node.
     * 
     * @param source
     * @param target
     */
    private void setTMapMessage(Node source, Node target, Process process) {
        // A null source means no "2" to "3" connection was created, so there is no mapping node to
        // configure.
        if (source == null) {
            return;
        }
        // The external node of the mapping source is prepared for editing. The same preparation is
        // applied to target, whose returned value is not kept.
        IExternalNode externalNode = ExternalUtilities.getExternalNodeReadyToOpen(source);
        ExternalUtilities.getExternalNodeReadyToOpen(target);

        // Columns come from the first input table of the external node. An external node with no
        // inputs makes get(0) throw.
        IMetadataTable table = externalNode.getIODataComponents().getInputs().get(0).getTable();
        if (target.getMetadataList().size() > 0) {
            // The input columns are appended to the target's first metadata table only when
            // exactly one repository object was chosen in the wizard.
            if (RepositoryChooseComposite.repositoryObjectMap.size() == 1) {
                target.getMetadataList().get(0).getListColumns().addAll(table.getListColumns());
            }

        }
        externalNode.getTMapExternalData();
        // The external node takes over the source node's metadata list before the output table is
        // adjusted.
        externalNode.setMetadataList(source.getMetadataList());

        // For a joblet target, the output columns come from the target's own first table when it
        // exists. Otherwise, and for every other target type, the input table's columns are used.
        if (target.getComponent() instanceof AbstractJobletComponent) {
            if (target.getMetadataList().size() < 1 || target.getMetadataList().get(0) == null) {
                externalNode.getIODataComponents().getOuputs().get(0).getTable().setListColumns(table.getListColumns());
            } else {
                externalNode.getIODataComponents().getOuputs().get(0).getTable()
                        .setListColumns(target.getMetadataList().get(0).getListColumns());
            }

        } else {

            externalNode.getIODataComponents().getOuputs().get(0).getTable().setListColumns(table.getListColumns());

        }

        // The change is flagged for template use. It goes through the designer service when a
        // process and service exist; otherwise, or if the service reports it was not run, it
        // executes directly.
        ExternalNodeChangeCommand cmd = new ExternalNodeChangeCommand(source, externalNode);
        cmd.setForTemlate(true);
        boolean executed = false;
        if (process != null) {
            IDesignerCoreUIService designerCoreUIService = CoreUIPlugin.getDefault().getDesignerCoreUIService();
            if (designerCoreUIService != null) {
                executed = designerCoreUIService.executeCommand(process, cmd);
            }
        }
        if (!executed) {
            cmd.execute();
        }

    }

    /**
     * Thin wrapper kept so callers pass the item position through unchanged.
     */
    private void addTemplateNodes(IJobTemplate template, ProcessItem processItem, final int index) {
        loadProcessFromTemplate(processItem, template, index);
    }

    /**
     * A null template is replaced by the template named "FileToTable". If that load fails, the
     * exception is reported and the method returns without adding nodes.
     */
    private void loadProcessFromTemplate(ProcessItem processItem, IJobTemplate template, int index) {
        if (template == null) {
            log.info(Messages.getString("CreateProcessWithTemplatesAction.templateNotFreeze")); //$NON-NLS-1$
            // fall back to the FileToTable template
            try {
                template = JobTemplateFactory.getInstance().load("FileToTable"); //$NON-NLS-1$
            } catch (TemplateException e) {
                ExceptionHandler.process(e);
            }
        }
        if (template == null) {
            return;
        }
        addComponentsToEditor(processItem, template, index);
    }

    private void addComponentsToEditor(ProcessItem processItem, IJobTemplate template, final int index) {
        // The constructor creates a fresh Process from the item's property, so getProcess() is
        // already valid when the command is handed to the command stack.
        AddNodeToProcessCommand command = new AddNodeToProcessCommand(processItem, template, index, metadataTables);

        execCommandStack(command.getProcess(), command);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.repository.ui.actions.AContextualAction#init(org.eclipse.jface.viewers.TreeViewer,
     * org.eclipse.jface.viewers.IStructuredSelection)
     */
    @Override
    public void init(TreeViewer viewer, IStructuredSelection selection) {
        // Enabled only for exactly one selected element, and only when the user may write to the
        // current project.
        boolean canWork = !selection.isEmpty() && selection.size() == 1;
        IProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
        if (factory.isUserReadOnlyOnCurrentProject()) {
            canWork = false;
        }
        if (canWork) {
            Object element = selection.getFirstElement();
            RepositoryNode node = (RepositoryNode) element;
            ERepositoryObjectType nodeType;
            // Only system and plain folders qualify, and only when their content type is jobs.
            // Every other node type disables the action.
            switch (node.getType()) {
            case SYSTEM_FOLDER:
            case SIMPLE_FOLDER:
                nodeType = (ERepositoryObjectType) node.getProperties(IRepositoryNode.EProperties.CONTENT_TYPE);
                if (nodeType != ERepositoryObjectType.PROCESS) {
                    canWork = false;
                }
                // A folder whose backing object is marked deleted also disables the action.
                if (node.getObject() != null && node.getObject().isDeleted()) {
                    canWork = false;
                }
                break;
            default:
                canWork = false;
            }
            if (canWork) {
                // Checked last, and only when the earlier tests passed, so nodes from referenced
                // projects stay disabled.
                canWork = ProjectManager.getInstance().isInCurrentMainProject(node);
            }
        }
        setEnabled(canWork);
    }

    /**
     * Returns the repository view's root node for jobs, or null when no repository view is
     * available.
     */
    public RepositoryNode getProcessNode() {
        IRepositoryView repositoryView = RepositoryManagerHelper.getRepositoryView();
        if (repositoryView != null) {
            return repositoryView.getRoot().getRootRepositoryNode(ERepositoryObjectType.PROCESS);
        }
        return null;
    }

    /**
     * Gives the designer service the first chance to run the command against the process. When
     * there is no service, or it returns false, the command is executed directly so the change is
     * never skipped.
     */
    private void execCommandStack(Process process, Command command) {
        boolean executed = false;
        IDesignerCoreUIService designerCoreUIService = CoreUIPlugin.getDefault().getDesignerCoreUIService();
        if (designerCoreUIService != null) {
            executed = designerCoreUIService.executeCommand(process, command);
        }
        if (!executed) {
            command.execute();
        }
    }

    /**
     * Finds the repository object for a file node. The node's property-type parameter supplies a
     * repository category and, optionally, a property id.
     */
    private IRepositoryViewObject getNodeRepository(Node node) {
        IElementParameter param = node.getElementParameterFromField(EParameterFieldType.PROPERTY_TYPE);
        if (param == null) {
            return null;
        }
        String id = null;
        // When the REPOSITORY_PROPERTY_TYPE child holds an id, only the repository object with
        // that exact property id can match.
        if (param.getChildParameters().size() != 0) {
            if (param.getChildParameters().containsKey(EParameterName.REPOSITORY_PROPERTY_TYPE.getName())) {
                IElementParameter childParam = param.getChildParameters().get(
                        EParameterName.REPOSITORY_PROPERTY_TYPE.getName());
                if (childParam != null) {
                    id = (String) childParam.getValue();
                }
            }
        }

        // Without a repository category there is nothing to compare against, so no object is
        // returned.
        String repositoryType = param.calcRepositoryValue();
        if (repositoryType == null) {
            return null;
        }

        // Returns the first object whose item kind matches the category. Only the six file
        // connection item kinds listed can match, so database items yield null. For example, a
        // category equal to the DELIMITED name matches only a DelimitedFileConnectionItem.
        for (IRepositoryViewObject obj : repositoryObjList) {
            Item item = obj.getProperty().getItem();
            if (id != null) {
                if (!obj.getProperty().getId().equals(id)) {
                    continue;
                }
            }
            if (item instanceof DelimitedFileConnectionItem) {
                if (repositoryType.equals(ERepositoryCategoryType.DELIMITED.getName())) {
                    return obj;
                }
            } else if (item instanceof XmlFileConnectionItem) {
                if (repositoryType.equals(ERepositoryCategoryType.XML.getName())) {
                    return obj;
                }
            } else if (item instanceof PositionalFileConnectionItem) {
                if (repositoryType.equals(ERepositoryCategoryType.POSITIONAL.getName())) {
                    return obj;
                }
            } else if (item instanceof LdifFileConnectionItem) {
                if (repositoryType.equals(ERepositoryCategoryType.LDIF.getName())) {
                    return obj;
                }
            } else if (item instanceof RegExFileConnectionItem) {
                if (repositoryType.equals(ERepositoryCategoryType.REGEX.getName())) {
                    return obj;
                }
            } else if (item instanceof ExcelFileConnectionItem) {
                if (repositoryType.equals(ERepositoryCategoryType.EXCEL.getName())) {
                    return obj;
                }
            }
        }
        return null;
    }

    /**
     * Wizard dialog opened without a parent shell. It is application-modal and can be resized and
     * maximized, so the wizard sizing in doRun can be changed by the user.
     */
    private class NewWizardDialog extends WizardDialog {

        public NewWizardDialog(Shell parentShell, IWizard newWizard) {
            super(parentShell, newWizard);
            setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL | SWT.TITLE | SWT.MAX
                    | getDefaultOrientation());
        }

        /**
         * Before closing, removes the graphical nodes and contexts from the shared helper process
         * and clears the helper views. Without this, nodes created while the wizard was open would
         * remain in that shared state.
         */
        @Override
        protected void cancelPressed() {
            // when cancel pressed, the process may create node already, here remove them.
            if (JobTemplateViewsAndProcessUtil.getInstance().getHelpProcess() != null) {
                JobTemplateViewsAndProcessUtil.getInstance().getHelpProcess().getGraphicalNodes().clear();
                IContextManager contextManager = JobTemplateViewsAndProcessUtil.getInstance().getHelpProcess()
                        .getContextManager();
                if (contextManager != null) {
                    contextManager.getListContext().clear();
                }
            }
            JobTemplateViewsAndProcessUtil.getInstance().clearAllViews();
            super.cancelPressed();
        }
    }

    /**
     * GEF command that builds one new Process from a template and the wizard choices. When
     * executed, it places nodes, applies repository values, wires connections and saves the
     * process item.
     */
    private class AddNodeToProcessCommand extends Command {

        private ProcessItem processItem = null;

        private IJobTemplate template = null;

        private final Process process;

        /**
         * Position of the process item in the wizard's list. In single-job mode it is reassigned
         * to each table's position while iterating.
         */
        int index;

        /**
         * The wizard's selected tables, shared with the enclosing action's metadataTables field.
         */
        List<MetadataTable> metaTables = null;

        public AddNodeToProcessCommand(ProcessItem processItem, IJobTemplate template, int index,
                List<MetadataTable> metaTables) {
            this.processItem = processItem;
            this.template = template;
            this.index = index;
            this.metaTables = metaTables;
            // Created eagerly so addComponentsToEditor can route the command through the process's
            // command stack before execute runs.
            this.process = new Process(processItem.getProperty());
        }

        public Process getProcess() {
            return this.process;
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.gef.commands.Command#execute()
         */
        @Override
        public void execute() {

            // Layout starts at (100,100) and moves 200 pixels right per node. In single-job mode
            // each table starts a new row 200 pixels lower, so the third node of the second table
            // lands at (500,300).
            int x = 100;
            int y = 100;
            // Counts nodes across all tables and is used for label suffixes in single-job mode.
            // With three units and two tables, the second table's first node gets suffix 4.
            int nodeNumber = 1;
            int offset = 200;
            int unitSize = this.template.getComponentUnitList().size();
            int indexForUnit = 0;
            // if it is two table in one job, set the tmap node first.
            if (unitSize == 3) {
                setTMapNode(this.template, this.process);
            }
            if (singleJob) {
                List<Node> sourceList = new ArrayList<Node>();
                int row = 1;

                // Each table gets one full pass over the component units. Setting index to the
                // table position makes freeze lists and metaTables line up per table.
                for (int x0 = 0; x0 < this.metaTables.size(); x0++) {

                    this.index = x0;
                    MetadataTable table = this.metaTables.get(x0);
                    x = 100;

                    for (int i = 0; i < this.template.getComponentUnitList().size(); i++) {
                        IComponentUnit unit = this.template.getComponentUnitList().get(i);
                        String type = unit.getType().name();
                        IComponent freezeComponent = unit.getFreezeComponent();
                        // when two table
                        if (freezeComponent == null) {
                            freezeComponent = unit.getFreezeComponentList().get(this.index);
                        }
                        Node node = null;
                        Node templateNode = unit.getFreezeNode();
                        if (templateNode == null) {
                            templateNode = unit.getFreezeNodeList().get(this.index);
                        }
                        // The first boolean passed to the Node constructor differs only by whether
                        // the template has three units.
                        if (unitSize == 3) {
                            node = new Node(freezeComponent, this.process, true, true);
                        } else {
                            node = new Node(freezeComponent, this.process, false, true);
                        }

                        // Maps the unit position to an entry of the wizard's repository object
                        // map. With two units positions 0 and 1 map directly. With three units
                        // source maps to 0, target to 1 and the mapping unit to -1, which never
                        // selects an object.
                        if (unitSize == 2) {
                            indexForUnit = i;
                        } else if (i == 0) { // for source
                            indexForUnit = i;
                        } else if (i == 2) { // for target
                            indexForUnit = 1;
                        } else if (i == 1) { // for tmap
                            indexForUnit = -1;
                        }

                        // Template parameters are copied first, so repository values applied by
                        // initNode afterwards take precedence.
                        propagateNode(node, templateNode);

                        // The unit gets repository values only when the map holds an entry for its
                        // slot. With one chosen object and three units, the source (0) qualifies
                        // but the target (1) falls to the else branch.
                        if (RepositoryChooseComposite.repositoryObjectMap.size() > indexForUnit) {
                            // execute change metadata
                            IRepositoryViewObject repositoryObj = null;
                            if (indexForUnit >= 0) {
                                repositoryObj = RepositoryChooseComposite.repositoryObjectMap.get(indexForUnit);
                            }
                            // For the mapping unit repositoryObj stays null, and initNode returns
                            // immediately.
                            initNode(node, templateNode, repositoryObj, type);
                            // Builds the source query from the table's columns. Columns id and
                            // name with table customer give "select id, name from customer",
                            // quoted by addQuotes. No columns gives "select from customer".
                            if (unit.getName().equals("TABLE")) { //$NON-NLS-1$
                                if (type.equals("SOURCE")) { //$NON-NLS-1$
                                    sourceList.add(node);
                                    String tablename = table.getSourceName();
                                    IElementParameter param = node.getElementParameter("QUERY"); //$NON-NLS-1$
                                    if (param != null) {
                                        boolean keyword = KeywordsValidator.isSqlKeyword(tablename);

                                        EList columns = table.getColumns();
                                        StringBuffer queryBuff = new StringBuffer();
                                        queryBuff.append("select "); //$NON-NLS-1$
                                        for (int j = 0; j < columns.size(); j++) {
                                            MetadataColumn co = (MetadataColumn) columns.get(j);
                                            queryBuff.append(co.getName());
                                            if (j == columns.size() - 1) {
                                                queryBuff.append(" "); //$NON-NLS-1$
                                            } else {
                                                queryBuff.append(", "); //$NON-NLS-1$
                                            }
                                        }
                                        queryBuff.append("from"); //$NON-NLS-1$
                                        queryBuff.append(" "); //$NON-NLS-1$
                                        String sql = queryBuff.toString();
                                        String quoteByDBType;
                                        // A table name that is a SQL keyword is wrapped in the
                                        // quote character of the node's database type. This
                                        // requires a TYPE parameter with a non-null value.
                                        if (keyword) {
                                            // get the db type
                                            IElementParameter elementParameter = node.getElementParameter("TYPE"); //$NON-NLS-1$
                                            EDatabaseTypeName eDatabaseTypeName = getEDatabaseTypeNameByStringName(elementParameter);
                                            quoteByDBType = TalendTextUtils.getQuoteByDBType(eDatabaseTypeName);
                                            sql = sql + quoteByDBType + tablename + quoteByDBType;
                                        } else {
                                            sql = sql + tablename;
                                        }
                                        param.setValue(TalendTextUtils.addQuotes(sql));
                                    }

                                } else if (type.equals("TARGET")) { //$NON-NLS-1$
                                    IElementParameter fileNameparam = node.getElementParameter(EParameterName.FILENAME.getName());
                                    if (fileNameparam != null && fileNameparam.getValue() != null) {

                                        String fileName = fileNameparam.getValue().toString();

                                        if (fileName.contains("{CURRENT_TABLE}")) { //$NON-NLS-1$
                                            String tablename = table.getLabel();

                                            String pathValue = fileName.replaceAll("\\{CURRENT_TABLE\\}", tablename); //$NON-NLS-1$
                                            fileNameparam.setValue(pathValue);
                                        }

                                    }

                                }

                            } else if (unit.getName().equals("FILE")) { //$NON-NLS-1$
                                // if connection is ebcdic or delimited, set the connection item to file node
                                if (type.equals("TARGET")) { //$NON-NLS-1$
                                    ConnectionItem connitem = (ConnectionItem) repositoryObj.getProperty().getItem();
                                    if (connitem instanceof EbcdicConnectionItem) {
                                        EbcdicConnection ebcConn = (EbcdicConnection) ((EbcdicConnectionItem) connitem)
                                                .getConnection();
                                        IElementParameter midparam = node.getElementParameter("COPYBOOK"); //$NON-NLS-1$
                                        midparam.setValue(TalendTextUtils.addQuotes(ebcConn.getMidFile()));

                                    } else if (connitem instanceof DelimitedFileConnectionItem) {
                                        DelimitedFileConnection deliConn = (DelimitedFileConnection) ((DelimitedFileConnectionItem) connitem)
                                                .getConnection();
                                        IElementParameter deliparam = node.getElementParameter(EParameterName.FILENAME
                                                .getName());
                                        deliparam.setValue(TalendTextUtils.addQuotes(deliConn.getFilePath()));
                                    }
                                    // The template freeze node's FILENAME is then checked. A
                                    // placeholder value overrides the path set just above with one
                                    // that uses the table label.
                                    IElementParameter param = node.getElementParameter(EParameterName.FILENAME.getName());
                                    IElementParameter nodeParam = unit.getFreezeNode().getElementParameter(
                                            EParameterName.FILENAME.getName());

                                    // A node without a FILENAME parameter ends execute entirely.
                                    // The remaining units, connections and the save are then
                                    // skipped.
                                    if (param == null) {
                                        return;
                                    }
                                    Object value = nodeParam.getValue();
                                    // if the filename is the current_table
                                    if (this.metaTables != null && value != null && value instanceof String
                                            && ((String) value).contains("{CURRENT_TABLE}")) { //$NON-NLS-1$
                                        String tablename = table.getLabel();
                                        String pathValue = ((String) value).replaceAll("\\{CURRENT_TABLE\\}", tablename);//$NON-NLS-1$
                                        param.setValue(pathValue);
                                    }
                                } else if (type.equals("SOURCE")) { //$NON-NLS-1$
                                    // Collected so addSubjobOkConnections can chain the file
                                    // sources of successive tables.
                                    sourceList.add(node);
                                }
                            } else if (unit.getName().equals("TMAP")) { //$NON-NLS-1$

                            }

                        } else {
                            // just use the filename in the node parameter
                            if (type.equals("TARGET") && unit.getName().equals("FILE")) { //$NON-NLS-1$ //$NON-NLS-2$
                                // With no repository entry for this slot, a target file node only
                                // gets the template filename with {CURRENT_TABLE} replaced; a
                                // missing FILENAME parameter is skipped.
                                IElementParameter param = node.getElementParameter(EParameterName.FILENAME.getName());
                                IElementParameter nodeParam = unit.getFreezeNode().getElementParameter(
                                        EParameterName.FILENAME.getName());
                                if (param != null) {
                                    Object value = nodeParam.getValue();

                                    // if the filename is the current_table
                                    if (this.metaTables != null && value != null && value instanceof String
                                            && ((String) value).contains("{CURRENT_TABLE}")) { //$NON-NLS-1$
                                        String tablename = table.getLabel();
                                        String pathValue = ((String) value).replaceAll("\\{CURRENT_TABLE\\}", tablename);//$NON-NLS-1$
                                        param.setValue(pathValue);
                                    }
                                }

                            } else if (type.equals("SOURCE") && unit.getName().equals("FILE")) { //$NON-NLS-1$ //$NON-NLS-2$
                                // A source file node looks up its own repository object from its
                                // property parameter and is initialized only if one is found; it
                                // joins the source chain either way.
                                IRepositoryViewObject repositoryObj = getNodeRepository(node);
                                if (repositoryObj != null) {
                                    initNode(node, templateNode, repositoryObj, type);
                                }
                                sourceList.add(node);
                            }
                        }

                        Point location = new Point(x, y);

                        // Labels combine the component name and the running node number, for
                        // example a name followed by "_4".
                        node.setLabel(freezeComponent.getName() + "_" + (nodeNumber)); //$NON-NLS-1$
                        // The process builds the container for the node here, whereas the per-item
                        // branch constructs NodeContainer directly.
                        NodeContainer nodeContainer = this.process.loadNodeContainer(node, false);

                        if (location != null) {
                            nodeContainer.getNode().setLocation(location);
                        }
                        this.process.addNodeContainer(nodeContainer);
                        node.setProcess(this.process);
                        // The same unit id and process label are reused for every table, so the
                        // entry now points at this table's node. The connection pass below
                        // therefore links only the current row.
                        connectionMap.put(unit.getId(), this.process.getLabel(), nodeContainer);
                        nodeContainer.getNode().checkAndRefreshNode();
                        nodeContainer.getNode().checkLinks();
                        // Adding a joblet node triggers the process's JOBLET_CONTEXT update, when
                        // that update type is registered, so joblet contexts are merged in.
                        if (nodeContainer.getNode().getComponent().getComponentType() == EComponentType.JOBLET) {
                            IUpdateItemType jobletContextType = UpdateManagerProviderDetector.INSTANCE
                                    .getUpdateItemType("JOBLET_CONTEXT");
                            if (jobletContextType != null) {
                                this.process.getUpdateManager().update(jobletContextType);
                            }
                        }
                        x += offset;

                        nodeNumber++;
                    }
                    y += offset;

                    // Context mode checks and start-node detection run after each row, before that
                    // row's connections are added.
                    ConnectionContextHelper.checkNodesPropertiesForAddedContextMode(this.process);
                    this.process.checkStartNodes();
                    // The returned row number carries the "rowN" numbering across tables instead
                    // of restarting at 1 for each.
                    row = addTemplateConnections(this.template, this.process, row);

                }

                // Runs once after every table, linking the collected source nodes in the order
                // they were added.
                addSubjobOkConnections(sourceList, this.process);

            } else {
                // One process per process item: each unit is placed once, and index stays the item
                // position given to the constructor.
                for (int i = 0; i < this.template.getComponentUnitList().size(); i++) {
                    IComponentUnit unit = this.template.getComponentUnitList().get(i);
                    String type = unit.getType().name();
                    IComponent freezeComponent = unit.getFreezeComponent();
                    // when two table
                    if (freezeComponent == null) {
                        freezeComponent = unit.getFreezeComponentList().get(this.index);
                    }
                    Node node = null;
                    // A simple template places the unit's freeze node object itself, marked as
                    // template, without copying parameters or applying repository values.
                    if (SetVarietyWizardPage.getTemplateKind() == SetVarietyWizardPage.SIMPLE_Template) {
                        node = unit.getFreezeNode();
                        node.setTemplate(true);
                    } else {
                        Node templateNode = unit.getFreezeNode();
                        if (templateNode == null) {
                            templateNode = unit.getFreezeNodeList().get(this.index);
                        }
                        if (unitSize == 3) {
                            node = new Node(freezeComponent, this.process, true, true);
                        } else {
                            node = new Node(freezeComponent, this.process, false, true);
                        }

                        if (unitSize == 2) {
                            indexForUnit = i;
                        } else if (i == 0) { // for source
                            indexForUnit = i;
                        } else if (i == 2) { // for target
                            indexForUnit = 1;
                        } else if (i == 1) { // for tmap
                            indexForUnit = -1;
                        }

                        propagateNode(node, templateNode);

                        if (RepositoryChooseComposite.repositoryObjectMap.size() > indexForUnit) {
                            // execute change metadata
                            IRepositoryViewObject repositoryObj = null;
                            if (indexForUnit >= 0) {
                                repositoryObj = RepositoryChooseComposite.repositoryObjectMap.get(indexForUnit);
                            }
                            initNode(node, templateNode, repositoryObj, type);
                            if (unit.getName().equals("TABLE")) { //$NON-NLS-1$
                                if (type.equals("SOURCE")) { //$NON-NLS-1$

                                    // When the item position has no matching table, the query
                                    // keeps whatever value the template supplied.
                                    if (this.metaTables.size() > this.index) {
                                        MetadataTable table = this.metaTables.get(this.index);
                                        String tablename = table.getSourceName();
                                        IElementParameter param = node.getElementParameter("QUERY"); //$NON-NLS-1$
                                        if (param != null) {
                                            boolean keyword = KeywordsValidator.isSqlKeyword(tablename);

                                            EList columns = table.getColumns();
                                            StringBuffer queryBuff = new StringBuffer();
                                            queryBuff.append("select "); //$NON-NLS-1$
                                            for (int j = 0; j < columns.size(); j++) {
                                                MetadataColumn co = (MetadataColumn) columns.get(j);
                                                queryBuff.append(co.getName());
                                                if (j == columns.size() - 1) {
                                                    queryBuff.append(" "); //$NON-NLS-1$
                                                } else {
                                                    queryBuff.append(", "); //$NON-NLS-1$
                                                }
                                            }
                                            queryBuff.append("from"); //$NON-NLS-1$
                                            queryBuff.append(" "); //$NON-NLS-1$
                                            String sql = queryBuff.toString();
                                            String quoteByDBType;
                                            if (keyword) {
                                                // get the db type
                                                IElementParameter elementParameter = node.getElementParameter("TYPE"); //$NON-NLS-1$
                                                EDatabaseTypeName eDatabaseTypeName = getEDatabaseTypeNameByStringName(elementParameter);
                                                quoteByDBType = TalendTextUtils.getQuoteByDBType(eDatabaseTypeName);
                                                sql = sql + quoteByDBType + tablename + quoteByDBType;
                                            } else {
                                                sql = sql + tablename;
                                            }
                                            param.setValue(TalendTextUtils.addQuotes(sql));
                                        }
                                    }

                                } else if (type.equals("TARGET")) { //$NON-NLS-1$
                                    IElementParameter fileNameparam = node.getElementParameter(EParameterName.FILENAME.getName());
                                    if (fileNameparam != null && fileNameparam.getValue() != null) {

                                        String fileName = fileNameparam.getValue().toString();

                                        if (fileName.contains("{CURRENT_TABLE}")) { //$NON-NLS-1$
                                            MetadataTable table = this.metaTables.get(this.index);
                                            String tablename = table.getLabel();

                                            String pathValue = fileName.replaceAll("\\{CURRENT_TABLE\\}", tablename); //$NON-NLS-1$
                                            fileNameparam.setValue(pathValue);
                                        }

                                    }

                                }

                            } else if (unit.getName().equals("FILE")) { //$NON-NLS-1$
                                // if connection is ebcdic or delimited, set the connection item to file node
                                if (type.equals("TARGET")) { //$NON-NLS-1$
                                    ConnectionItem connitem = (ConnectionItem) repositoryObj.getProperty().getItem();
                                    if (connitem instanceof EbcdicConnectionItem) {
                                        EbcdicConnection ebcConn = (EbcdicConnection) ((EbcdicConnectionItem) connitem)
                                                .getConnection();
                                        IElementParameter midparam = node.getElementParameter("COPYBOOK"); //$NON-NLS-1$
                                        midparam.setValue(TalendTextUtils.addQuotes(ebcConn.getMidFile()));

                                    } else if (connitem instanceof DelimitedFileConnectionItem) {
                                        DelimitedFileConnection deliConn = (DelimitedFileConnection) ((DelimitedFileConnectionItem) connitem)
                                                .getConnection();
                                        IElementParameter deliparam = node.getElementParameter(EParameterName.FILENAME
                                                .getName());
                                        deliparam.setValue(TalendTextUtils.addQuotes(deliConn.getFilePath()));
                                    }
                                    IElementParameter param = node.getElementParameter(EParameterName.FILENAME.getName());
                                    IElementParameter nodeParam = unit.getFreezeNode().getElementParameter(
                                            EParameterName.FILENAME.getName());

                                    // Unlike the single-job branch, a missing FILENAME parameter
                                    // here skips only the placeholder substitution.
                                    if (param != null) {

                                        Object value = nodeParam.getValue();
                                        // if the filename is the current_table
                                        if (this.metaTables != null && value != null && value instanceof String
                                                && ((String) value).contains("{CURRENT_TABLE}")) { //$NON-NLS-1$ 
                                            // The substitution happens only when a table exists at
                                            // the item position.
                                            if (this.metaTables.size() > this.index) {
                                                MetadataTable table = this.metaTables.get(this.index);
                                                String tablename = table.getLabel();
                                                String pathValue = ((String) value).replaceAll("\\{CURRENT_TABLE\\}",//$NON-NLS-1$
                                                        tablename);
                                                param.setValue(pathValue);
                                            }
                                        }
                                    }
                                }
                            } else if (unit.getName().equals("TMAP")) { //$NON-NLS-1$

                            }


                        } else {
                            // just use the filename in the node parameter
                            if (type.equals("TARGET") && unit.getName().equals("FILE")) { //$NON-NLS-1$ //$NON-NLS-2$
                                IElementParameter param = node.getElementParameter(EParameterName.FILENAME.getName());
                                IElementParameter nodeParam = unit.getFreezeNode().getElementParameter(
                                        EParameterName.FILENAME.getName());
                                // A missing FILENAME parameter ends execute, skipping later units,
                                // connections and the save.
                                if (param == null) {
                                    return;
                                }
                                Object value = nodeParam.getValue();

                                // if the filename is the current_table
                                if (this.metaTables != null && value != null && value instanceof String
                                        && ((String) value).contains("{CURRENT_TABLE}")) { //$NON-NLS-1$ 

                                    MetadataTable table = this.metaTables.get(this.index);
                                    String tablename = table.getLabel();
                                    String pathValue = ((String) value).replaceAll("\\{CURRENT_TABLE\\}", tablename);//$NON-NLS-1$
                                    param.setValue(pathValue);
                                }

                            } else if (type.equals("SOURCE") && unit.getName().equals("FILE")) { //$NON-NLS-1$ //$NON-NLS-2$
                                IRepositoryViewObject repositoryObj = getNodeRepository(node);
                                if (repositoryObj != null) {
                                    initNode(node, templateNode, repositoryObj, type);
                                }
                            } else if (type.equals("TARGET") && unit.getName().equals("TABLE")) { //$NON-NLS-1$ //$NON-NLS-2$
                                IElementParameter dbTableElementField = node
                                        .getElementParameterFromField(EParameterFieldType.DBTABLE);
                                if (dbTableElementField != null) {
                                    dbTableElementField = node.getElementParameter("TABLE"); //$NON-NLS-1$
                                    if (dbTableElementField != null) {
                                        String currentTableName = (String) dbTableElementField.getValue();
                                        if (this.metaTables != null && currentTableName != null
                                                && currentTableName.contains("{CURRENT_TABLE}")) { //$NON-NLS-1$
                                            MetadataTable table = this.metaTables.get(this.index);
                                            if (table != null && table.getLabel() != null) {
                                                String tabName = table.getLabel();
                                                String tableName = currentTableName.replaceAll("\\{CURRENT_TABLE\\}", tabName) //$NON-NLS-1$
                                                        .replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$ $NON-NLS-3$
                                                dbTableElementField.setValue(TalendTextUtils.addQuotes(tableName));
                                            }
                                        }
                                    }
                                }
                            } else if (type.equals("SOURCE")) { //$NON-NLS-1$
                                if (unit.getName().equals("TMAP")) { //$NON-NLS-1$
                                }
                            }
                        }
                    }
                    Point location = new Point(x, y);

                    // Built directly from the node, so in the simple-template case the freeze node
                    // itself becomes part of this process.
                    NodeContainer nodeContainer = new NodeContainer(node);
                    if (location != null) {
                        nodeContainer.getNode().setLocation(location);
                    }
                    this.process.addNodeContainer(nodeContainer);
                    node.setProcess(this.process);
                    connectionMap.put(unit.getId(), this.process.getLabel(), nodeContainer);
                    nodeContainer.getNode().checkAndRefreshNode();
                    nodeContainer.getNode().checkLinks();
                    if (nodeContainer.getNode().getComponent().getComponentType() == EComponentType.JOBLET) {
                        IUpdateItemType jobletContextType = UpdateManagerProviderDetector.INSTANCE
                                .getUpdateItemType("JOBLET_CONTEXT");
                        if (jobletContextType != null) {
                            this.process.getUpdateManager().update(jobletContextType);
                        }
                    }
                    x += offset;

                    nodeNumber++;
                }

                // Connections are added only after all units are placed, with row names numbered
                // from 1.
                ConnectionContextHelper.checkNodesPropertiesForAddedContextMode(this.process);
                this.process.checkStartNodes();
                addTemplateConnections(this.template, this.process);
            }

            // The built process is serialized into the item, then saved with its relationships
            // inside a repository work unit. An IOException from serialization is reported and
            // nothing is saved.
            try {
                this.processItem.setProcess(this.process.saveXmlFile());
                RepositoryWorkUnit rwu = new RepositoryWorkUnit<Object>(getLabel(), this) {

                    @Override
                    protected void run() throws LoginException, PersistenceException {
                        ProxyRepositoryFactory.getInstance().save(AddNodeToProcessCommand.this.processItem);
                        RelationshipItemBuilder.getInstance().addOrUpdateItem(AddNodeToProcessCommand.this.processItem);
                    }

                };
                // Asks the work unit not to unload resources afterwards, keeping the just-saved
                // item loaded.
                rwu.setAvoidUnloadResources(true);
                ProxyRepositoryFactory.getInstance().executeRepositoryWorkUnit(rwu);
            } catch (IOException e) {
                ExceptionHandler.process(e);
            }
        }

        /**
         * Copies the editable basic and advanced parameters of the template node to the node.
         * 
         * @param node
         * @param templateNode
         */
        private void propagateNode(Node node, Node templateNode) {
            // Copies only editable parameters in the basic and advanced categories; read-only and
            // other categories keep the new node's defaults. Both nodes must be non-null.
            if (node != null && templateNode != null) {
                for (IElementParameter sourceParam : templateNode.getElementParameters()) {
                    if (!sourceParam.isReadOnly()
                            && (sourceParam.getCategory() == EComponentCategory.BASIC || sourceParam.getCategory() == EComponentCategory.ADVANCED)) {
                        IElementParameter targetParam = node.getElementParameter(sourceParam.getName());
                        if (targetParam != null) {
                            // Context mode is set before the value, so the copied value is
                            // interpreted in the same mode as on the template node.
                            targetParam.setContextMode(sourceParam.isContextMode());
                            targetParam.setValue(sourceParam.getValue());
                            // Table fields also carry list item values and display code names,
                            // which are copied so the table matches the template.
                            if (targetParam.getFieldType() == EParameterFieldType.TABLE) {
                                targetParam.setListItemsValue(sourceParam.getListItemsValue());
                                targetParam.setListItemsDisplayCodeName(sourceParam.getListItemsDisplayCodeName());
                            }
                            // Iterates the target's child names. Each such name must also exist as
                            // a child on the source parameter, otherwise sourceChildParam is null
                            // and the copy throws.
                            for (String name : targetParam.getChildParameters().keySet()) {
                                IElementParameter targetChildParam = targetParam.getChildParameters()
                                        .get(name);
                                IElementParameter sourceChildParam = sourceParam.getChildParameters()
                                        .get(name);
                                targetChildParam.setValue(sourceChildParam.getValue());
                                if (targetChildParam.getFieldType() == EParameterFieldType.TABLE) {
                                    targetChildParam.setListItemsValue(sourceChildParam.getListItemsValue());
                                    targetChildParam.setListItemsDisplayCodeName(sourceChildParam.getListItemsDisplayCodeName());
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Finds the database type from the value of the given parameter.
         * 
         * @param elementParameter
         * @return
         */
        private EDatabaseTypeName getEDatabaseTypeNameByStringName(IElementParameter elementParameter) {
            // get the db type bu the product name,sid,value
            String productType = elementParameter.getValue().toString();
            // A MYSQL result from the product-name lookup is treated as inconclusive: the value is
            // retried as a db type, then as a display name. The parameter and its value must be
            // non-null.
            EDatabaseTypeName eDatabaseTypeName = EDatabaseTypeName.getTypeFromProductName(productType);
            if (EDatabaseTypeName.MYSQL.equals(eDatabaseTypeName)) {
                eDatabaseTypeName = EDatabaseTypeName.getTypeFromDbType(productType);
                if (EDatabaseTypeName.MYSQL.equals(eDatabaseTypeName)) {
                    eDatabaseTypeName = EDatabaseTypeName.getTypeFromDisplayName(productType);
                }
            }

            return eDatabaseTypeName;
        }

        /**
         * Applies repository values to a placed node. A null repository object leaves the node
         * unchanged, which is how the mapping unit skips this step.
         */
        private void initNode(Node node, Node templateNode, IRepositoryViewObject repositoryObj, String type) {

            if (repositoryObj == null) {
                return;
            }

            // Target nodes first receive the wizard's target-node parameters, so the repository
            // changes below are applied on top of them.
            if (type.equals("TARGET")) { //$NON-NLS-1$
                initNodeParameter(targetNode, node);
            }

            // Builds the parameter path that ChangeValuesFromRepository expects. Without a
            // property-type field it is "PROPERTY:" plus the REPOSITORY_PROPERTY_TYPE name;
            // otherwise it is the field name, a colon, and its REPOSITORY_PROPERTY_TYPE child's
            // name.
            IElementParameter para = node.getElementParameterFromField(EParameterFieldType.PROPERTY_TYPE);
            String fullParamName = null;
            if (para == null) {
                fullParamName = "PROPERTY:" + EParameterName.REPOSITORY_PROPERTY_TYPE.getName(); //$NON-NLS-1$
            } else {
                fullParamName = para.getName()
                        + ":" + para.getChildParameters().get(EParameterName.REPOSITORY_PROPERTY_TYPE.getName()).getName(); //$NON-NLS-1$
            }

            // With chosen tables, the node is switched to repository mode and its connection is
            // resolved. A non-database ConnectionItem marks the node as file-based; a
            // non-ConnectionItem falls back to the wizard's connection.
            if (metadataTables.size() > 0) {
                String tableName = ""; //$NON-NLS-1$
                String propertyTypeName = EParameterName.PROPERTY_TYPE.getName();
                node.setPropertyValue(propertyTypeName, "REPOSITORY"); //$NON-NLS-1$
                Connection dbConn = null;
                // need to find out if we are to read the DB connection to get the mysql/oracle.
                Item item = repositoryObj.getProperty().getItem();
                boolean fileConn = false;
                if (item instanceof ConnectionItem) {
                    if (((ConnectionItem) item).getConnection() instanceof DatabaseConnection) {
                        dbConn = ((ConnectionItem) item).getConnection();
                    } else {
                        dbConn = ((ConnectionItem) item).getConnection();
                        fileConn = true;
                    }
                } else {
                    dbConn = dataBase;
                }
                Object obj = null;
                // Joblet templates take the first table of the repository object's own connection,
                // which throws if that connection has no tables. Other kinds use the table at this
                // command's index.
                if (SetVarietyWizardPage.getTemplateKind() == SetVarietyWizardPage.JOBLET_Template) {
                    obj = ConnectionHelper.getTables(((ConnectionItem) repositoryObj.getProperty().getItem())
                            .getConnection()).toArray()[0];
                } else {
                    obj = metadataTables.get(index);
                }
                // The last argument is true for every template kind except the simple one.
                ChangeValuesFromRepository changeValuesFromRepository = new ChangeValuesFromRepository(node, dbConn,
                        fullParamName, repositoryObj.getId(), index, SetVarietyWizardPage.getTemplateKind() != SetVarietyWizardPage.SIMPLE_Template);
                boolean execute = true;
                if (obj instanceof MetadataTable) {
                    String name = ((MetadataTable) obj).getLabel();
                    String currentTableName = null;
                    // The target table name is read from the wizard's target node, preferring the
                    // TABLE parameter over any DBTABLE field. Its value must be non-null for
                    // toString.
                    if (targetNode != null) {
                        IElementParameter paraTable = targetNode.getElementParameter(EParameterName.TABLE.getName());
                        if (paraTable == null) {
                            paraTable = targetNode.getElementParameterFromField(EParameterFieldType.DBTABLE);
                        }
                        if (paraTable != null) {
                            currentTableName = paraTable.getValue().toString();
                        }
                    }
                    // Set the current table metadata name
                    if (currentTableName != null) {
                        // The name is rewritten only when the value is not exactly
                        // {CURRENT_TABLE}, two repository objects were chosen, and this object is
                        // the second. For value "bak_{CURRENT_TABLE}" and label customer,
                        // tableName becomes bak_customer.
                        if (!currentTableName.equals("{CURRENT_TABLE}")) { //$NON-NLS-1$
                            if (RepositoryChooseComposite.repositoryObjectMap.size() == 2
                                    && RepositoryChooseComposite.repositoryObjectMap.get(1) == repositoryObj) {
                                if (currentTableName != null && currentTableName.contains("{CURRENT_TABLE}")) { //$NON-NLS-1$
                                    tableName = currentTableName.replaceAll("\\{CURRENT_TABLE\\}", name).replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                    boolean changename = false;
                                    Set<MetadataTable> tables = ConnectionHelper.getTables(dbConn);
                                    // Set true as soon as any table label in the connection
                                    // differs from tableName. For tables customer and orders,
                                    // customer already differs, so name becomes bak_customer; an
                                    // empty table set keeps the label.
                                    for (MetadataTable table : tables) {
                                        if (!table.getLabel().equals(tableName.trim())) {
                                            changename = true;
                                            break;
                                        }
                                    }

                                    if (changename) {
                                        name = tableName.trim();
                                    }
                                }
                            }
                        }
                    }
                    // Set before execute, so the repository change uses the possibly rewritten
                    // name.
                    changeValuesFromRepository.setCurrentTableName(name);

                    // check the table exists in the database or not
                    if (fileConn) {
                        Set<MetadataTable> tables = ConnectionHelper.getTables(((ConnectionItem) item).getConnection());
                        for (MetadataTable table : tables) {
                            if (table.getLabel().equals(name)) {
                                execute = false;
                                break;
                            }
                        }
                    } else {
                        // for source table and target table
                        Set<MetadataTable> tables = ConnectionHelper.getTables(dbConn);
                        for (MetadataTable table : tables) {
                            if (table.getLabel().equals(name)) {
                                execute = false;
                                break;
                            }
                        }
                    }
                }
                changeValuesFromRepository.ignoreContextMode(true);// DB Table LABEL field have a context,but we
                // still change the values
                changeValuesFromRepository.execute();

                // Reached only for a name not already present. The table field comes from the
                // DBTABLE field, falling back to the parameter named "TABLE".
                if (obj instanceof MetadataTable) {
                    if (execute) {
                        IElementParameter dbTableElementField = node
                                .getElementParameterFromField(EParameterFieldType.DBTABLE);
                        if (dbTableElementField == null) {
                            dbTableElementField = node.getElementParameter("TABLE");
                        }
                        // Bulk execution nodes with no rewritten name use the table label as the
                        // table name.
                        if (node.getUniqueName().contains("BulkExec")) { //$NON-NLS-1$
                            if ("".equals(tableName)) { //$NON-NLS-1$
                                tableName = ((MetadataTable) obj).getLabel();
                            }
                        }
                        // When the label differs from tableName, including when tableName is still
                        // empty, the node's current table value is kept as a fallback.
                        String tabName = null;
                        if (!((MetadataTable) obj).getLabel().equals(tableName) && dbTableElementField != null) {
                            tabName = (String) dbTableElementField.getValue();
                        }
                        // The node must expose a SCHEMA_TYPE field with SCHEMA_TYPE and
                        // REPOSITORY_SCHEMA_TYPE children; otherwise these lookups throw.
                        Map<String, IElementParameter> repositoryParametersForSchemaType = node.getElementParameterFromField(
                                EParameterFieldType.SCHEMA_TYPE).getChildParameters();

                        repositoryParametersForSchemaType.get(EParameterName.SCHEMA_TYPE.getName()).setValue(
                                "REPOSITORY"); //$NON-NLS-1$
                        fullParamName = repositoryParametersForSchemaType.get(EParameterName.REPOSITORY_SCHEMA_TYPE.getName())
                                .getName();
                        // Metadata ids have the form "<repository id> - <table label>". Joblet
                        // templates use this object's id; other kinds use the first chosen
                        // repository object's id.
                        String metaId = null;
                        if (SetVarietyWizardPage.getTemplateKind() == SetVarietyWizardPage.JOBLET_Template) {
                            metaId = repositoryObj.getId() + " - " + ((MetadataTable) obj).getLabel(); //$NON-NLS-1$
                        } else {
                            metaId = RepositoryChooseComposite.repositoryObjectMap.get(0).getId()
                                    + " - " + ((MetadataTable) obj).getLabel(); //$NON-NLS-1$
                        }
                        // Falls back to converting the wizard's table when the repository has no
                        // metadata under that id.
                        IMetadataTable repositoryMetadata = MetadataToolHelper.getMetadataFromRepository(metaId);
                        if (repositoryMetadata == null) {
                            repositoryMetadata = ConvertionHelper.convert((MetadataTable) obj);
                        }

                        Connection connection = MetadataToolHelper.getConnectionFromRepository(metaId);
                        // check metadataTable for DB type
                        if (dbConn instanceof DatabaseConnection) {
                            this.checkMetadataTableForDBType(repositoryMetadata, (DatabaseConnection) dbConn);
                        }
                        RepositoryChangeMetadataCommand changeMetadataCommand = new RepositoryChangeMetadataCommand(node,
                                fullParamName, metaId, repositoryMetadata, null, null);
                        changeMetadataCommand.setConnection(connection);
                        changeMetadataCommand.execute();
                        // A rewritten name is written with quotes added. Otherwise a non-empty
                        // existing value is restored as it was.
                        if (tableName != null && (!"".equals(tableName))) { //$NON-NLS-1$
                            if (dbTableElementField != null) {
                                dbTableElementField.setValue(TalendTextUtils.addQuotes(tableName));
                            }
                        } else if (tabName != null && (!"".equals(tabName))) { // if the table exist in database,just //$NON-NLS-1$
                            // use it
                            if (dbTableElementField != null) {
                                dbTableElementField.setValue(tabName);
                            }
                        }
                    }
                }

            } else {
                // Without chosen tables, only the connection values from the wizard's database are
                // applied; no schema or table name is set.
                ChangeValuesFromRepository changeValuesFromRepository = new ChangeValuesFromRepository(node, dataBase,
                        fullParamName, repositoryObj.getId());
                changeValuesFromRepository.ignoreContextMode(true);// DB Table LABEL field have a context,but we
                // still change the values
                changeValuesFromRepository.execute();
            }

        }

        /**
         * 
         * if db type is changed , the mapping of talend type will be changed also.
         * 
         * @param repositoryMetadata
         * @param conn
         */
        private void checkMetadataTableForDBType(IMetadataTable repositoryMetadata, DatabaseConnection conn) {
            // Either argument being null leaves the metadata untouched.
            if (conn == null || repositoryMetadata == null) {
                return;
            }
            // Resolves the DBMS id's actual value from the connection, so a connection whose DBMS
            // id is context-based still maps types.
            String dbmsID = DatabaseConnectionParameterUtil.getTrueParamValue(conn, conn.getDbmsId());
            for (IMetadataColumn column : repositoryMetadata.getListColumns()) {
                // Each column whose database type does not fit its logical type under this DBMS
                // gets that DBMS's default type for the logical type. Columns that already fit are
                // left as they are.
                if (dbmsID != null && !TypesManager.checkDBType(dbmsID, column.getTalendType(), column.getType())) {
                    column.setType(TypesManager.getDBTypeFromTalendType(dbmsID, column.getTalendType()));
                }
            }
        }

        /**
         * Creates a template node for each filtered component of unit 1 and stores it as that
         * unit's freeze node and component. Each iteration overwrites the previous one, so the
         * last component wins, and an empty list leaves the unit unchanged.
         */
        private void setTMapNode(IJobTemplate template, Process process) {
            List<IComponentUnit> componentUnits = template.getComponentUnitList();
            IComponentUnit componentUnit = componentUnits.get(1);
            for (IComponent component : componentUnit.getComponentsAfterFilter()) {
                Node node = new Node(component, process);
                node.setTemplate(true);
                template.getComponentUnitList().get(1).setFreezeNode(node);
                template.getComponentUnitList().get(1).setFreezeComponent(component);

            }
        }

        private void initFile(String tablename, Node node) {

        }

        /**
         * Copies every non-null parameter value from the wizard's target node onto the node by
         * name, except UNIQUE_NAME so the node keeps its own name. A null target node does
         * nothing.
         */
        private void initNodeParameter(Node templateNode, Node node) {
            if (templateNode == null) {
                return;
            }
            List<IElementParameter> list = templateNode.getElementParameters();
            for (IElementParameter parameter : list) {
                if (parameter == null) {
                    continue;
                }

                if (parameter.getName().equals("UNIQUE_NAME")) {
                    continue;
                }
                if (parameter.getValue() == null) {
                    continue;
                }
                // Each copied name must exist on the node; otherwise getElementParameter returns
                // null and setValue throws.
                node.getElementParameter(parameter.getName()).setValue(parameter.getValue());
            }

        }

    }
}
