// Stand-in for the studio host's tMap: the view of one mapper table in the mapper window: an SWT table of its
// entries.
package org.talend.designer.mapper.ui.visualmap.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.talend.commons.ui.swt.tableviewer.TableViewerCreator;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.mapper.managers.MapperManager;
import org.talend.designer.mapper.model.table.AbstractDataMapTable;
import org.talend.designer.mapper.ui.visualmap.zone.Zone;

public class DataMapTableView extends Composite {

    private final MapperManager mapperManager;

    private final AbstractDataMapTable dataMapTable;

    private final Zone zone;

    private final TableViewerCreator<IColumnEntry> tableViewerCreatorForColumns;

    private boolean expressionFilterAIModified;

    private boolean columnNameFilterAIModified;

    public DataMapTableView(Composite parent, MapperManager mapperManager, AbstractDataMapTable dataMapTable, Zone zone) {
        super(parent, SWT.BORDER);
        setLayout(new FillLayout());
        this.mapperManager = mapperManager;
        this.dataMapTable = dataMapTable;
        this.zone = zone;
        tableViewerCreatorForColumns = new TableViewerCreator<>(this);
        tableViewerCreatorForColumns.init(dataMapTable.getColumnEntries());
    }

    public AbstractDataMapTable getDataMapTable() { return dataMapTable; }

    public Zone getZone() { return zone; }

    public TableViewerCreator<IColumnEntry> getTableViewerCreatorForColumns() { return tableViewerCreatorForColumns; }

    public void reloadAndRefresh() {
        tableViewerCreatorForColumns.init(dataMapTable.getColumnEntries());
    }

    public void checkChangementsAfterEntryModifiedOrAdded(boolean forceEvaluation) {
        tableViewerCreatorForColumns.getTableViewer().refresh();
    }

    public Point getPreferredSize(boolean newTableEntryWillBeAdded, boolean expressionFilterWillBeEnabled,
            boolean colNameFilterWillBeEnabled) {
        // The three flags are ignored and the size is that of the table as it stands now, whereas
        // the studio's tMap view sizes itself for the entry or filters about to be shown.
        return computeSize(SWT.DEFAULT, SWT.DEFAULT);
    }

    public boolean canBeResizedAtPreferedSize() {
        return !isDisposed();
    }

    public void changeSize(Point size, boolean refreshNow, boolean recalculateParentSize) {
        setSize(size);
    }

    public void changeMinimizeState(boolean minimize) {
        // Only the model's minimized flag changes here; the studio's tMap view also folds or
        // unfolds its table on screen.
        dataMapTable.setMinimized(minimize);
    }

    public boolean isExpressionFilterAIModified() { return expressionFilterAIModified; }

    public void setExpressionFilterAIModified(boolean modified) {
        expressionFilterAIModified = modified;
        if (modified) {
            mapperManager.addAiModifiedTable(this);
        }
    }

    public boolean isColumnNameFilterAIModified() { return columnNameFilterAIModified; }

    public void setColumnNameFilterAIModified(boolean modified) {
        columnNameFilterAIModified = modified;
        if (modified) {
            mapperManager.addAiModifiedTable(this);
        }
    }

    public void redrawExpressionFilter() {
        redraw();
    }

    public void redrawColumnNameFilter() {
        redraw();
    }
}
