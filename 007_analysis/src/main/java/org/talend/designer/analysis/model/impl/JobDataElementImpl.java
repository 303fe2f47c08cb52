/*
 * Wraps a job or joblet as a data-lineage element. The job or joblet arrives either as an
 * IProcess2 process or as a repository item. setParameters is the entry point: it stores the
 * process, resolves the repository Item behind it, and copies name, id, version, type, title, icon
 * and project details from that item. It also adds a lock overlay to the icon when the process is
 * not opened. getTypeString, the create*Infor/createVersionString builders and getToolTipText then
 * derive display text from the process and the stored fields, optionally wrapped in HTML font
 * markup. The eGet/eSet/eUnset/eIsSet switches route reflective access by feature ID to the same
 * fields, and each setter raises an EMF SET notification when listeners need one.
 */
package org.talend.designer.analysis.model.impl;

import org.apache.commons.lang.StringUtils;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.swt.graphics.Image;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.commons.ui.runtime.image.OverlayImageProvider;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Project;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.LockInfo;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.ui.images.CoreImageProvider;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.JobDataElement;
import org.talend.designer.analysis.tools.ColorHelper;
import org.talend.designer.analysis.tools.HtmlManager;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IProxyRepositoryFactory;

/**
 * An implementation of the model object '<em><b>Job Data Element</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link org.talend.designer.analysis.model.impl.JobDataElementImpl#getProcess <em>Process</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.JobDataElementImpl#getProjcet <em>Projcet</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.JobDataElementImpl#isCurrentProject <em>Current Project</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.JobDataElementImpl#isIsOpened <em>Is Opened</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.JobDataElementImpl#getProjectName <em>Project Name</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.JobDataElementImpl#getType <em>Type</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.JobDataElementImpl#getVersion <em>Version</em>}</li>
 * </ul>
 * </p>
 */
