// Stand-in for the studio host: the service that opens a compare editor between a job and a saved form of it.
package org.talend.core.service;

import java.util.Optional;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public interface IProcessCompareUiService extends IService {

    /** The registered service, if any. */
    static Optional<IProcessCompareUiService> get() {
        if (GlobalServiceRegister.getDefault().isServiceRegistered(IProcessCompareUiService.class)) {
            return Optional.ofNullable(GlobalServiceRegister.getDefault().getService(IProcessCompareUiService.class));
        }
        return Optional.empty();
    }

    CompareEditorHandler openProcessCompare(String processId, ProcessType original, boolean editable);

    /** An open compare editor. */
    interface CompareEditorHandler {

        boolean isActivated();

        void close();

        void refresh(ProcessType original);
    }
}
