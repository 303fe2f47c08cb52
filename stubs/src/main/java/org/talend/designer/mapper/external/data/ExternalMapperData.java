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
}
