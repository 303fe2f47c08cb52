/*
 * Edits the properties of a joblet held by a repository node and saves them, converts the joblet
 * to another job type, or rolls the edits back. The constructor resolves which repository object
 * to edit, snapshots its label, version, description, purpose, status and icon bytes, then locks
 * it. The wizard page edits that object's Property directly, so performFinish compares the live
 * values against the snapshot. It then either runs a job-type conversion or saves inside a
 * workspace runnable, while performCancel writes the snapshot back. Both paths end by unlocking
 * the object unless a conversion ran, it was already open in an editor, or the joblet is in use in
 * a job.
 */
package org.talend.designer.joblet.ui.wizards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;
import org.talend.commons.exception.BusinessException;
import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.commons.ui.runtime.exception.MessageBoxExceptionHandler;
import org.talend.commons.ui.runtime.image.ImageUtils;
import org.talend.core.CorePlugin;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.IESBService;
import org.talend.core.PluginChecker;
import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.model.relationship.Relation;
import org.talend.core.model.relationship.RelationshipItemBuilder;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryManager;
import org.talend.core.repository.model.ItemReferenceBean;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.ui.dialog.ItemReferenceDialog;
import org.talend.core.repository.ui.view.RepositoryLabelProvider;
import org.talend.core.repository.utils.ConvertJobsUtil;
import org.talend.core.repository.utils.RepositoryNodeDeleteManager;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.service.ICoreUIService;
import org.talend.core.ui.images.CoreImageProvider;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.core.ui.editor.AbstractTalendEditor;
import org.talend.designer.core.ui.editor.jobletcontainer.JobletUtil;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodePart;
import org.talend.designer.core.ui.editor.process.ProcessPart;
import org.talend.designer.joblet.i18n.Messages;
import org.talend.designer.joblet.ui.models.AbstractJobletComponent;
import org.talend.expressionbuilder.ExpressionPersistance;
import org.talend.metadata.managment.ui.wizard.PropertiesActionTrackable;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.RepositoryNode;

public class JobletPropertiesWizard extends Wizard implements PropertiesActionTrackable {

    /**
     * Set only by a conversion in performFinish; once true, unlockObject returns at once and
     * synchUI also reloads palette components.
     */
    private boolean didConvert = false;

    protected NewJobjetWizardPage mainPage;

    /**
     * The repository object being edited; the latest version when the constructor looked one up,
     * otherwise the node's own object.
     */
    protected IRepositoryViewObject object;

    protected final IPath path;

    /**
     * True when the object was already locked by this user and open in an editor; the wizard then
     * shows a warning, is read-only, refuses to finish and neither restores nor unlocks.
     */
    protected boolean alreadyEditedByUser = false;

    /**
     * Label before editing, used to detect a rename, passed to save with originalVersion, and used
     * to drop cached images and notify listeners of the old name.
     */
    protected final String originaleObjectLabel;

    protected String originalVersion;

    protected String originalPurpose;

    protected String originalDescription;

    protected String originalStatus;

    /**
     * Version of the latest revision, filled only when the node's object lacked a resource and
     * useLastVersion was false; it is handed to the wizard page.
     */
    protected String lastVersionFound;

    /**
     * Icon bytes before editing, either the stored icon or the default joblet icon rendered to
     * bytes when none is stored; restored on cancel and compared on finish.
     */
    protected byte[] originalData;

    protected boolean imageChangeFlag = false;

    /**
     * Starts true and becomes false only on cancel or when a rename is refused because related
     * jobs are locked.
     */
    protected boolean propertiesChanged = true;

    protected RepositoryNode node;

