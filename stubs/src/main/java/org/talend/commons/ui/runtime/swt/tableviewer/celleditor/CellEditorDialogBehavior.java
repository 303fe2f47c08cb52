// Stand-in for the studio host: TODO.
package org.talend.commons.ui.runtime.swt.tableviewer.celleditor;

public class CellEditorDialogBehavior {
}
