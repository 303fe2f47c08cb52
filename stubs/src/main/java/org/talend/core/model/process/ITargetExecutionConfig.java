// Stand-in for the studio host: where a job runs: a job server's address, account and SSL settings.
package org.talend.core.model.process;

import java.util.Properties;

public interface ITargetExecutionConfig {

    String getHost();

    int getPort();

    int getFileTransferPort();

    String getUser();

    String getEncryptedPassword();

    boolean useSSL();

    Properties getSslProperties();
}