    public JobletPropertiesWizard(RepositoryNode node, IPath path, boolean useLastVersion) {
        this.node = node;
        if (node.getObject() != null && node.getObject().getProperty() != null) {
            Property property = node.getObject().getProperty();
            Item item = property.getItem();
            // A detached property or item means the node's object may be stale, so the latest
            // revision is looked up from the repository.
            if (property.eResource() == null || (item != null && item.eContainer() == null)) {// if eResource() is null, need to find last version
                IProxyRepositoryFactory proxyRepositoryFactory = CorePlugin.getDefault().getRepositoryService()
                        .getProxyRepositoryFactory();
                try {
                    // If the property has no resource and the item is null, this dereference
                    // throws before the lookup.
                    ItemState state2 = item.getState();
                    if (useLastVersion) {
                        // With a stored item path the lookup also narrows by that path and the
                        // node's object type; otherwise only the project and id are used.
                        if (state2 != null && state2.getPath() != null) {
                            object = proxyRepositoryFactory.getLastVersion(new org.talend.core.model.general.Project(
                                    ProjectManager.getInstance().getProject(item)), property.getId(), state2.getPath(), node
                                    .getObject().getRepositoryObjectType());
                        } else {
                            object = proxyRepositoryFactory.getLastVersion(new org.talend.core.model.general.Project(
                                    ProjectManager.getInstance().getProject(item)), property.getId());
                        }
                    } else {
                        // Keeps the node's own object but records the newest version number so the
                        // page can compare against it.
                        object = node.getObject();
                        if (state2 != null && state2.getPath() != null) {
                            lastVersionFound = proxyRepositoryFactory.getLastVersion(
                                    new org.talend.core.model.general.Project(ProjectManager.getInstance().getProject(item)),
                                    property.getId(), state2.getPath(), node.getObject().getRepositoryObjectType()).getVersion();
                        } else {
                            lastVersionFound = proxyRepositoryFactory.getLastVersion(
                                    new org.talend.core.model.general.Project(ProjectManager.getInstance().getProject(item)),
                                    property.getId()).getVersion();
                        }
                    }
                } catch (PersistenceException e) {
                    // A failed lookup leaves object null, and the check below falls back to the
                    // node's object.
                    ExceptionHandler.process(e);
                }
            }
        }
        if (object == null) {
            object = node.getObject();
        }
        originaleObjectLabel = object.getLabel();
        originalVersion = object.getVersion();
        originalDescription = object.getDescription();
        originalPurpose = object.getPurpose();
        originalStatus = object.getStatusCode();
        // The item is cast unconditionally, so the node must hold a joblet item.
        ByteArray icon = ((JobletProcessItem) object.getProperty().getItem()).getIcon();
        // check the icon firstly.
        if (icon != null && icon.getInnerContent() != null && icon.getInnerContent().length > 0) {
            originalData = icon.getInnerContent();
        } else {
            originalData = ImageUtils.saveImageToData(RepositoryLabelProvider.getJobletCustomIcon(object.getProperty()));
        }
        this.path = path;
        // Locking runs last so the snapshot above reflects the state before any edit.
        lockObject();
    }

    /**
     * Reuses an existing lock only when the object is both locked by this user and open in an
     * editor; in any other status it tries to lock, and a BusinessException from lock is silently
     * dropped.
     */
    private void lockObject() {
        IProxyRepositoryFactory repositoryFactory = CorePlugin.getDefault().getRepositoryService()
                .getProxyRepositoryFactory();
        try {
            if (repositoryFactory.getStatus(object).equals(ERepositoryStatus.LOCK_BY_USER)
                    && RepositoryManager.isOpenedItemInEditor(object)) {
                alreadyEditedByUser = true;
            } else {
                repositoryFactory.lock(object);
            }
        } catch (PersistenceException e) {
            ExceptionHandler.process(e);
        } catch (BusinessException e) {
            // lock failures are ignored here
        }
    }

    /**
     * Throws PersistenceException from the latest-version lookup, which performCancel catches
     * generically and runFinish wraps in a CoreException.
     */
    private void unlockObject() throws PersistenceException, LoginException {
        boolean isOpenedInJob = false;
        if (didConvert) {
            return;
        }
        Property property = object.getProperty();
        Property updatedProperty = null;
        // Reads the latest revision rather than the edited object so the opened-in-job check sees
        // the stored joblet item.
        updatedProperty = ProxyRepositoryFactory
                .getInstance()
                .getLastVersion(
                        new org.talend.core.model.general.Project(ProjectManager.getInstance().getProject(property.getItem())),
                        property.getId()).getProperty();
        JobletProcessItem jobletItem = (JobletProcessItem) updatedProperty.getItem();
        isOpenedInJob = (new JobletUtil()).openedInJob(jobletItem, null);
        // Left locked while another job still has the joblet open, or while the user's own editor
        // holds it.
        if (!alreadyEditedByUser && !isOpenedInJob) {
            IProxyRepositoryFactory repositoryFactory = CorePlugin.getDefault().getRepositoryService()
                    .getProxyRepositoryFactory();
            repositoryFactory.unlock(object);
        }
    }

