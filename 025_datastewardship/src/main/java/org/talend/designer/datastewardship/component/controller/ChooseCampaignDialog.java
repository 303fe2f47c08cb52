/*
 * Shows a modal dialog in which the user picks one CampaignSummary from a four-column table of
 * label, type, schema and creation date. createDialogArea builds the table and its columns, then
 * configTableViewer attaches an array content provider, a label provider that also paints striped
 * row backgrounds, and a comparator whose column and direction change on header clicks. A
 * selection change copies the first selected element into selectedCampaign and enables OK, and a
 * double-click on a row selects it and closes the dialog with OK. Callers read getSelectedCampaign
 * after open returns. The row color is created with the dialog and disposed in close.
 */
package org.talend.designer.datastewardship.component.controller;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.talend.designer.datastewardship.component.common.CampaignSummary;
import org.talend.designer.datastewardship.i18n.Messages;

public class ChooseCampaignDialog extends Dialog {

    /**
     * Created once per dialog and owned by it; close disposes it, so the label provider must not
     * paint after the dialog has closed.
     */
    private Color bgColor = new Color(Display.getDefault(), new RGB(226, 240, 246));

    /**
     * May be null; configTableViewer then sets no input and the table stays empty.
     */
    private List<CampaignSummary> campaigns;

    private Table table;

    private TableViewer tableViewer;

    private TableColumn column0;

    private TableColumn column1;

    private TableColumn column2;

    private TableColumn column3;

    /**
     * Supplies the cell text for the four columns and, through IColorProvider, the striped row
     * color; the Comparator also sorts on this text.
     */
    private class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

        private boolean showGreen = true;

        private Object lastElement = null;

        public Image getColumnImage(Object element, int columnIndex) {
            // No need for image
            return null;
        }

        /**
         * Indexes 0 to 3 map to label, type, schema and creation date, the same order in which
         * createDialogArea creates the columns; any other index yields an empty string.
         */
        public String getColumnText(Object element, int columnIndex) {
            CampaignSummary summary = (CampaignSummary) element;

            switch (columnIndex) {
            case 0:
                return summary.getLabel();
            case 1:
                return summary.getType();
            case 2:
                return summary.getSchema();
            case 3:
                return summary.getCreationDate();
            default:
                return "";
            }
        }

        public Color getForeground(Object element) {
            return null;
        }

