// Stand-in for the studio host's table library: the export button of a table's toolbar (the stand-in toolbar has none).
package org.talend.commons.ui.swt.advanced.dataeditor.button;

public abstract class ExportPushButton {
}