    /**
     * The properties are read-only when the object is not editable or is already edited by the user.
     * 
     * @return
     */
    protected boolean isReadOnly() {
        IProxyRepositoryFactory repositoryFactory = CorePlugin.getDefault().getRepositoryService()
                .getProxyRepositoryFactory();
        // Editable means the repository status allows changes; an object locked by another user,
        // for example, gives read-only.
        if (repositoryFactory.getStatus(object).isEditable() && !alreadyEditedByUser) {
            return false;
        }
        return true;
    }

    public void addPages() {
        // The page receives the live Property, so its edits change object directly;
        // lastVersionFound may be null.
        mainPage = new NewJobjetWizardPage("WizardPage", object.getProperty(), path, //$NON-NLS-1$
                isReadOnly(), false, lastVersionFound) {

            @Override
            public void createControl(Composite parent) {
                Composite container = new Composite(parent, SWT.NONE);
                // Two columns so the warning label can span the full width above the page's own
                // controls.
                GridLayout layout = new GridLayout(2, false);
                container.setLayout(layout);
                if (JobletPropertiesWizard.this.alreadyEditedByUser) {
                    Label label = new Label(container, SWT.NONE);
                    label.setForeground(ColorConstants.red);
                    label.setText(Messages.getString("PropertiesWizard.alreadyLockedByUser")); //$NON-NLS-1$
                    GridData gridData = new GridData();
                    gridData.horizontalSpan = 2;
                    label.setLayoutData(gridData);
                }

                // The page builds its controls inside the new container, below the optional
                // warning.
                super.createControl(container);
            }

            @Override
            public ERepositoryObjectType getRepositoryObjectType() {
                return JobletPropertiesWizard.this.object.getRepositoryObjectType();
            }
        };
        addPage(mainPage);
        setWindowTitle(Messages.getString("JobletPropertiesWizard.title")); //$NON-NLS-1$
    }

