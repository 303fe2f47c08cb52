// Stand-in for the studio host: creates the designer objects of the Big Data Batch job type.
package org.talend.designer.core;

import org.eclipse.jface.action.IAction;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.IService;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.designer.core.ui.editor.ProcessEditorInput;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.repository.model.RepositoryNode;

public interface ICreateMRProcessService extends IService {

    Process createMRProcess(Property property);

    ProcessEditorInput getMRProcessEditorInput(ProcessItem processItem, boolean load) throws PersistenceException;

    ProcessEditorInput getMRProcessEditorInput(ProcessItem processItem, boolean load, boolean lastVersion, boolean readonly)
            throws PersistenceException;

    IAction getEditProcessAction(RepositoryNode result);

    Process createSparkProcess(Property property);
}
