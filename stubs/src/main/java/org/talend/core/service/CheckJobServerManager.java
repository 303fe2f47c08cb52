// Stand-in for the studio host: the job server checks among the registered services.
package org.talend.core.service;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;

public final class CheckJobServerManager {

    private CheckJobServerManager() {
    }

    public static List<ICheckJobServerService> getCheckJobServerService() {
        List<ICheckJobServerService> checks = new ArrayList<>();
        for (IService service : GlobalServiceRegister.getDefault().getServices()) {
            if (service instanceof ICheckJobServerService) {
                checks.add((ICheckJobServerService) service);
            }
        }
        return checks;
    }
}
