package org.talend.designer.runprocess.remote.prefs.ssl;

import java.util.List;

import org.talend.commons.ui.swt.extended.table.ExtendedTableModel;
import org.talend.designer.runprocess.remote.model.SslParameter;

/**
 * Table model that creates empty SslParameter beans when stored rows are read.
 */
public class SslParameterModel extends ExtendedTableModel<SslParameter> {

    public SslParameterModel() {
	super();
    }

    public SslParameterModel(String name, List<SslParameter> dataList) {
	super(name, dataList);
    }

    public SslParameterModel(String name) {
	super(name);
    }

    @Override
    public SslParameter createBeanInstance() {
	return new SslParameter();
    }

}
