// Stand-in for the studio host: a job that can be saved and reloaded, with its contexts.
package org.talend.core.model.process;

import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.core.model.properties.Property;

public interface IProcess2 extends IProcess {

    IContextManager getContextManager();

    ProcessType getProcessTypeSnapshot();

    Property getProperty();

    void setProcessModified(boolean processModified);

    String getDescription();

    String getPurpose();

    void setNeedRegenerateCode(boolean regenerateCode);
}
