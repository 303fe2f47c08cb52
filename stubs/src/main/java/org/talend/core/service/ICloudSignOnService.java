// Stand-in for the studio host: the cloud sign-on (single sign-on to the cloud account).
package org.talend.core.service;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;

public interface ICloudSignOnService extends IService {
    boolean isSignViaCloud();

    /** The latest token of the sign-on; it throws when none can be had. */
    Token getLatestToken() throws Exception;

    /** A token of the cloud sign-on. */
    interface Token {

        String getAccessToken();
    }

    static ICloudSignOnService get() {
        return GlobalServiceRegister.getDefault().isServiceRegistered(ICloudSignOnService.class)
                ? GlobalServiceRegister.getDefault().getService(ICloudSignOnService.class) : null;
    }
}
