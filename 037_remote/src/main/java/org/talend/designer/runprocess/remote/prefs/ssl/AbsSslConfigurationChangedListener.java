/*
 * No-op adapter for SSL configuration change events, so a subclass overrides only the callbacks it
 * needs.
 */
package org.talend.designer.runprocess.remote.prefs.ssl;

import org.talend.designer.runprocess.remote.model.SslName;

public abstract class AbsSslConfigurationChangedListener implements ISslConfigurationChangedListener {

    @Override
    public void onNewSslAdded(SslName sslName) {
    }

    @Override
    public void onSslRemoved(SslName sslName) {
    }

    @Override
    public void onSslRenamed(SslName sslName, String oldName) {
    }

}
