/*
 * Builds the EMF model of saved Big Data Batch jobs for tests, using TalendFileFactory for
 * parameters, table parameters, nodes and a connection, and assembles them into a ProcessType
 * wrapped in a MapReduceProcessItem. The helpers build on each other: table and node use param,
 * and fileToLog uses node. item takes any ProcessType and saves it through the repository factory
 * before returning, so later lookups by label can find it.
 */
package org.talend.designer.mapreduce;

import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.mapreduce.mapRedProperties.MapRedPropertiesFactory;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;

/** Builds saved Big Data Batch jobs for the tests. */
public final class MapReduceTestModel {

    private MapReduceTestModel() {
    }

    /**
     * Gives a plain named parameter; a null value is passed through as is, and table uses that for
     * its holder parameter.
     */
    public static ElementParameterType param(String name, String value) {
        ElementParameterType param = TalendFileFactory.eINSTANCE.createElementParameterType();
        param.setName(name);
        param.setValue(value);
        return param;
    }

    /** A saved table parameter of one row: column, value, column, value... */
    public static ElementParameterType table(String name, String... row) {
        // Cells are read in pairs, so row must have an even length, because an odd count makes
        // row[i + 1] run past the end. For example, ("PROPERTY", "a", "VALUE", "b") gives two
        // cells referring to the PROPERTY and VALUE columns.
        ElementParameterType param = param(name, null);
        param.setField("TABLE");
        for (int i = 0; i < row.length; i += 2) {
            ElementValueType cell = TalendFileFactory.eINSTANCE.createElementValueType();
            cell.setElementRef(row[i]);
            cell.setValue(row[i + 1]);
            param.getElementValue().add(cell);
        }
        return param;
    }

    /** A saved node: component, unique name, then parameter name, value... */
    public static NodeType node(String component, String uniqueName, String... params) {
        NodeType node = TalendFileFactory.eINSTANCE.createNodeType();
        node.setComponentName(component);
        // UNIQUE_NAME is added ahead of the pairs, so it is the first element parameter of every
        // node built here.
        node.getElementParameter().add(param("UNIQUE_NAME", uniqueName));
        for (int i = 0; i < params.length; i += 2) {
            node.getElementParameter().add(param(params[i], params[i + 1]));
        }
        return node;
    }

    /** The saved job tFileInputDelimited_1 -> tLogRow_1 (link row1), the file name given. */
    public static ProcessType fileToLog(String fileName) {
        ProcessType job = TalendFileFactory.eINSTANCE.createProcessType();
        job.getNode().add(node("tFileInputDelimited", "tFileInputDelimited_1", "FILENAME", fileName));
        job.getNode().add(node("tLogRow", "tLogRow_1"));
        // The link names its ends by unique name, so these strings must match the UNIQUE_NAME
        // values given to the two nodes above.
        org.talend.designer.core.model.utils.emf.talendfile.ConnectionType row1 = TalendFileFactory.eINSTANCE
                .createConnectionType();
        row1.setSource("tFileInputDelimited_1");
        row1.setTarget("tLogRow_1");
        row1.setConnectorName("FLOW");
        row1.setLabel("row1");
        job.getConnection().add(row1);
        return job;
    }

    /** A Big Data Batch job of the framework, with the saved job, kept in the repository. */
    public static MapReduceProcessItem item(String label, String framework, ProcessType job) throws Exception {
        MapReduceProcessItem item = MapRedPropertiesFactory.eINSTANCE.createMapReduceProcessItem();
        item.setProperty(BigDataTestModel.property(label));
        // The property points back to its item as well, so each can be reached from the other.
        item.getProperty().setItem(item);
        item.getProperty().getAdditionalProperties().put("FRAMEWORK", framework);
        item.setProcess(job);
        // Saved at once, so the job is already in the repository when this returns, for example
        // for a name check against its label.
        ProxyRepositoryFactory.getInstance().save(item);
        return item;
    }
}
