// Stand-in for the studio host's tMap editor (the whole mapper window is not here): the open mapper's tables,
// their views in one zone composite, the links, and what the AI assistant added or changed.
package org.talend.designer.mapper.managers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.designer.abstractmap.model.table.IDataMapTable;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.abstractmap.model.tableentry.ITableEntry;
import org.talend.designer.mapper.MapperComponent;
import org.talend.designer.mapper.model.table.AbstractDataMapTable;
import org.talend.designer.mapper.model.table.AbstractInOutTable;
import org.talend.designer.mapper.model.table.InputTable;
import org.talend.designer.mapper.model.table.OutputTable;
import org.talend.designer.mapper.model.table.VarsTable;
import org.talend.designer.mapper.model.tableentry.DataMapTableEntry;
import org.talend.designer.mapper.model.tableentry.VarTableEntry;
import org.talend.designer.mapper.ui.visualmap.link.Link;
import org.talend.designer.mapper.ui.visualmap.table.DataMapTableView;
import org.talend.designer.mapper.ui.visualmap.zone.Zone;

public class MapperManager {

    private final MapperComponent component;

    private final Composite tablesZone;

    private final UIManager uiManager = new UIManager(this);

    private final ProblemsManager problemsManager = new ProblemsManager(this);

    private final List<InputTable> inputTables = new ArrayList<>();

    private final List<OutputTable> outputTables = new ArrayList<>();

    private final List<VarsTable> varsTables = new ArrayList<>();

    private final Map<IDataMapTable, DataMapTableView> views = new LinkedHashMap<>();

    private final List<Link> links = new ArrayList<>();

    private final Set<Link> aiAddedLinks = new LinkedHashSet<>();

    private final Set<DataMapTableEntry> aiModifiedEntries = new LinkedHashSet<>();

    private final Set<DataMapTableView> aiModifiedTables = new LinkedHashSet<>();

    private boolean advancedMap;

    /** The mapper of the component, its table views shown in the given composite. */
    public MapperManager(MapperComponent component, Composite tablesZone) {
        this.component = component;
        this.tablesZone = tablesZone;
        component.setMapperManager(this);
    }

    public MapperComponent getAbstractMapComponent() { return component; }

    public UIManager getUiManager() { return uiManager; }

    public ProblemsManager getProblemsManager() { return problemsManager; }

    public List<InputTable> getInputTables() { return inputTables; }

    public List<OutputTable> getOutputTables() { return outputTables; }

    public List<VarsTable> getVarsTables() { return varsTables; }

    public List<DataMapTableView> getTablesView() { return new ArrayList<>(views.values()); }

    public List<Link> getLinks() { return links; }

    public boolean isAdvancedMap() { return advancedMap; }

    public void setAdvancedMap(boolean advancedMap) { this.advancedMap = advancedMap; }

    /** Adds the table to the mapper and shows it in its zone. */
    public DataMapTableView addTable(AbstractDataMapTable table) {
        Zone zone = table instanceof InputTable ? Zone.INPUTS : table instanceof OutputTable ? Zone.OUTPUTS : Zone.VARS;
        if (table instanceof InputTable) {
            inputTables.add((InputTable) table);
        } else if (table instanceof OutputTable) {
            outputTables.add((OutputTable) table);
        } else {
            varsTables.add((VarsTable) table);
        }
        DataMapTableView view = new DataMapTableView(tablesZone, this, table, zone);
        views.put(table, view);
        return view;
    }

    public DataMapTableView retrieveAbstractDataMapTableView(IDataMapTable table) {
        return views.get(table);
    }

    public DataMapTableView createNewOutputTableView(OutputTable table) {
        return addTable(table);
    }

    public void removeOutputWithoutConfirmation(DataMapTableView view) {
        OutputTable table = (OutputTable) view.getDataMapTable();
        outputTables.remove(table);
        views.remove(table);
        for (IColumnEntry entry : table.getColumnEntries()) {
            removeLinks(entry);
        }
        view.dispose();
    }

    public void removeTableEntry(ITableEntry entry) {
        ((AbstractDataMapTable) entry.getParent()).getTableColumnsEntriesModel().remove((IColumnEntry) entry);
        removeLinks(entry);
    }

    public IColumnEntry addNewColumnEntry(DataMapTableView view, IMetadataColumn column, int index) {
        AbstractInOutTable table = (AbstractInOutTable) view.getDataMapTable();
        IColumnEntry entry = table.createColumnEntry(column);
        table.getTableColumnsEntriesModel().add(entry, index);
        return entry;
    }

    public VarTableEntry addNewVarEntry(DataMapTableView view, String name, int index, String type) {
        VarTableEntry entry = new VarTableEntry(view.getDataMapTable(), name, null, type);
        view.getDataMapTable().getTableColumnsEntriesModel().add(entry, index);
        return entry;
    }

    void addLink(Link link) {
        links.add(link);
        if (link.getOrigin() == Link.LinkOrigin.AI) {
            aiAddedLinks.add(link);
        }
    }

    void removeLinks(ITableEntry entry) {
        for (Link link : new ArrayList<>(links)) {
            if (link.getPointLinkDescriptor1().getTableEntry() == entry || link.getPointLinkDescriptor2().getTableEntry() == entry) {
                links.remove(link);
                aiAddedLinks.remove(link);
            }
        }
    }

    public Set<DataMapTableEntry> getAiModifiedEntries() { return aiModifiedEntries; }

    public void addAiModifiedTable(DataMapTableView view) { aiModifiedTables.add(view); }

    public void forEachAiAddedLink(Consumer<Link> action) { new ArrayList<>(aiAddedLinks).forEach(action); }

    public void forEachAiModifiedEntry(Consumer<ITableEntry> action) { new ArrayList<>(aiModifiedEntries).forEach(action); }

    public void forEachAiModifiedTable(Consumer<DataMapTableView> action) { new ArrayList<>(aiModifiedTables).forEach(action); }

    public void clearAiAddedLinks() { aiAddedLinks.clear(); }

    public void clearAiModifiedEntries() { aiModifiedEntries.clear(); }

    public void clearAiModifiedTables() { aiModifiedTables.clear(); }
}
