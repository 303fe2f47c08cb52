// Stand-in for the studio host's table library: the text a column shows for a bean.
package org.talend.commons.ui.runtime.swt.tableviewer.behavior;

public interface IColumnLabelProvider<B> {

    String getLabel(B bean);
}
