package org.talend.designer.runprocess.remote.util;

import java.util.Properties;

import org.talend.core.model.process.ITargetExecutionConfig;
import org.talend.remote.client.AbstractClient;

public class ClientSslUtil {

    /**
     * Applies the SSL properties of the execution configuration to the <code>AbstractClient</code>, keeping the
     * client's current SSL properties as defaults.
     * 
     * @param client the client to configure
     * @param execConfig the execution configuration holding the SSL settings
     */
    public static void setupSslProperties(final AbstractClient client, final ITargetExecutionConfig execConfig) {
        // With SSL off, the client is left unchanged.
        if (!execConfig.useSSL()) {
            return;
        }

        final Properties sslPropertiesConf = execConfig.getSslProperties();
        if (sslPropertiesConf == null) {
            return;
        }

        // The client's current properties become defaults, not copied entries, so getProperty
        // falls back to them while putAll on the next line fills only the new table.
        final Properties sslProperties = new Properties(client.getSslProperties());
        // Configured values override the client's defaults key by key.
        sslProperties.putAll(sslPropertiesConf);
        client.setSslProperties(sslProperties);
    }

}
