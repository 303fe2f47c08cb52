/*
 * Stores the job server list in the plug-in's preference store as the table REMOTE_SERVERS, and
 * reads it back through the base class's loadTableData. createModule and getRemoteServers supply
 * RemoteServersModel, whose new rows are TargetExecutionConfiguration beans.
 * getBeanPropertyAccessors gives each column's conversion between bean field and stored string, in
 * a fixed order. getRemoteServers then filters the loaded rows by whether they carry a remote id.
 */
package org.talend.designer.runprocess.remote.prefs.jobserver;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.commons.ui.swt.extended.table.ExtendedTableModel;
import org.talend.commons.ui.swt.preferences.AbstractPreferencesHelperForTable;
import org.talend.commons.utils.data.bean.IBeanPropertyAccessors;
import org.talend.designer.runprocess.remote.RunRemoteProcessPlugin;
import org.talend.designer.runprocess.remote.model.NetworkConfiguration;
import org.talend.designer.runprocess.remote.model.TargetExecutionConfiguration;

/**
 * Reads and writes the job servers as the preference table REMOTE_SERVERS, in column order name, host, port, file
 * transfer port, user, encrypted password, SSL use, SSL id, remote id.
 */
public final class RunRemoteProcessPrefsHelper extends AbstractPreferencesHelperForTable {

    public static final String REMOTE_SERVERS = "REMOTE_SERVERS"; //$NON-NLS-1$

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static RunRemoteProcessPrefsHelper instance;

    public static RunRemoteProcessPrefsHelper getInstance() {
        if (instance == null) {
            instance = new RunRemoteProcessPrefsHelper();
        }
        return instance;
    }

    private RunRemoteProcessPrefsHelper() {
    }

    @Override
    public IPreferenceStore getPreferenceStore() {
        // Uses the activator's file-backed store, so it needs the plug-in to be started; before
        // start or after stop, getDefault returns null and this line throws NullPointerException.
        return RunRemoteProcessPlugin.getDefault().getPreferenceStore();
    }

    @Override
    public ExtendedTableModel<NetworkConfiguration> createModule() {
        return new RemoteServersModel();
    }

    /**
     * The stored job servers: those configured in the preferences (no remote id) and/or those given by a remote
     * provider.
     */
    public List<NetworkConfiguration> getRemoteServers(boolean locallyConfigured, boolean remoteConfigured) {
        List<NetworkConfiguration> servers = new ArrayList<>();
        // Each call passes a fresh RemoteServersModel, so the table is read anew from the store
        // each time.
        for (NetworkConfiguration server : loadTableData(REMOTE_SERVERS, new RemoteServersModel())) {
            // The cast holds because RemoteServersModel creates TargetExecutionConfiguration rows.
            // A null remote id marks a server configured in the preferences, and the last accessor
            // turns an empty stored value into null.
            boolean local = ((TargetExecutionConfiguration) server).getRemoteId() == null;
            // For example, (true, false) keeps only rows with no remote id, (false, true) keeps
            // only provider rows, (true, true) keeps every row and (false, false) returns an empty
            // list.
            if (local ? locallyConfigured : remoteConfigured) {
                servers.add(server);
            }
        }
        return servers;
    }

    @Override
    public List<IBeanPropertyAccessors> getBeanPropertyAccessors() {
        // Each accessor's position in this list is its column's position in the order given in the
        // class comment, so moving or inserting one changes which stored value each field is read
        // from.
        List<IBeanPropertyAccessors> list = new LinkedList<>();
        list.add(new Accessor() {

            @Override
            public String get(TargetExecutionConfiguration bean) {
                return bean.getName();
            }

            @Override
            public void set(TargetExecutionConfiguration bean, String value) {
                bean.setName(value);
            }
        });
        list.add(new Accessor() {

            @Override
            public String get(TargetExecutionConfiguration bean) {
                return bean.getHost();
            }

            @Override
            public void set(TargetExecutionConfiguration bean, String value) {
                bean.setHost(value);
            }
        });
        list.add(new Accessor() {

            @Override
            public String get(TargetExecutionConfiguration bean) {
                return Integer.toString(bean.getPort());
            }

            @Override
            public void set(TargetExecutionConfiguration bean, String value) {
                // Ports are stored as decimal text; parseInt throws NumberFormatException when the
                // stored value is empty or not a number.
                bean.setPort(Integer.parseInt(value));
            }
        });
        list.add(new Accessor() {

            @Override
            public String get(TargetExecutionConfiguration bean) {
                return Integer.toString(bean.getFileTransferPort());
            }

            @Override
            public void set(TargetExecutionConfiguration bean, String value) {
                bean.setFileTransferPort(Integer.parseInt(value));
            }
        });
        list.add(new Accessor() {

            @Override
            public String get(TargetExecutionConfiguration bean) {
                return bean.getUser();
            }

            @Override
            public void set(TargetExecutionConfiguration bean, String value) {
                bean.setUser(value);
            }
        });
        list.add(new Accessor() {

            @Override
            public String get(TargetExecutionConfiguration bean) {
                // The password is copied as the encrypted string it already is; nothing is
                // decrypted here.
                return bean.getEncryptedPassword();
            }

            @Override
            public void set(TargetExecutionConfiguration bean, String value) {
                bean.setEncryptedPassword(value);
            }
        });
        list.add(new Accessor() {

            @Override
            public String get(TargetExecutionConfiguration bean) {
                return String.valueOf(bean.useSSL());
            }

            @Override
            public void set(TargetExecutionConfiguration bean, String value) {
                // parseBoolean reads anything but a case-insensitive "true", null included, as
                // false.
                bean.setUseSSL(Boolean.parseBoolean(value));
            }
        });
        list.add(new Accessor() {

            @Override
            public String get(TargetExecutionConfiguration bean) {
                return bean.getSslId();
            }

            @Override
            public void set(TargetExecutionConfiguration bean, String value) {
                bean.setSslId(value);
            }
        });
        list.add(new Accessor() {

            @Override
            public String get(TargetExecutionConfiguration bean) {
                return bean.getRemoteId();
            }

            @Override
            public void set(TargetExecutionConfiguration bean, String value) {
                // An empty stored value becomes null, so a server saved with no remote id reads
                // back as configured in the preferences and passes the null check in
                // getRemoteServers.
                bean.setRemoteId(value == null || value.isEmpty() ? null : value);
            }
        });
        return list;
    }

    /**
     * Fixes both type parameters so that each anonymous accessor above reads and writes
     * TargetExecutionConfiguration fields as strings.
     */
    private interface Accessor extends IBeanPropertyAccessors<TargetExecutionConfiguration, String> {
    }
}
