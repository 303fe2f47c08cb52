/*
 * Table model whose rows are RemoteServerSslConfig beans, giving the generic table code a way to
 * build empty rows.
 */
package org.talend.designer.runprocess.remote.prefs.jobserver;

import java.util.List;

import org.talend.commons.ui.swt.extended.table.ExtendedTableModel;
import org.talend.designer.runprocess.remote.model.RemoteServerSslConfig;

public class RemoteServerSslConfigModel extends ExtendedTableModel<RemoteServerSslConfig> {

    public RemoteServerSslConfigModel() {
	super();
    }

    public RemoteServerSslConfigModel(String name, List<RemoteServerSslConfig> dataList) {
	super(name, dataList);
    }

    public RemoteServerSslConfigModel(String name) {
	super(name);
    }

    /**
     * Called by the table framework whenever it needs a blank row to fill, for example while
     * loading stored data.
     */
    @Override
    public RemoteServerSslConfig createBeanInstance() {
	return new RemoteServerSslConfig();
    }

}
