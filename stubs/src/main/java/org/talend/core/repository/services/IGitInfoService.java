// Stand-in for the studio host: Git facts about items: the last commit, whether it is pushed.
package org.talend.core.repository.services;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;

public interface IGitInfoService extends IService {
    /** gitAuthor, gitCommitId, gitCommitDate (epoch milliseconds) of the item's last commit. */
    java.util.Map<String, String> getGitInfo(org.talend.core.model.properties.Property property);

    boolean isPushedToRemote(org.talend.core.model.properties.Property property);

    static IGitInfoService get() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(IGitInfoService.class)
                ? GlobalServiceRegister.getDefault().getService(IGitInfoService.class) : null;
    }
}
