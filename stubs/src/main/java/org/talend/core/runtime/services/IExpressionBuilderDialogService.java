// Stand-in for the studio host: makes the expression builder dialog of a cell editor.
package org.talend.core.runtime.services;

import org.eclipse.swt.widgets.Composite;
import org.talend.commons.ui.runtime.expressionbuilder.IExpressionBuilderDialogController;
import org.talend.commons.ui.runtime.swt.tableviewer.celleditor.ExtendedTextCellEditor;
import org.talend.core.IService;
import org.talend.core.model.process.INode;

public interface IExpressionBuilderDialogService extends IService {

    IExpressionBuilderDialogController getExpressionBuilderInstance(Composite parent, ExtendedTextCellEditor cellEditor,
            INode node);
}
