/*
 * Base class for one wizard page section that builds its own controls, checks its input and
 * reports changes to the ConfigChangeListener passed to the constructor. createCompositePart fixes
 * the setup order: build the controls, preload their values, then attach listeners. Because of
 * that order, listeners added in initListeners are not yet attached while the preloaded values are
 * being set. Subclasses call fireConfigChanged or fireRefreshConfig to notify the listener, and
 * validateJobNameDuplicated checks a proposed name against the existing process items in the
 * repository.
 */
package org.talend.designer.esb.bpm.ui.wizard;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Composite;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.designer.core.DesignerPlugin;
import org.talend.designer.esb.bpm.ui.i18n.Messages;
import org.talend.repository.model.IProxyRepositoryFactory;

public abstract class AbstractConfigPagePart {

    private ConfigChangeListener configChangeListener;
    
    /**
     * The listener must be set; if null was passed to the constructor, this call throws
     * NullPointerException.
     */
    protected void fireConfigChanged() {
        this.configChangeListener.configChanged(new ConfigChangeEvent(this));
    }
    

    public AbstractConfigPagePart(ConfigChangeListener configChangeListener) {
        super();
        this.configChangeListener = configChangeListener;
        
    }

    public Composite createCompositePart(final Composite parent) {
        Composite composite = createCompositePartUI(parent);
        preloadFields();
        initListeners();
        return composite;
    }

    protected abstract Composite createCompositePartUI(final Composite parent);

    protected abstract void preloadFields();

    protected abstract void initListeners();

    /**
     * Package-private, so only classes in this package can call it; the severity of the returned
     * status shows whether the input is acceptable.
     */
    abstract IStatus validate();

    protected void fireRefreshConfig() {
        this.configChangeListener.doRefreshConfig();
    }

    protected IStatus validateJobNameDuplicated(String jobName) {
        IProxyRepositoryFactory repositoryFactory = DesignerPlugin.getDefault().getRepositoryService()
                .getProxyRepositoryFactory();

        try {
            // Loads the process items and compares their labels case-insensitively, so "MyJob"
            // clashes with an existing "myjob". The first match returns an error.
            List<IRepositoryViewObject> listExistingObjects = repositoryFactory.getAll(ERepositoryObjectType.PROCESS, true,
                    false);
            for (IRepositoryViewObject currentObj : listExistingObjects) {
                if (jobName.equalsIgnoreCase(currentObj.getProperty().getLabel())) {
                    return createErrorStatus("WsdlConfigPagePart.JobNameExist", jobName); //$NON-NLS-1$
                }
            }            
        } catch (PersistenceException e) {
            // A failed repository read is logged and also returned as an error, so the name is
            // never accepted when the check could not run.
            ExceptionHandler.log(Messages.getString("WsdlConfigPagePart.JobNameExistException", (jobName))); //$NON-NLS-1$
            return createErrorStatus("WsdlConfigPagePart.JobNameExistException", jobName);
        }
        return Status.OK_STATUS;
    }

    protected static IStatus createErrorStatus(String messageId, Object... args) {
        // Builds an ERROR status under this plugin's ID, with the localized text for messageId
        // formatted from args.
        return new Status(Status.ERROR, "org.talend.designer.esb.bpm.ui", Messages.getString(messageId, args));
    }
}
