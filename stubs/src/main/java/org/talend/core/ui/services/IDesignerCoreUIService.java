// Stand-in for the studio host: the designer UI service: runs commands on a job's command stack.
package org.talend.core.ui.services;

import org.talend.core.IService;
import org.eclipse.gef.commands.Command;
import org.talend.core.ui.process.IGEFProcess;

public interface IDesignerCoreUIService extends IService {

    boolean executeCommand(IGEFProcess process, Command command);
}