        /**
         * Keeps state between calls: the flag flips whenever a different element is asked for than
         * last time, and repeated calls for one element return the same color. Painted in order A,
         * B, C, row A gets no custom color (flag true to false), B gets bgColor and C none, which
         * gives the stripes.
         */
        public Color getBackground(Object element) {
            if (lastElement == null || lastElement != element) {
                showGreen = !showGreen;
                lastElement = element;
            }
            return showGreen ? bgColor : null;
        }
    }

    /**
     * Sorts rows by the case-insensitive text of one column, as the label provider returns it, in
     * either direction.
     */
    class Comparator extends ViewerComparator {

        private int propertyIndex;

        /**
         * direction only ever holds 1 (descending) or 0 (ascending); setColumn toggles it with 1 -
         * direction.
         */
        private static final int DESCENDING = 1;

        private int direction = DESCENDING;

        private ITableLabelProvider labelProvider;

        public Comparator(ITableLabelProvider labelProvider) {
            this.labelProvider = labelProvider;
            propertyIndex = 0;
            direction = DESCENDING;
        }

        /**
         * Turns the internal direction into the SWT constant for the header's sort indicator: DOWN
         * for descending, UP for ascending.
         */
        public int getDirection() {
            return direction == DESCENDING ? SWT.DOWN : SWT.UP;
        }

        /**
         * Because propertyIndex starts at 0 and descending, the first click on the label column
         * switches to ascending (1 - 1 = 0), while the first click on column 2 stays descending
         * and a second click on it gives ascending.
         */
        public void setColumn(int column) {
            if (column == this.propertyIndex) {
                // Same column as last sort; toggle the direction
                direction = 1 - direction;
            } else {
                // New column; do a descending sort
                this.propertyIndex = column;
                direction = DESCENDING;
            }
        }

        public int compare(Viewer viewer, Object e1, Object e2) {
            int rc = 0;
            // Lowercasing makes "alpha" sort before "Beta" in ascending order; compared raw, the
            // uppercase B (66) would come before a (97).
            String str1 = labelProvider.getColumnText(e1, propertyIndex).toLowerCase();
            String str2 = labelProvider.getColumnText(e2, propertyIndex).toLowerCase();
            rc = str1.compareTo(str2);
            // If descending order, flip the direction
            if (direction == DESCENDING) {
                // Negating the ascending result yields the descending order.
                rc = -rc;
            }
            return rc;
        }

    }

    /**
     * Set only by doUpdateSelection; stays null until a row is selected and is what
     * getSelectedCampaign returns after the dialog closes.
     */
    private CampaignSummary selectedCampaign = null;

    private Button okBun;

    /**
     * Create the dialog.
     * 
     * @param parentShell
     * @param campaigns
     */
    public ChooseCampaignDialog(Shell parentShell, List<CampaignSummary> campaigns) {
        super(parentShell);
        // Resizable, with a title, and modal to the parent shell while open.
        setShellStyle(SWT.TITLE | SWT.RESIZE | SWT.PRIMARY_MODAL);
        this.campaigns = campaigns;
    }

    /**
     * Configure the shell.
     * 
     * @param newShell
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("ChooseCampaignDialog.text")); //$NON-NLS-1$
    }

    /**
     * Create contents of the dialog.
     * 
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // The FillLayout lets the single inner composite, and with it the table, take the whole
        // dialog area.
        Composite container = (Composite) super.createDialogArea(parent);
        FillLayout fl_container = new FillLayout(SWT.HORIZONTAL);
        container.setLayout(fl_container);

        Composite composite = new Composite(container, SWT.NONE);
        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        // The columns are sized from the ColumnPixelData given below, so the table sits alone in a
        // composite that uses this layout.
        composite.setLayout(tableColumnLayout);

        tableViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
        tableViewer.addDoubleClickListener(new IDoubleClickListener() {

            // Refreshes selectedCampaign first, then closes with OK only if a row is actually
            // selected; a double-click with nothing selected changes nothing.
            public void doubleClick(DoubleClickEvent event) {
                doUpdateSelection();
                if (selectedCampaign != null) {
                    okPressed();
                }
            }
        });
        table = tableViewer.getTable();
        tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event) {
                doUpdateSelection();
                // okBun exists by now because Dialog builds the button bar after createDialogArea
                // and selection events only come from the user later; once enabled, OK stays
                // enabled.
                okBun.setEnabled(true);
            }
        });
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.addListener(SWT.MeasureItem, new Listener() {

            public void handleEvent(Event event) {
                // Fixes every row at 22 pixels high.
                event.height = 22;
            }
        });

        column0 = new TableColumn(table, SWT.NONE);
        // Initial widths are 400, 90, 90 and 100 pixels; the true flags make each column resizable
        // and add trim to its width.
        tableColumnLayout.setColumnData(column0, new ColumnPixelData(400, true, true));
        column0.setText(Messages.getString("ChooseCampaignDialog.label")); //$NON-NLS-1$

        column1 = new TableColumn(table, SWT.NONE);
        tableColumnLayout.setColumnData(column1, new ColumnPixelData(90, true, true));
        column1.setText(Messages.getString("ChooseCampaignDialog.type")); //$NON-NLS-1$

        column2 = new TableColumn(table, SWT.NONE);
        tableColumnLayout.setColumnData(column2, new ColumnPixelData(90, true, true));
        column2.setText(Messages.getString("ChooseCampaignDialog.schema")); //$NON-NLS-1$

        column3 = new TableColumn(table, SWT.NONE);
        tableColumnLayout.setColumnData(column3, new ColumnPixelData(100, true, true));
        column3.setText(Messages.getString("ChooseCampaignDialog.creationDate")); //$NON-NLS-1$

        // Must run after the columns exist, because configTableSorter attaches header listeners to
        // column0 through column3.
        configTableViewer();

        return container;
    }

    private void doUpdateSelection() {
        // Only the first element is kept; without SWT.MULTI the table allows a single row anyway.
        IStructuredSelection selection = (IStructuredSelection) this.tableViewer.getSelection();
        if (!selection.isEmpty()) {
            this.selectedCampaign = (CampaignSummary) selection.getFirstElement();
        } else {
            this.selectedCampaign = null;
        }
    }

    public CampaignSummary getSelectedCampaign() {
        return this.selectedCampaign;
    }

    private void configTableViewer() {
        tableViewer.setContentProvider(new ArrayContentProvider());

        TableLabelProvider labelProvider = new TableLabelProvider();
        tableViewer.setLabelProvider(labelProvider);

        // The comparator is installed before setInput, so the first rows already appear sorted by
        // label in descending order although no header shows a sort indicator yet.
        configTableSorter(labelProvider);

        if (campaigns != null) {
            tableViewer.setInput(campaigns);
        }
    }

    /**
     * @param labelProvider
     */
    private void configTableSorter(ITableLabelProvider labelProvider) {
        final Comparator comparator = new Comparator(labelProvider);
        tableViewer.setComparator(comparator);
        hookSorter(comparator, 0, column0);
        hookSorter(comparator, 1, column1);
        hookSorter(comparator, 2, column2);
        hookSorter(comparator, 3, column3);
    }

    /**
     * @param comparator
     */
    private void hookSorter(final Comparator comparator, final int index, final TableColumn column) {
        // Each header click first updates the comparator, then shows its direction and column in
        // the header and re-sorts the rows with refresh.
        SelectionAdapter selectionAdapter = new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                comparator.setColumn(index);
                int dir = comparator.getDirection();
                table.setSortDirection(dir);
                table.setSortColumn(column);
                tableViewer.refresh();
            }
        };
        column.addSelectionListener(selectionAdapter);
    }

    /**
     * Create contents of the button bar.
     * 
     * @param parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        okBun = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        // Disabled until the first selection change, so OK cannot be pressed before a campaign has
        // been picked.
        okBun.setEnabled(false);
    }

    /**
     * Return the initial size of the dialog.
     */
    @Override
    protected Point getInitialSize() {
        return new Point(720, 464);
    }

    @Override
    public boolean close() {
        // Releases the color created in the field initializer before super.close disposes the
        // shell.
        this.bgColor.dispose();
        return super.close();
    }
}
