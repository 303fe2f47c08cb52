// Stand-in for the studio host: the job that reads a cluster's configuration from its manager and logs each file as
// <separator>cluster<field>service<field>file<field>content.
package org.talend.repository.hadoopcluster.configurator;

import java.util.regex.Pattern;

import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.properties.Property;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.ui.editor.process.Process;

public class RetrieveConfigurationProcess extends Process {

    public static final String LOG_SEPARATOR = "@@CONF@@";

    public static final String FIELD_SEPARATOR = "@@FIELD@@";

    public RetrieveConfigurationProcess(Property property, String clusterManagerType, String host, boolean useAuthentication,
            String userId, String password, boolean useSSL, String trustStoreType, String trustStorePassword,
            String trustStorePath) {
        super(property);
        add("CLUSTER_MANAGER_TYPE", clusterManagerType);
        add("HOST", host);
        add("USE_AUTHENTICATION", useAuthentication);
        add("USER", userId);
        add("PASSWORD", password);
        add("USE_SSL", useSSL);
        add("TRUSTSTORE_TYPE", trustStoreType);
        add("TRUSTSTORE_PASSWORD", trustStorePassword);
        add("TRUSTSTORE_PATH", trustStorePath);
    }

    private void add(String name, Object value) {
        IElementParameter param = new ElementParameter(this);
        param.setName(name);
        param.setValue(value);
        addElementParameter(param);
    }

    public String getLogUniqueIdSeparator() {
        return LOG_SEPARATOR;
    }

    public String getLogUniqueIdRegEx() {
        return Pattern.quote(LOG_SEPARATOR);
    }

    public String getFieldSeparetor() {
        return Pattern.quote(FIELD_SEPARATOR);
    }
}
