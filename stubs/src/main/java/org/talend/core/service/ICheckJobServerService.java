// Stand-in for the studio host: a check of a job server; null or empty means it passed, else the error to show.
package org.talend.core.service;

import org.talend.core.IService;

public interface ICheckJobServerService extends IService {

    String checkJobServer(String host, int port, int fileTransferPort, String user, String password, boolean useSSL);
}
