/*
 * Callbacks for an SSL configuration being added, removed or renamed; a rename also passes the
 * previous name.
 */
package org.talend.designer.runprocess.remote.prefs.ssl;

import org.talend.designer.runprocess.remote.model.SslName;

public interface ISslConfigurationChangedListener {

    void onNewSslAdded(SslName sslName);

    void onSslRemoved(SslName sslName);

    void onSslRenamed(SslName sslName, String oldName);

}
