/*
 * Builds small in-memory jobs for lineage tests: nodes with one schema table and a FLOW connector,
 * FLOW_MAIN links between them, tMap settings made of named input and output tables, and persisted
 * properties and parameters. setUp gives any node the same shape, so column, link and the SCHEMA
 * parameter all rely on that one metadata table and the "FLOW" connector name. flatten and first
 * then search the data elements an analysis produces.
 */
package org.talend.designer.analysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.process.AbstractExternalNode;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.model.components.NodeConnector;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.mapper.external.data.ExternalMapperData;
import org.talend.designer.mapper.external.data.ExternalMapperTable;
import org.talend.designer.mapper.external.data.ExternalMapperTableEntry;

/** Builds small live jobs (nodes, links, schemas) as the designer holds them. */
public final class LineageTestSupport {

    private LineageTestSupport() {
    }

    public static IComponent component(String name) {
        // A minimal component that answers only a name and the fixed type "DI".
        return new IComponent() {

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getType() {
                return "DI";
            }
        };
    }

    /** A tMap: its settings are its external data. */
    public static final class TMapNode extends AbstractExternalNode {

        /**
         * Renaming is a no-op, since these nodes only need to carry external data.
         */
        @Override
        public void renameInputConnection(String oldName, String newName) {
        }

        @Override
        public void renameOutputConnection(String oldName, String newName) {
        }
    }

    public static <T extends AbstractNode> T setUp(T node, String componentName, String uniqueName, String... columns) {
        // Gives the node its component, then one metadata table named after the node and attached
        // to the FLOW connector.
        node.setComponent(component(componentName));
        node.setUniqueName(uniqueName);
        MetadataTable table = new MetadataTable();
        table.setTableName(uniqueName);
        table.setAttachedConnector("FLOW");
        for (String column : columns) {
            // Every column is typed id_Integer, whatever its name.
            table.getListColumns().add(new MetadataColumn(column, "id_Integer", true));
        }
        List<IMetadataTable> metadata = new ArrayList<>();
        metadata.add(table);
        node.setMetadataList(metadata);
        // One FLOW_MAIN connector named FLOW, the name the table above and link both use.
        node.setListConnector(Arrays.asList(new NodeConnector("FLOW", EConnectionType.FLOW_MAIN, true)));
        // A SCHEMA-type parameter tied to the FLOW context, the form in which the node exposes its
        // schema.
        ElementParameter schemaType = new ElementParameter(node);
        schemaType.setName("SCHEMA");
        schemaType.setFieldType(EParameterFieldType.SCHEMA_TYPE);
        schemaType.setContext("FLOW");
        node.getElementParameters().add(schemaType);
        return node;
    }

    public static Node node(String componentName, String uniqueName, String... columns) {
        // The component goes to the Node constructor and is set again by setUp, along with the
        // rest of the node's state.
        return setUp(new Node(component(componentName)), componentName, uniqueName, columns);
    }

    public static Connection link(AbstractNode source, AbstractNode target, String name) {
        // Uses the connector name "FLOW" that setUp gives every node, and the link name twice.
        return new Connection(source, target, EConnectionType.FLOW_MAIN, "FLOW", source.getUniqueName(), name, name, false);
    }

    public static IMetadataColumn column(AbstractNode node, String label) {
        // Looks only in the first metadata table, the single one setUp creates.
        return node.getMetadataList().get(0).getColumn(label);
    }

    public static ExternalMapperTable mapTable(String name, String... nameExpressionPairs) {
        ExternalMapperTable table = new ExternalMapperTable();
        table.setName(name);
        List<ExternalMapperTableEntry> entries = new ArrayList<>();
        // Reads the arguments as name, expression pairs; an odd count makes the last i + 1 overrun
        // and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameExpressionPairs.length; i += 2) {
            ExternalMapperTableEntry entry = new ExternalMapperTableEntry();
            entry.setName(nameExpressionPairs[i]);
            entry.setExpression(nameExpressionPairs[i + 1]);
            entries.add(entry);
        }
        table.setMetadataTableEntries(entries);
        return table;
    }

    public static ExternalMapperData mapperData(List<ExternalMapperTable> inputs, List<ExternalMapperTable> outputs) {
        ExternalMapperData data = new ExternalMapperData();
        data.setInputTables(inputs);
        data.setOutputTables(outputs);
        return data;
    }

    /** The element and everything under it: children, and the columns of schemas, nodes and column groups. */
    public static List<org.talend.designer.analysis.model.DataElement> flatten(org.talend.designer.analysis.model.DataElement element) {
        List<org.talend.designer.analysis.model.DataElement> all = new ArrayList<>();
        // null yields an empty list rather than an exception.
        if (element == null) {
            return all;
        }
        all.add(element);
        // Copied so that adding the columns leaves the element's own child list untouched.
        List<org.talend.designer.analysis.model.DataElement> under = new ArrayList<>(element.getChildren());
        // Only the first matching branch adds columns, so a type matching several of these checks
        // contributes its columns once.
        if (element instanceof org.talend.designer.analysis.model.SchemaDataElement) {
            under.addAll(((org.talend.designer.analysis.model.SchemaDataElement) element).getColumns());
        } else if (element instanceof org.talend.designer.analysis.model.MultiColumnsDataElement) {
            under.addAll(((org.talend.designer.analysis.model.MultiColumnsDataElement) element).getColumns());
        } else if (element instanceof org.talend.designer.analysis.model.NodeDataElement) {
            under.addAll(((org.talend.designer.analysis.model.NodeDataElement) element).getColumns());
        }
        // Depth-first pre-order: each element comes before its children, and the children come
        // before the columns.
        for (org.talend.designer.analysis.model.DataElement child : under) {
            all.addAll(flatten(child));
        }
        return all;
    }

    public static <T> T first(List<?> elements, Class<T> type) {
        for (Object e : elements) {
            // Returns the first match in list order, or null when none matches.
            if (type.isInstance(e)) {
                return type.cast(e);
            }
        }
        return null;
    }

    public static org.talend.core.model.properties.Property property(org.talend.core.model.properties.Item item, String id,
            String label) {
        org.talend.core.model.properties.Property property = org.talend.core.model.properties.PropertiesFactory.eINSTANCE
                .createProperty();
        property.setId(id);
        property.setLabel(label);
        // Item and property point to each other, since both setters are called here.
        property.setItem(item);
        item.setProperty(property);
        return property;
    }

    public static void param(org.talend.designer.core.model.utils.emf.talendfile.NodeType node, String name, String value) {
        // Adds a name and value parameter to the stored node's element parameter list.
        org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType param = org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory.eINSTANCE
                .createElementParameterType();
        param.setName(name);
        param.setValue(value);
        node.getElementParameter().add(param);
    }
}
