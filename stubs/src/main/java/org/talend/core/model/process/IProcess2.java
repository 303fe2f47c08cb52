// Stand-in for the studio host: a job that can be saved and reloaded, with its contexts.
package org.talend.core.model.process;

import org.talend.core.model.properties.Property;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public interface IProcess2 extends IProcess {

    IContextManager getContextManager();

    ProcessType getProcessTypeSnapshot();

    void setProcessModified(boolean processModified);

    Property getProperty();

    String getDescription();

    String getPurpose();

    void setNeedRegenerateCode(boolean regenerateCode);
}
