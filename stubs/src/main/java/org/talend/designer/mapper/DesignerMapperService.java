// Stand-in for the studio host: the tMap plug-in's service; it maps an input's columns to the same-named output columns.
package org.talend.designer.mapper;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.process.IConnection;
import org.talend.designer.mapper.external.data.ExternalMapperData;
import org.talend.designer.mapper.external.data.ExternalMapperTable;
import org.talend.designer.mapper.external.data.ExternalMapperTableEntry;

public class DesignerMapperService {

    /** Gives the tMap an input table for the incoming link and an output table whose columns read the same-named input columns. */
    public void createAutoMappedNode(MapperComponent mapper, IConnection input, IConnection output) {
        ExternalMapperData data = new ExternalMapperData();
        data.getInputTables().add(table(input, null));
        data.getOutputTables().add(table(output, input));
        mapper.setExternalData(data);
    }

    private static ExternalMapperTable table(IConnection connection, IConnection source) {
        ExternalMapperTable table = new ExternalMapperTable();
        table.setName(connection.getName());
        List<ExternalMapperTableEntry> entries = new ArrayList<>();
        for (IMetadataColumn column : connection.getMetadataTable().getListColumns()) {
            ExternalMapperTableEntry entry = new ExternalMapperTableEntry();
            entry.setName(column.getLabel());
            if (source != null && source.getMetadataTable().getColumn(column.getLabel()) != null) {
                entry.setExpression(source.getName() + "." + column.getLabel()); //$NON-NLS-1$
            }
            entries.add(entry);
        }
        table.setMetadataTableEntries(entries);
        return table;
    }
}
