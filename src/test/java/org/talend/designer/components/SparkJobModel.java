package org.talend.designer.components;

import java.nio.file.Path;
import java.util.List;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.BigDataNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.designer.bigdata.avro.AvroRecordStructGenerator;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.model.process.DataConnection;
import org.talend.designer.core.ui.editor.process.Process;

/** Builds Spark jobs for the helper tests: a designer job with configuration nodes, and big-data nodes in it. */
public final class SparkJobModel {

    private SparkJobModel() {
    }

    /** A node of the generated job, in the job, with parameter values given as name, value, name, value... */
    public static BigDataNode node(Process job, String component, Object... values) {
        // Every node gets the unique name component + "_1". Tests refer to configuration nodes by
        // that name, and two nodes of one component in a job share it.
        BigDataNode node = new BigDataNode(component(component, "SPARK"), component + "_1");
        node.setProcess(job);
        set(node, values);
        return node;
    }

    /** A component of the test's own, of that name and palette, whose nodes start with no parameters (not the studio's). */
    public static IComponent component(String name, String palette) {
        return new IComponent() {

            public String getName() {
                return name;
            }

            public String getType() {
                return palette;
            }

            public List<? extends IElementParameter> createElementParameters(INode node) {
                // A new mutable list on each call, so set() can add parameters to it.
                return new java.util.ArrayList<>();
            }
        };
    }

    @SuppressWarnings("unchecked")
    public static void set(AbstractNode node, Object... values) {
        // Values must come in name, value pairs with String names. An odd count ends in an
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < values.length; i += 2) {
            // A parameter is created only when absent, so setting a name again replaces its value.
            if (node.getElementParameter((String) values[i]) == null) {
                ElementParameter param = new ElementParameter(node);
                param.setName((String) values[i]);
                ((List<IElementParameter>) node.getElementParameters()).add(param);
            }
            node.getElementParameter((String) values[i]).setValue(values[i + 1]);
        }
    }

    /** A schema of columns given as label, type id, label, type id... (nullable). */
    public static IMetadataTable schema(String... columns) {
        MetadataTable table = new MetadataTable();
        for (int i = 0; i < columns.length; i += 2) {
            // Every column is nullable; tests that need non-null columns change it afterwards.
            MetadataColumn column = new MetadataColumn(columns[i], columns[i + 1], true);
            column.setOriginalDbColumnName(columns[i]);
            table.getListColumns().add(column);
        }
        return table;
    }

    /** A main link named name from source to target, carrying the schema. */
    public static DataConnection link(String name, AbstractNode source, AbstractNode target, IMetadataTable schema) {
        DataConnection link = new DataConnection();
        link.setName(name);
        link.setUniqueName(name);
        link.setLineStyle(EConnectionType.FLOW_MAIN);
        link.setConnectorName("FLOW");
        link.setMetadataTable(schema);
        link.setSource(source);
        link.setTarget(target);
        // A null end is allowed: the link is added only to the ends that exist, as for an output
        // link with no next node.
        if (source != null) {
            source.getOutgoingConnections().add(link);
        }
        if (target != null) {
            target.getIncomingConnections().add(link);
        }
        return link;
    }

    public static BigDataCodeGeneratorArgument argument(Object node, Path structs) {
        // The generator writes the structs under the given folder.
        return new BigDataCodeGeneratorArgument(node, new AvroRecordStructGenerator(structs.toString(), "local_project.job_0_1", "job"));
    }
}
