// Stand-in for the studio host: the login: the connection the user logged on with.
package org.talend.repository.ui.login;

import org.talend.core.model.general.ConnectionBean;

public class LoginHelper {

    private static final LoginHelper INSTANCE = new LoginHelper();

    private ConnectionBean currentSelectedConnBean;

    public static LoginHelper getInstance() {
        return INSTANCE;
    }

    public ConnectionBean getCurrentSelectedConnBean() {
        return currentSelectedConnBean;
    }

    public void setCurrentSelectedConnBean(ConnectionBean bean) {
        currentSelectedConnBean = bean;
    }

    /** Whether the connection is one to the cloud (its repository id starts with "cloud"). */
    public static boolean isCloudConnection(ConnectionBean bean) {
        return bean != null && bean.getRepositoryId() != null && bean.getRepositoryId().startsWith("cloud"); //$NON-NLS-1$
    }
}