public class JobDataElementImpl extends DataElementImpl implements JobDataElement {
    /**
     * The default value of the '{@link #getProcess() <em>Process</em>}' attribute.
     * @see #getProcess()
     */
    protected static final Object PROCESS_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getProcess() <em>Process</em>}' attribute.
     * @see #getProcess()
     */
    protected Object process = PROCESS_EDEFAULT;

    /**
     * The default value of the '{@link #getProjcet() <em>Projcet</em>}' attribute.
     * @see #getProjcet()
     */
    protected static final Object PROJCET_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getProjcet() <em>Projcet</em>}' attribute.
     * @see #getProjcet()
     */
    protected Object projcet = PROJCET_EDEFAULT;

    /**
     * The default value of the '{@link #isCurrentProject() <em>Current Project</em>}' attribute.
     * @see #isCurrentProject()
     */
    protected static final boolean CURRENT_PROJECT_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isCurrentProject() <em>Current Project</em>}' attribute.
     * @see #isCurrentProject()
     */
    protected boolean currentProject = CURRENT_PROJECT_EDEFAULT;

    /**
     * The default value of the '{@link #isIsOpened() <em>Is Opened</em>}' attribute.
     * @see #isIsOpened()
     */
    protected static final boolean IS_OPENED_EDEFAULT = false;

    /**
     * The cached value of the '{@link #isIsOpened() <em>Is Opened</em>}' attribute.
     * @see #isIsOpened()
     */
    protected boolean isOpened = IS_OPENED_EDEFAULT;

    /**
     * The default value of the '{@link #getProjectName() <em>Project Name</em>}' attribute.
     * @see #getProjectName()
     */
    protected static final String PROJECT_NAME_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getProjectName() <em>Project Name</em>}' attribute.
     * @see #getProjectName()
     */
    protected String projectName = PROJECT_NAME_EDEFAULT;

    /**
     * The default value of the '{@link #getType() <em>Type</em>}' attribute.
     * @see #getType()
     */
    protected static final String TYPE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getType() <em>Type</em>}' attribute.
     * @see #getType()
     */
    protected String type = TYPE_EDEFAULT;

    /**
     * The default value of the '{@link #getVersion() <em>Version</em>}' attribute.
     * @see #getVersion()
     */
    protected static final String VERSION_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getVersion() <em>Version</em>}' attribute.
     * @see #getVersion()
     */
    protected String version = VERSION_EDEFAULT;

    protected JobDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.JOB_DATA_ELEMENT;
    }

    @Override
    public Object getProcess() {
        return process;
    }

    @Override
    public void setProcess(Object newProcess) {
        // The old value is kept so the notification can carry both old and new values. eNotify
        // runs only when eNotificationRequired() is true, so setting a value with no listeners
        // costs nothing extra. The other setters follow the same pattern.
        Object oldProcess = process;
        process = newProcess;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.JOB_DATA_ELEMENT__PROCESS, oldProcess, process));
        }
    }

    @Override
    public Object getProjcet() {
        return projcet;
    }

    @Override
    public void setProjcet(Object newProjcet) {
        Object oldProjcet = projcet;
        projcet = newProjcet;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.JOB_DATA_ELEMENT__PROJCET, oldProjcet, projcet));
        }
    }

    @Override
    public boolean isCurrentProject() {
        return currentProject;
    }

    @Override
    public void setCurrentProject(boolean newCurrentProject) {
        boolean oldCurrentProject = currentProject;
        currentProject = newCurrentProject;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.JOB_DATA_ELEMENT__CURRENT_PROJECT, oldCurrentProject, currentProject));
        }
    }

    @Override
    public boolean isIsOpened() {
        // Returns the flag stored through setIsOpened, which setParameters copies from isOpened().
        // A later setProcess does not refresh it, so it can differ from the live isOpened()
        // result.
        return isOpened;
    }

    @Override
    public void setIsOpened(boolean newIsOpened) {
        boolean oldIsOpened = isOpened;
        isOpened = newIsOpened;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.JOB_DATA_ELEMENT__IS_OPENED, oldIsOpened, isOpened));
        }
    }

    @Override
    public String getProjectName() {
        return projectName;
    }

    @Override
    public void setProjectName(String newProjectName) {
        String oldProjectName = projectName;
        projectName = newProjectName;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.JOB_DATA_ELEMENT__PROJECT_NAME, oldProjectName, projectName));
        }
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String newType) {
        String oldType = type;
        type = newType;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.JOB_DATA_ELEMENT__TYPE, oldType, type));
        }
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String newVersion) {
        String oldVersion = version;
        version = newVersion;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.JOB_DATA_ELEMENT__VERSION, oldVersion, version));
        }
    }

    @Override
    public boolean isOpened() {
        // Computed live from the current process rather than read from the stored isOpened flag.
        // It is true only when the process is an IProcess instance, and false for a plain
        // repository item or null.
        return getProcess() instanceof IProcess;
    }

    @Override
    public String getTypeString() {
        // "Job" is the fallback when neither the process nor the stored job item is an Item. For
        // an IProcess2 process the second branch applies, using the item that setParameters stored
        // through setJobItem.
        String name = "Job"; //$NON-NLS-1$
        if (getProcess() instanceof Item) {
            name = ERepositoryObjectType.getItemType((Item) getProcess()).getLabel();
        } else if (getJobItem() instanceof Item) {
            name = ERepositoryObjectType.getItemType((Item) getJobItem()).getLabel();
        }
        return name;
    }

    /**
     * 
     * Retrieve the Item regarding the process.
     */
    private Item retrieveItem(Object process) {
        // Unwraps an IProcess2 to its property's item and checks that item again through the
        // recursive call. Only ProcessItem and JobletProcessItem are returned; any other type, or
        // null, gives null.
        if (process instanceof IProcess2) {
            return retrieveItem(((IProcess2) process).getProperty().getItem());
        } else if (process instanceof ProcessItem || process instanceof JobletProcessItem) {
            return (Item) process;
        } else {
            return null;
        }
    }

    @Override
    public String createVersionString(boolean html) {
        // When no item resolves, the result is null and callers skip the version. Otherwise the
        // item's version, for example 0.1, becomes " v0.1" with a leading space. With html set,
        // that text is wrapped in font markup using ColorHelper.getDakeColor.
        Item item = retrieveItem(getProcess());
        if (item != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(" v"); //$NON-NLS-1$
            sb.append(item.getProperty().getVersion());
            String string = sb.toString();
            if (html) {
                string = HtmlManager.calcHtmlFont(string, ColorHelper.getDakeColor());
            }
            return string;
        }
        return null;
    }

    @Override
    public String createOpenedInfor(boolean html) {
        // Uses the live isOpened() check and returns "(Opened)". With html set, only the word
        // Opened is wrapped in red font markup, so the parentheses stay plain. Returns null when
        // the process is not opened.
        if (isOpened()) {
            StringBuffer sb = new StringBuffer();
            sb.append("("); //$NON-NLS-1$
            String str = "Opened"; //$NON-NLS-1$
            if (html) {
                str = HtmlManager.calcHtmlFont(str, ColorHelper.getRedColor());
            }
            sb.append(str);
            sb.append(")"); //$NON-NLS-1$
            return sb.toString();
        }
        return null;
    }

    @Override
    public String createProjectInfor(boolean html) {
        // Reads the attribute through its getter into a local that shadows the field.
        Object projcet = getProjcet();
        // Only a referenced (non-current) project whose value is a Project produces text. For
        // example, label X gives "Ref Project:X". Current projects and non-Project values give
        // null.
        if (!isCurrentProject()) {
            if (projcet != null && projcet instanceof Project) {
                StringBuffer sb = new StringBuffer();
                sb.append("Ref Project"); //$NON-NLS-1$
                sb.append(":"); //$NON-NLS-1$
                sb.append(((Project) projcet).getLabel());
                String string = sb.toString();
                if (html) {
                    string = HtmlManager.calcHtmlFont(string, ColorHelper.getDakeColor());
                }
                return string;
            }
        }
        return null;
    }

    @Override
    public void setParameters(Object process) {
        // The process must be stored first, because the isOpened() calls below read it through
        // getProcess. setJobItem receives null when nothing resolves, which clears any earlier
        // item. When the item is null, every other attribute keeps its previous value.
        setProcess(process);
        Item item = retrieveItem(process);
        setJobItem(item);
        if (item != null) {
            setName(item.getProperty().getLabel());
            setId(item.getProperty().getId());
            setVersion(item.getProperty().getVersion());
            // Copies the live check into the stored Is Opened attribute, so the value is frozen at
            // this moment.
            setIsOpened(isOpened());
            // retrieveItem returns only ProcessItem or JobletProcessItem, so one of these two
            // branches always sets the type.
            if (item instanceof ProcessItem) {
                setType("JOB"); //$NON-NLS-1$
            } else if (item instanceof JobletProcessItem) {
                setType("JOBLET"); //$NON-NLS-1$
            }
            setTitle(item.getProperty().getLabel());
            Image image = CoreImageProvider.getImage(ERepositoryObjectType.getItemType(item));
            // The lock overlay is applied only to elements that are not opened, and only for
            // LOCK_BY_OTHER or LOCK_BY_USER. Any other status keeps the plain type icon.
            if (!isOpened()) {
                IProxyRepositoryFactory factory = CoreRuntimePlugin.getInstance().getProxyRepositoryFactory();
                ERepositoryStatus status = factory.getStatus(item);
                if (status == ERepositoryStatus.LOCK_BY_OTHER || status == ERepositoryStatus.LOCK_BY_USER) {
                    image = OverlayImageProvider.getImageWithStatus(image, status);
                }
            }
            setImage(image);
            ProjectManager instance = ProjectManager.getInstance();
            // This local is the general Project model and shadows the boolean field of the same
            // name. Its EMF project is compared below.
            org.talend.core.model.general.Project currentProject = instance.getCurrentProject();
            Project project = instance.getProject(item);
            setProjcet(project);
            setProjectName(project.getTechnicalLabel());
            // A null current project counts as current. Otherwise the current project's EMF
            // project is compared with the projcet field, which was just assigned by setProjcet on
            // the previous line, so the comparison uses the new value.
            setCurrentProject(currentProject == null || currentProject.getEmfProject().equals(projcet));
        }
    }

    @Override
    public String getToolTipText() {
        // Builds the tooltip section by section, each section ending in a newline. Any section
        // whose source value is null or empty is left out entirely.
        StringBuffer sb = new StringBuffer();
        String str = createTypeString(false);
        if (str != null) {
            sb.append(str);
            sb.append(":"); //$NON-NLS-1$
            sb.append(" "); //$NON-NLS-1$
            sb.append(getTitle());
            sb.append("\n"); //$NON-NLS-1$
        }
        // Because createVersionString starts with a space, version 0.1 produces the line "Version:
        // v0.1".
        str = createVersionString(false);
        if (str != null) {
            sb.append("Version"); //$NON-NLS-1$
            sb.append(":"); //$NON-NLS-1$
            sb.append(str);
            sb.append("\n"); //$NON-NLS-1$
        }
        // Only whether opened information exists matters here; the line always reads "Opened:
        // true".
        str = createOpenedInfor(false);
        if (str != null) {
            sb.append("Opened"); //$NON-NLS-1$
            sb.append(":"); //$NON-NLS-1$
            sb.append(" "); //$NON-NLS-1$
            sb.append(true);
            sb.append("\n"); //$NON-NLS-1$
        }
        Item item = retrieveItem(getProcess());
        if (item != null) {
            ItemState state = item.getState();
            // The path line is skipped when the item's state path equals the empty string.
            if (!"".equals(state.getPath())) { //$NON-NLS-1$
                sb.append("Path"); //$NON-NLS-1$
                sb.append(":"); //$NON-NLS-1$
                sb.append(" "); //$NON-NLS-1$
                sb.append(state.getPath());
                sb.append("\n"); //$NON-NLS-1$
            }
            LockInfo lockInfo = ProxyRepositoryFactory.getInstance().getLockInfo(item);
            // Lock user and date are shown only when the process is not opened and the lock user
            // is non-empty. StringUtils.isEmpty treats both null and "" as empty.
            if (!isOpened() && !StringUtils.isEmpty(lockInfo.getUser())) {
                sb.append("Locker"); //$NON-NLS-1$
                sb.append(":"); //$NON-NLS-1$
                sb.append(" "); //$NON-NLS-1$
                sb.append(lockInfo.getUser());
                sb.append("\n"); //$NON-NLS-1$
                sb.append("Lock Date"); //$NON-NLS-1$
                sb.append(":"); //$NON-NLS-1$
                sb.append(" "); //$NON-NLS-1$
                sb.append(lockInfo.getLockedDate());
                sb.append("\n"); //$NON-NLS-1$
            }
        }
        // The project line comes last and appears only for a referenced, non-current project.
        str = createProjectInfor(false);
        if (str != null) {
            sb.append(str);
            sb.append("\n"); //$NON-NLS-1$
        }
        return sb.toString();
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        // Feature IDs declared by this class are answered here. The boolean features are
        // autoboxed, and every other ID falls through to DataElementImpl.
        switch (featureID) {
        case DatalineagePackage.JOB_DATA_ELEMENT__PROCESS:
            return getProcess();
        case DatalineagePackage.JOB_DATA_ELEMENT__PROJCET:
            return getProjcet();
        case DatalineagePackage.JOB_DATA_ELEMENT__CURRENT_PROJECT:
            return isCurrentProject();
        case DatalineagePackage.JOB_DATA_ELEMENT__IS_OPENED:
            return isIsOpened();
        case DatalineagePackage.JOB_DATA_ELEMENT__PROJECT_NAME:
            return getProjectName();
        case DatalineagePackage.JOB_DATA_ELEMENT__TYPE:
            return getType();
        case DatalineagePackage.JOB_DATA_ELEMENT__VERSION:
            return getVersion();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.JOB_DATA_ELEMENT__PROCESS:
            setProcess(newValue);
            return;
        case DatalineagePackage.JOB_DATA_ELEMENT__PROJCET:
            setProjcet(newValue);
            return;
        case DatalineagePackage.JOB_DATA_ELEMENT__CURRENT_PROJECT:
            // The Boolean casts unbox the value. A null value throws NullPointerException, and a
            // non-Boolean value throws ClassCastException.
            setCurrentProject((Boolean)newValue);
            return;
        case DatalineagePackage.JOB_DATA_ELEMENT__IS_OPENED:
            setIsOpened((Boolean)newValue);
            return;
        case DatalineagePackage.JOB_DATA_ELEMENT__PROJECT_NAME:
            setProjectName((String)newValue);
            return;
        case DatalineagePackage.JOB_DATA_ELEMENT__TYPE:
            setType((String)newValue);
            return;
        case DatalineagePackage.JOB_DATA_ELEMENT__VERSION:
            setVersion((String)newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        // Resetting goes through the setters so that listeners still receive SET notifications
        // with the old value.
        switch (featureID) {
        case DatalineagePackage.JOB_DATA_ELEMENT__PROCESS:
            setProcess(PROCESS_EDEFAULT);
            return;
        case DatalineagePackage.JOB_DATA_ELEMENT__PROJCET:
            setProjcet(PROJCET_EDEFAULT);
            return;
        case DatalineagePackage.JOB_DATA_ELEMENT__CURRENT_PROJECT:
            setCurrentProject(CURRENT_PROJECT_EDEFAULT);
            return;
        case DatalineagePackage.JOB_DATA_ELEMENT__IS_OPENED:
            setIsOpened(IS_OPENED_EDEFAULT);
            return;
        case DatalineagePackage.JOB_DATA_ELEMENT__PROJECT_NAME:
            setProjectName(PROJECT_NAME_EDEFAULT);
            return;
        case DatalineagePackage.JOB_DATA_ELEMENT__TYPE:
            setType(TYPE_EDEFAULT);
            return;
        case DatalineagePackage.JOB_DATA_ELEMENT__VERSION:
            setVersion(VERSION_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.JOB_DATA_ELEMENT__PROCESS:
            // For the null-default attributes, "set" simply means non-null. For the booleans it
            // means true, so after setCurrentProject(false) this reports the feature as unset.
            return PROCESS_EDEFAULT == null ? process != null : !PROCESS_EDEFAULT.equals(process);
        case DatalineagePackage.JOB_DATA_ELEMENT__PROJCET:
            return PROJCET_EDEFAULT == null ? projcet != null : !PROJCET_EDEFAULT.equals(projcet);
        case DatalineagePackage.JOB_DATA_ELEMENT__CURRENT_PROJECT:
            return currentProject != CURRENT_PROJECT_EDEFAULT;
        case DatalineagePackage.JOB_DATA_ELEMENT__IS_OPENED:
            return isOpened != IS_OPENED_EDEFAULT;
        case DatalineagePackage.JOB_DATA_ELEMENT__PROJECT_NAME:
            return PROJECT_NAME_EDEFAULT == null ? projectName != null : !PROJECT_NAME_EDEFAULT.equals(projectName);
        case DatalineagePackage.JOB_DATA_ELEMENT__TYPE:
            return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
        case DatalineagePackage.JOB_DATA_ELEMENT__VERSION:
            return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        return super.toString();
    }

} //JobDataElementImpl