    /**
     * Returns true as soon as any version of any item that depends on the latest version of this
     * joblet is locked by this user or another; a PersistenceException is handled and then the
     * loop stops and false is returned.
     */
    private boolean isRelatedJobsLocked() {
        IProxyRepositoryFactory repositoryFactory = ProxyRepositoryFactory.getInstance();
        List<Relation> relations = RelationshipItemBuilder.getInstance().getItemsRelatedTo(object.getProperty().getId(),
                "Latest", "joblet"); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            for (Relation relation : relations) {
                for (IRepositoryViewObject repObj : ProxyRepositoryFactory.getInstance().getAllVersion(relation.getId())) {
                    ERepositoryStatus status = repositoryFactory.getStatus(repObj);
                    // Both lock states block a rename, because the rename also touches items that
                    // reference the joblet.
                    if (ERepositoryStatus.LOCK_BY_USER.equals(status) || ERepositoryStatus.LOCK_BY_OTHER.equals(status)) {
                        return true;
                    }
                }
            }
        } catch (PersistenceException e) {
            ExceptionHandler.process(e);
        }
        return false;
    }

    /**
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish() {
        if (alreadyEditedByUser) {
            return false;
        }
        // Null-safe compare; for example original "j1" with page label "j2" counts as a rename,
        // while null and null do not.
        boolean isLabelChanged = !StringUtils.equals(originaleObjectLabel, object.getProperty().getLabel());
        if (isLabelChanged) {
            // A refused rename keeps the wizard open and marks the properties unchanged.
            if (isRelatedJobsLocked()) {
                MessageDialog.openWarning(getShell(), Messages.getString("JobletPropertiesWizard.renameWarning.title"), //$NON-NLS-1$
                        Messages.getString("JobletPropertiesWizard.renameWarning.msg")); //$NON-NLS-1$
                propertiesChanged = false;
                return false;
            }
        }

        // Conversion is considered only for joblet items when the TIS plugin check passes;
        // otherwise this is a plain save.
        if (object != null && object.getProperty() != null && object.getProperty().getItem() != null
                && object.getProperty().getItem() instanceof JobletProcessItem && PluginChecker.isTIS()) {

            if (mainPage.jobTypeCCombo != null) {
                ERepositoryObjectType type = object.getRepositoryObjectType();

                Item item = object.getProperty().getItem();
                // A null source type means the item carries no framework; this case is treated
                // like a required conversion.
                String sourceJobType = ConvertJobsUtil.getJobTypeFromFramework(object.getProperty().getItem());
                boolean isNeedConvert = ConvertJobsUtil.isNeedConvert(item, mainPage.jobTypeCCombo.getText(),
                        mainPage.framework.getText(), true);

                if (sourceJobType == null || isNeedConvert) {
                    List<RepositoryNode> selectNodes = new ArrayList<RepositoryNode>();
                    selectNodes.add(this.node);
                    // Items that still reference this node stop the conversion; the dialog lists
                    // them and the method falls through to return false.
                    List<ItemReferenceBean> unDeleteItems = RepositoryNodeDeleteManager.getInstance().getUnDeleteItems(
                            selectNodes, null);
                    if (!unDeleteItems.isEmpty()) {
                        ItemReferenceDialog dialog = new ItemReferenceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                                .getShell(), unDeleteItems);
                        dialog.open();
                    } else {
                        // A conversion failure reports the exception's cause, keeps the wizard
                        // open, and leaves didConvert false so a later unlock still happens.
                        boolean convert = true;
                        try {
                            ConvertJobsUtil.convert(object.getLabel(), mainPage.jobTypeCCombo.getText(),
                                    mainPage.framework.getText(), object);
                        } catch (Exception e) {
                            MessageBoxExceptionHandler.process(e.getCause());
                            convert = false;
                        }
                        didConvert = convert;
                        // The palette is refreshed even when conversion failed, using the current
                        // label.
                        synchUI(object.getLabel(), type);
                        trackAction();
                        return convert;
                    }
                } else {
                    // Same job type and framework: no conversion, just save.
                    return runFinish();
                }
            } else {
                return runFinish();
            }
        } else {
            return runFinish();
        }
        return false;
    }

    /**
     * Display.getCurrent() is null off the UI thread, so this must be called on it. Stale palette
     * entries for the label are removed before the palette is rebuilt, and components for the type
     * are reloaded only after a conversion.
     */
    protected void synchUI(final String label, final ERepositoryObjectType type) {
        Display.getCurrent().syncExec(new Runnable() {

            @Override
            public void run() {
                if (GlobalServiceRegister.getDefault().isServiceRegistered(ICoreUIService.class)) {
                    ICoreUIService service = (ICoreUIService) GlobalServiceRegister.getDefault().getService(
                            ICoreUIService.class);
                    service.deleteJobletConfigurationsFromPalette(label);
                    if (didConvert) {
                        service.loadComponentsFromProviders(type);
                    }

                    service.updatePalette();
                }

            }
        });
    }

    private boolean runFinish() {
        // Moves the editor selection off any joblet node before its properties are saved.
        unSelectJoblet();
        IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            public void run(IProgressMonitor monitor) throws CoreException {
                try {
                    IProxyRepositoryFactory proxyRepositoryFactory = CoreRuntimePlugin.getInstance()
                            .getProxyRepositoryFactory();
                    // The page edits the display name; copying it into the label makes the saved
                    // label the name the user typed.
                    object.getProperty().setLabel(object.getProperty().getDisplayName());
                    // The original label and version go along with the save so the repository can
                    // tell what the item was called before.
                    proxyRepositoryFactory.save(object.getProperty(), new String[] { originaleObjectLabel, originalVersion });

                    byte[] currentData = ((JobletProcessItem) object.getProperty().getItem()).getIcon().getInnerContent();
                    // Byte comparison detects an icon change; cached images keyed by the old
                    // bytes, old label and property id are discarded so the new icon is shown.
                    if (originalData != null && !Arrays.equals(originalData, currentData)) {
                        imageChangeFlag = true;
                        ImageUtils.disposeImages(originalData);
                        CoreImageProvider.removeComponentImage(originaleObjectLabel);
                        ImageUtils.propertyImgCachedImages.remove(object.getProperty().getId());
                        // The item is saved separately because the icon belongs to the item, not
                        // to the property saved above.
                        proxyRepositoryFactory.save(object.getProperty().getItem(), false);
                    }
                    // Expression references and, when the ESB service is registered, job names are
                    // updated from the old label to the new one, even when they are equal.
                    ExpressionPersistance.getInstance().jobNameChanged(originaleObjectLabel, object.getLabel());
                    proxyRepositoryFactory.saveProject(ProjectManager.getInstance().getCurrentProject());

                    if (GlobalServiceRegister.getDefault().isServiceRegistered(IESBService.class)) {
                        IESBService service = (IESBService) GlobalServiceRegister.getDefault().getService(IESBService.class);
                        service.editJobName(originaleObjectLabel, object.getLabel());
                    }
                    // Unlocking happens last, after every save succeeded; a persistence failure
                    // above skips it.
                    unlockObject();
                } catch (PersistenceException pe) {
                    // Wrapping lets the failure escape the runnable; the catch below shows its
                    // cause and returns false.
                    throw new CoreException(new Status(Status.ERROR, FrameworkUtil.getBundle(this.getClass()).getSymbolicName(),
                            "persistance error", pe)); //$NON-NLS-1$
                } catch (LoginException e) {
                    // A login failure is only reported, so runFinish still returns true.
                    ExceptionHandler.process(e);
                }
            }
        };
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        try {
            // The root rule together with AVOID_UPDATE defers resource change notifications until
            // the whole runnable has finished.
            ISchedulingRule schedulingRule = workspace.getRoot();
            // the update the project files need to be done in the workspace runnable to avoid all
            // notification of changes before the end of the modifications.
            workspace.run(runnable, schedulingRule, IWorkspace.AVOID_UPDATE, null);
            // Tracking runs only when the runnable completes without a CoreException.
            trackAction();
        } catch (CoreException e) {
            MessageBoxExceptionHandler.process(e.getCause());
            return false;
        }
        return true;
    }

    /**
     * Selects the process instead of a selected joblet node in the active editor.
     */
    private void unSelectJoblet() {
        // Each missing level (window, page, Talend editor) means nothing needs deselecting.
        IWorkbenchWindow workBench = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (workBench == null) {
            return;
        }
        IWorkbenchPage page = workBench.getActivePage();
        if (page == null) {
            return;
        }
        IEditorPart editor = page.getActiveEditor();
        if (!(editor instanceof AbstractMultiPageTalendEditor)) {
            return;
        }
        AbstractMultiPageTalendEditor multiEditor = (AbstractMultiPageTalendEditor) editor;
        AbstractTalendEditor talendEditor = multiEditor.getDesignerEditor();

        GraphicalViewer viewer = talendEditor.getViewer();

        // Stops at the first selected node whose component is a joblet and selects the process
        // part, assumed to be the root's first child, in its place.
        List selections = viewer.getSelectedEditParts();
        for (Object setNode : selections) {
            if (setNode instanceof NodePart) {
                NodePart nodePart = (NodePart) setNode;
                Node node = (Node) nodePart.getModel();
                if (node.getComponent() instanceof AbstractJobletComponent) {
                    // If that first child is not a ProcessPart, the loop goes on to the remaining
                    // selections.
                    Object object = viewer.getRootEditPart().getChildren().get(0);
                    if (object instanceof ProcessPart) {
                        talendEditor.getViewer().select((ProcessPart) object);
                        return;
                    }
                }
            }
        }
    }

    /**
     * True only after runFinish saw changed icon bytes; a conversion never sets it.
     */
    public boolean isChangeImg() {
        return imageChangeFlag;
    }

    /**
     * Rolls the shared Property back to the snapshot unless the object was already edited
     * elsewhere, then tries to unlock; unlock errors are only reported, and cancel always
     * succeeds.
     */
    @Override
    public boolean performCancel() {
        if (!alreadyEditedByUser) {
            object.getProperty().setVersion(originalVersion);
            object.getProperty().setLabel(originaleObjectLabel);
            // The display name is reset to the original label because the page edits the display
            // name, which runFinish copies into the label.
            object.getProperty().setDisplayName(originaleObjectLabel);
            object.getProperty().setDescription(originalDescription);
            object.getProperty().setPurpose(originalPurpose);
            object.getProperty().setStatusCode(originalStatus);
            ((JobletProcessItem) object.getProperty().getItem()).getIcon().setInnerContent(originalData);
        }
        try {
            unlockObject();
        } catch (Exception e) {
            org.talend.commons.exception.ExceptionHandler.process(e);
        }
        // Marks the wizard as having changed nothing for callers that check isPropertiesChanged.
        propertiesChanged = false;
        return true;
    }

    /**
     * Getter for propertiesChanged.
     * 
     * @return the propertiesChanged
     */
    public boolean isPropertiesChanged() {
        return this.propertiesChanged;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#dispose()
     */
    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Getter for didConvert.
     * 
     * @return the didConvert
     */
    public boolean isDidConvert() {
        return this.didConvert;
    }

    /**
     * Tracks a create action when the version has changed.
     */
    private void trackAction() {
        // Records a create action only when the version actually changed, e.g. original "0.1"
        // saved as "0.2"; a null original version skips tracking.
        if (originalVersion != null) {
            if (!originalVersion.equals(object.getProperty().getVersion())) {
                trackCreateAction(object.getProperty());
            }
        }
    }

}
