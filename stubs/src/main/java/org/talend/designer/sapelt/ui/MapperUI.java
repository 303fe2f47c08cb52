// Stand-in for the SAP ELT mapper's editor window (a whole editor, not here): a shell that lists the mapper's
// tables, with OK and Cancel; the button pressed is the mapper's response.
package org.talend.designer.sapelt.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.talend.designer.sapelt.managers.MapperManager;
import org.talend.designer.sapelt.model.MapperModel;
import org.talend.designer.sapelt.model.table.InputDataTable;
import org.talend.designer.sapelt.model.table.OutputDataTable;

public class MapperUI {

    private final MapperModel mapperModel;

    private int mapperResponse = SWT.NONE;

    public MapperUI(MapperManager mapperManager, MapperModel mapperModel) {
        this.mapperModel = mapperModel;
        mapperManager.getUiManager().setMapperUI(this);
    }

    public Shell createWindow(Display display) {
        final Shell shell = new Shell(display, SWT.SHELL_TRIM);
        shell.setText("SAP ELT mapper"); //$NON-NLS-1$
        shell.setLayout(new GridLayout(2, false));
        List tables = new List(shell, SWT.BORDER);
        for (InputDataTable table : mapperModel.getInputDataMapTables()) {
            tables.add("in: " + table.getName()); //$NON-NLS-1$
        }
        for (OutputDataTable table : mapperModel.getOutputDataMapTables()) {
            tables.add("out: " + table.getName()); //$NON-NLS-1$
        }
        addButton(shell, "OK", SWT.OK); //$NON-NLS-1$
        addButton(shell, "Cancel", SWT.CANCEL); //$NON-NLS-1$
        shell.pack();
        shell.open();
        return shell;
    }

    private void addButton(final Shell shell, String text, final int response) {
        Button button = new Button(shell, SWT.PUSH);
        button.setText(text);
        button.addListener(SWT.Selection, e -> {
            mapperResponse = response;
            shell.dispose();
        });
    }

    public int getMapperResponse() {
        return mapperResponse;
    }
}
