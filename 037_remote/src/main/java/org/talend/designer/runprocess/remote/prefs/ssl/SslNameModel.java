/*
 * Table model whose rows are SslName beans; it supplies empty beans for the generic table code.
 */
package org.talend.designer.runprocess.remote.prefs.ssl;

import java.util.List;

import org.talend.commons.ui.swt.extended.table.ExtendedTableModel;
import org.talend.designer.runprocess.remote.model.SslName;

public class SslNameModel extends ExtendedTableModel<SslName> {

    public SslNameModel() {
	super();
    }

    public SslNameModel(String name, List<SslName> dataList) {
	super(name, dataList);
    }

    public SslNameModel(String name) {
	super(name);
    }

    @Override
    public SslName createBeanInstance() {
	return new SslName();
    }

}
