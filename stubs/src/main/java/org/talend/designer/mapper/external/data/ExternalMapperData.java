// Stand-in for the studio host's tMap: the tMap's data as the node keeps it: its tables.
package org.talend.designer.mapper.external.data;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.process.IExternalData;

public class ExternalMapperData implements IExternalData {

    private List<ExternalMapperTable> inputTables = new ArrayList<>();

    private List<ExternalMapperTable> outputTables = new ArrayList<>();

    private List<ExternalMapperTable> varsTables = new ArrayList<>();

    public List<ExternalMapperTable> getInputTables() { return inputTables; }

    public void setInputTables(List<ExternalMapperTable> tables) { this.inputTables = tables; }

    public List<ExternalMapperTable> getOutputTables() { return outputTables; }

    public void setOutputTables(List<ExternalMapperTable> tables) { this.outputTables = tables; }

    public List<ExternalMapperTable> getVarsTables() { return varsTables; }

    public void setVarsTables(List<ExternalMapperTable> tables) { this.varsTables = tables; }

    @Override
    public ExternalMapperData clone() throws CloneNotSupportedException {
        return (ExternalMapperData) super.clone();
    }

    @Override
    public java.util.Map<org.talend.core.model.process.node.IExternalMapTable, java.util.List<org.talend.core.model.process.node.IExternalMapEntry>> getExpressionColumns(
            String expression, ExternalDataType... types) {
        java.util.Map<org.talend.core.model.process.node.IExternalMapTable, java.util.List<org.talend.core.model.process.node.IExternalMapEntry>> result = new java.util.LinkedHashMap<>();
        java.util.regex.Pattern pattern = expression == null ? null
                : java.util.regex.Pattern.compile("\\b" + java.util.regex.Pattern.quote(expression) + "(\\b|_)");
        for (ExternalDataType type : types) {
            List<ExternalMapperTable> tables = type == ExternalDataType.INPUT ? inputTables
                    : type == ExternalDataType.OUTPUT ? outputTables : varsTables;
            for (ExternalMapperTable table : tables) {
                java.util.List<org.talend.core.model.process.node.IExternalMapEntry> entries = new ArrayList<>();
                for (org.talend.core.model.process.node.IExternalMapEntry entry : table.returnTableEntries()) {
                    if (pattern == null || (entry.getExpression() != null && pattern.matcher(entry.getExpression()).find())) {
                        entries.add(entry);
                    }
                }
                if (pattern == null || !entries.isEmpty()) {
                    result.put(table, entries);
                }
            }
        }
        return result;
    }
}
