/*
 * Supplies the AI assistant with the mapper's columns as items it can insert into a prompt.
 * getKeys lists the input tables followed by the output tables, and retrieveItems returns the
 * column entries of one such table. Each column is labelled "parent.column" and wrapped as a
 * context variable with a column icon, whose inserted text is that label in backticks.
 */
package org.talend.designer.mapper.ui.assist.model;

import java.util.LinkedList;
import java.util.List;

import org.talend.commons.ui.runtime.image.ECoreImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.commons.ui.runtime.image.ImageUtils;
import org.talend.commons.ui.runtime.service.IAiAssistantService;
import org.talend.designer.abstractmap.model.tableentry.IColumnEntry;
import org.talend.designer.mapper.i18n.Messages;
import org.talend.designer.mapper.managers.MapperManager;
import org.talend.designer.mapper.model.table.AbstractInOutTable;
import org.talend.designer.mapper.model.table.InputTable;
import org.talend.designer.mapper.model.table.OutputTable;

public class MapperColumnContextProvider extends IAiAssistantService.AbsContextItemProvider {

    private MapperManager mapperManager;

    public MapperColumnContextProvider(final MapperManager mapperManager) {
        super(Messages.getString("MapperColumnContextProvider.menuLabel.insertColumn"));
        this.mapperManager = mapperManager;
    }

    /**
     * Both view hooks do nothing, because getKeys and retrieveItems query the mapper manager again
     * on each call rather than caching anything.
     */
    @Override
    protected void handleOpeningView() {
    }

    @Override
    protected void handleClosingView() {
    }

    @Override
    protected List<Object> getKeys() {
        // Input tables are added before output tables, so keys keep that order; List.copyOf
        // returns an unmodifiable snapshot and throws if any element is null.
        final List<AbstractInOutTable> keys = new LinkedList<>();
        final List<InputTable> inputTables = this.mapperManager.getInputTables();
        final List<OutputTable> outputTables = this.mapperManager.getOutputTables();
        keys.addAll(inputTables);
        keys.addAll(outputTables);
        return List.copyOf(keys);
    }

    @Override
    protected List<Object> retrieveItems(final Object key) {
        // The key must be one of the tables produced by getKeys; any other type fails here with a
        // ClassCastException.
        final AbstractInOutTable table = (AbstractInOutTable) key;
        final List<IColumnEntry> beansList = table.getTableColumnsEntriesModel().getBeansList();
        return List.copyOf(beansList);
    }

    @Override
    protected String getItemLabel(final Object item) {
        final IColumnEntry columnEntry = (IColumnEntry) item;
        // For example, parent "row1" and column "id" give the label "row1.id".
        return "%s.%s".formatted(columnEntry.getParentName(), columnEntry.getName());
    }

    @Override
    protected IAiAssistantService.IContextObject createContextObject(final Object item) {
        final String label = getItemLabel(item);

        // The text inserted into the prompt is the label in backticks, for example `row1.id`,
        // while the plain label is shown to the user.
        return new IAiAssistantService.ContextVariable(
                ImageUtils.getImageNativePath(ImageProvider.getImageDesc(ECoreImage.METADATA_COLUMN_ICON)), //
                label, //
                "`%s`".formatted(label));
    }

}
