// Stand-in for the studio host's tMap editor: the window-side work of the open mapper: selected views, schema
// editors, links drawn from the expressions (row.column references), removing and resizing views.
package org.talend.designer.mapper.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talend.core.ui.metadata.editor.MetadataTableEditorView;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.abstractmap.model.tableentry.ITableEntry;
import org.talend.designer.mapper.model.table.AbstractDataMapTable;
import org.talend.designer.mapper.model.table.AbstractInOutTable;
import org.talend.designer.mapper.ui.visualmap.link.Link;
import org.talend.designer.mapper.ui.visualmap.table.DataMapTableView;
import org.talend.designer.mapper.ui.visualmap.zone.Zone;

public class UIManager {

    public enum LinkCreationOrigin {
        AI,
        MANUAL
    }

    private static final Pattern REFERENCE = Pattern.compile("\\b(\\w+)\\.(\\w+)\\b"); //$NON-NLS-1$

    private final MapperManager mapperManager;

    private final MetadataTableEditorView inputMetaEditorView = new MetadataTableEditorView();

    private final MetadataTableEditorView outputMetaEditorView = new MetadataTableEditorView();

    private DataMapTableView currentSelectedInputTableView;

    private DataMapTableView currentSelectedOutputTableView;

    private LinkCreationOrigin currentLinkCreationOrigin = LinkCreationOrigin.MANUAL;

    UIManager(MapperManager mapperManager) {
        this.mapperManager = mapperManager;
    }

    public DataMapTableView getCurrentSelectedInputTableView() { return currentSelectedInputTableView; }

    public void setCurrentSelectedInputTableView(DataMapTableView view) { currentSelectedInputTableView = view; }

    public DataMapTableView getCurrentSelectedOutputTableView() { return currentSelectedOutputTableView; }

    public void setCurrentSelectedOutputTableView(DataMapTableView view) { currentSelectedOutputTableView = view; }

    public MetadataTableEditorView getInputMetaEditorView() { return inputMetaEditorView; }

    public MetadataTableEditorView getOutputMetaEditorView() { return outputMetaEditorView; }

    public MetadataTableEditorView getMetadataEditorView(Zone zone) {
        return zone == Zone.INPUTS ? inputMetaEditorView : zone == Zone.OUTPUTS ? outputMetaEditorView : null;
    }

    /** Shows the schema of the view's table in the editor of its zone. */
    public void refreshMetadataEditor(DataMapTableView view) {
        if (view != null && getMetadataEditorView(view.getZone()) != null) {
            getMetadataEditorView(view.getZone()).setMetadataTableEditor(((AbstractInOutTable) view.getDataMapTable()).getMetadataTable());
        }
    }

    public LinkCreationOrigin getCurrentLinkCreationOrigin() { return currentLinkCreationOrigin; }

    public void setCurrentLinkCreationOrigin(LinkCreationOrigin origin) { currentLinkCreationOrigin = origin; }

    /** The input entries an expression refers to as table.column. */
    List<ITableEntry> findReferencedEntries(String expression) {
        List<ITableEntry> entries = new ArrayList<>();
        if (expression == null) {
            return entries;
        }
        Matcher matcher = REFERENCE.matcher(expression);
        while (matcher.find()) {
            // Only input tables are searched here, so a reference such as Var.total yields no
            // entry and no link, while the studio's mapper also links the variables an expression
            // uses.
            for (AbstractDataMapTable table : new ArrayList<AbstractDataMapTable>(mapperManager.getInputTables())) {
                if (table.getName().equals(matcher.group(1))) {
                    for (IColumnEntry entry : table.getColumnEntries()) {
                        if (entry.getName().equals(matcher.group(2))) {
                            entries.add(entry);
                        }
                    }
                }
            }
        }
        return entries;
    }

    /** Draws a link to each entry of the view from every entry its expression refers to; drops links gone. */
    public void parseAllExpressions(DataMapTableView view, boolean linkMustHaveSelectedState) {
        for (IColumnEntry target : view.getDataMapTable().getColumnEntries()) {
            List<ITableEntry> sources = findReferencedEntries(target.getExpression());
            for (Link link : new ArrayList<>(mapperManager.getLinks())) {
                if (link.getPointLinkDescriptor2().getTableEntry() == target
                        && !sources.remove(link.getPointLinkDescriptor1().getTableEntry())) {
                    mapperManager.getLinks().remove(link);
                }
            }
            for (ITableEntry source : sources) {
                Link.LinkOrigin origin = currentLinkCreationOrigin == LinkCreationOrigin.AI ? Link.LinkOrigin.AI
                        : Link.LinkOrigin.MANUAL;
                mapperManager.addLink(new Link(source, target, origin));
            }
        }
    }

    public void removeOutputTableView(DataMapTableView view) {
        mapperManager.removeOutputWithoutConfirmation(view);
    }

    public void resizeTablesZoneViewAtComputedSize(Zone zone) {
        for (DataMapTableView view : mapperManager.getTablesView()) {
            if (view.getZone() == zone && !view.isDisposed()) {
                view.getParent().layout();
                return;
            }
        }
    }

    public void refreshBackground(boolean forceRecalculate, boolean firstExecutionAfterTime) {
        for (DataMapTableView view : mapperManager.getTablesView()) {
            if (!view.isDisposed()) {
                view.redraw();
            }
        }
    }
}
