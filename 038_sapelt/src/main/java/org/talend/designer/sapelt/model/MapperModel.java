/*
 * Carries the input and output tables of a mapping as two lists and exposes them to the platform
 * through IMapperModel. The constructor and setters store the given list objects themselves, not
 * copies, so this model and its callers share them. Changes made through either side are visible
 * to the other, and a setter replaces a whole list at once.
 */
package org.talend.designer.sapelt.model;

import java.util.List;

import org.talend.core.model.process.IMapperModel;
import org.talend.designer.sapelt.model.table.InputDataTable;
import org.talend.designer.sapelt.model.table.OutputDataTable;

public class MapperModel implements IMapperModel {

	private List<InputDataTable> inputDataMapTables;

	private List<OutputDataTable> outputDataMapTables;

	public MapperModel(List<InputDataTable> inputDataMapTables, List<OutputDataTable> outputDataMapTables) {
		this.inputDataMapTables = inputDataMapTables;
		this.outputDataMapTables = outputDataMapTables;
	}

	public List<InputDataTable> getInputDataMapTables() {
		return inputDataMapTables;
	}

	public void setInputDataMapTables(List<InputDataTable> inputDataMapTables) {
		this.inputDataMapTables = inputDataMapTables;
	}

	public List<OutputDataTable> getOutputDataMapTables() {
		return outputDataMapTables;
	}

	public void setOutputDataMapTables(List<OutputDataTable> outputDataMapTables) {
		this.outputDataMapTables = outputDataMapTables;
	}

}
