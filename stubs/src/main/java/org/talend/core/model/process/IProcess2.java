// Stand-in for the studio host: a job that can be saved and reloaded, with its contexts.
package org.talend.core.model.process;

import org.talend.core.model.properties.Property;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public interface IProcess2 extends IProcess {

    IContextManager getContextManager();

    ProcessType getProcessTypeSnapshot();

    void setProcessModified(boolean processModified);

    Property getProperty();

    /** The context of the job's last run, null before it ran. */
    default IContext getLastRunContext() {
        return null;
    }

    default org.talend.core.model.update.IUpdateManager getUpdateManager() {
        return null;
    }

    default void setReadOnly(boolean readOnly) {
        throw new UnsupportedOperationException("setReadOnly");
    }

    default boolean isReadOnly() {
        return false;
    }

    String getDescription();

    void setDescription(String description);

    String getPurpose();

    void setNeedRegenerateCode(boolean regenerateCode);


    /** The editor the job is open in, or null. */
    default org.eclipse.ui.IEditorPart getEditor() {
        return null;
    }

    default void loadXmlFile(boolean loadScreenshots) {
        throw new UnsupportedOperationException("loadXmlFile"); //$NON-NLS-1$
    }

    default ProcessType saveXmlFile() throws java.io.IOException {
        throw new UnsupportedOperationException("saveXmlFile"); //$NON-NLS-1$
    }

    default java.util.Map<Object, Object> getAdditionalProperties() {
        return getProperty() == null ? new java.util.HashMap<>() : getProperty().getAdditionalProperties().map();
    }

    default String getLabel() {
        return getProperty() == null ? null : getProperty().getLabel();
    }

    /** The job's pictures, by name. */
    default java.util.Map<Object, Object> getScreenshots() {
        throw new UnsupportedOperationException();
    }
}
