// Stand-in for the studio host's job server check: it asks the server at host:port to answer.
package studio.jobserver;

import org.talend.core.service.ICheckJobServerService;
import org.talend.remote.jobserver.client.CommandClient;
import org.talend.remote.jobserver.commons.JobsManager;

public class JobServerCheckService implements ICheckJobServerService {

    @Override
    public String checkJobServer(String host, int port, int fileTransferPort, String user, String password, boolean useSSL) {
        CommandClient client = new CommandClient(host, port, new JobsManager());
        try {
            client.requestPing();
            return null;
        } catch (Exception e) {
            return "Cannot reach the job server " + host + ":" + port + " (" + e + ")";
        } finally {
            client.close();
        }
    }
}
