/*
 * Tests the SAP mapper component on hand-built connections and metadata. It checks how the
 * component's EMF data follows input connections and schema changes, how the generation manager
 * turns table entries into SQL and aliases, how problems are reported, that the EMF data survives
 * an XMI round trip, and that the dialog returns on OK. The helpers build string-typed columns and
 * connections and look tables and entries up by name. getMapperMain() is called once inputs and
 * outputs exist, and buildInternalMapperModel() after expressions are edited and before SQL,
 * aliases or problems are read.
 */
package org.talend.designer.sapelt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.talend.core.model.components.IODataComponent;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.process.AbstractConnection;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.context.JobContextParameter;
import org.talend.core.model.process.Problem;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.sapelt.converter.EmfMapperDataHelper;
import org.talend.designer.sapelt.model.emf.sapelt.AdditionalClause;
import org.talend.designer.sapelt.model.emf.sapelt.InputTable;
import org.talend.designer.sapelt.model.emf.sapelt.OutputTable;
import org.talend.designer.sapelt.model.emf.sapelt.SapEltData;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltFactory;
import org.talend.designer.sapelt.model.emf.sapelt.TableEntry;

import studio.host.Studio;

class SAPMapComponentTest {

    /**
     * Takes the column arguments in pairs: even index is the label, odd index the database column
     * name, so ("id", "ID", "name", "NAME") gives two columns. An odd count fails at i + 1 with an
     * index error.
     */
    static IMetadataTable table(String name, String... labelAndDbName) {
        MetadataTable table = new MetadataTable();
        table.setTableName(name);
        for (int i = 0; i < labelAndDbName.length; i += 2) {
            MetadataColumn column = new MetadataColumn();
            column.setLabel(labelAndDbName[i]);
            column.setOriginalDbColumnName(labelAndDbName[i + 1]);
            column.setTalendType("id_String");
            table.getListColumns().add(column);
        }
        return table;
    }

    /**
     * The empty anonymous body is what makes an AbstractConnection instance. Name and unique name
     * are the same, and the line style is TABLE whatever the connector name.
     */
    static AbstractConnection connection(String name, String connector, IMetadataTable table) {
        AbstractConnection connection = new AbstractConnection() {
        };
        connection.setName(name);
        connection.setUniqueName(name);
        connection.setConnectorName(connector);
        connection.setLineStyle(EConnectionType.TABLE);
        connection.setMetadataTable(table);
        return connection;
    }

    /**
     * get() throws when no entry has that name, so a misspelled column fails the test immediately.
     */
    static TableEntry entry(AbstractTableHolder holder, String name) {
        return holder.table.getTableEntries().stream().filter(e -> name.equals(e.getName())).findFirst().get();
    }

    /**
     * Wraps either an input or an output table so that entry() works for both kinds.
     */
    record AbstractTableHolder(org.talend.designer.sapelt.model.emf.sapelt.AbstractTable table) {
    }

    static AbstractTableHolder in(SAPMapComponent component, String name) {
        return new AbstractTableHolder(component.getExternalEmfData().getInputTables().stream()
                .filter(t -> name.equals(t.getName())).findFirst().get());
    }

    static AbstractTableHolder out(SAPMapComponent component, String name) {
        return new AbstractTableHolder(component.getExternalEmfData().getOutputTables().stream()
                .filter(t -> name.equals(t.getName())).findFirst().get());
    }

    /** A component fed by row1 (ID, NAME) with an output "out" (id, name). */
    static SAPMapComponent simple() {
        SAPMapComponent component = new SAPMapComponent();
        component.getIncomingConnections().add(connection("row1", "TABLE", table("row1", "id", "ID", "name", "NAME")));
        component.getMetadataList().add(table("out", "id", "ID", "name", "NAME"));
        // After this call the EMF data has a "row1" input table and an "out" output table, which
        // the tests look up by name.
        component.getMapperMain();
        return component;
    }

    @Test
    void buildSqlJoinsTwoInputsWithFilterAndContext() {
        // Takes the component registered under "studio.host.externalComponent" instead of
        // constructing one, which also starts the studio.
        SAPMapComponent component = (SAPMapComponent) Studio.start().getExtensions("studio.host.externalComponent")
                .stream().filter(c -> c instanceof SAPMapComponent).findFirst().get();
        JobContextParameter minDate = new JobContextParameter();
        minDate.setName("minDate");
        minDate.setValue("20240101");
        Process process = new Process(null);
        // Puts minDate into the default context, so the filter expression context.minDate refers
        // to a defined parameter.
        process.getContextManager().getDefaultContext().getContextParameterList().add(minDate);
        component.setProcess(process);
        component.getIncomingConnections().add(connection("VBAK", "TABLE", table("VBAK", "vbeln", "VBELN", "erdat", "ERDAT")));
        component.getIncomingConnections().add(connection("VBAP", "TABLE", table("VBAP", "vbeln", "VBELN", "matnr", "MATNR")));
        component.getMetadataList().add(table("out", "order", "ORDER", "material", "MATERIAL"));
        component.getMapperMain();

        TableEntry key = entry(in(component, "VBAP"), "vbeln");
        // The join flag on VBAP.vbeln produces "INNER JOIN VBAP ON VBAP~VBELN = VBAK~VBELN". The
        // unflagged VBAK.erdat condition below becomes a WHERE term instead.
        key.setJoin(true);
        key.setOperator("=");
        key.setExpression("VBAK~VBELN");
        TableEntry filter = entry(in(component, "VBAK"), "erdat");
        filter.setOperator(">=");
        // A context expression is spliced into the SQL as Java code, closing and reopening the
        // string literal: " +context.minDate+ ".
        filter.setExpression("context.minDate");
        entry(out(component, "out"), "order").setExpression("VBAK~VBELN");
        entry(out(component, "out"), "material").setExpression("VBAP~MATNR");
        AdditionalClause where = SapeltFactory.eINSTANCE.createAdditionalClause();
        where.setFilterType("WHERE_FILTER");
        where.setExpression("VBAP~MATNR LIKE 'A%'");
        ((OutputTable) out(component, "out").table()).getAdditionalClauses().add(where);
        component.getMapperMain().buildInternalMapperModel();

        // The expected value is itself a Java string literal, with its quotes, newlines and
        // five-space indents. The extra WHERE_FILTER clause is joined to the column filter with
        // AND, and alias 0 is null because no input column is repeated.
        assertEquals("\"SELECT\n     VBAK~VBELN VBAP~MATNR \n     FROM VBAK \n     INNER JOIN VBAP\n     ON VBAP~VBELN = VBAK~VBELN "
                + "\n     WHERE VBAK~ERDAT >= \" +context.minDate+ \"  AND\n     VBAP~MATNR LIKE 'A%' \n     \"",
                component.getGenerationManager().buildSql("out"));
        assertEquals(null, component.getGenerationManager().getAlias("out", 0));
    }

    @Test
    void aliasWhenOneInputColumnFeedsTwoOutputs() {
        // Both outputs take row1~ID, so each select item is followed by its output name, and the
        // second one gets the alias "name".
        SAPMapComponent component = simple();
        entry(out(component, "out"), "id").setExpression("row1~ID");
        entry(out(component, "out"), "name").setExpression("row1~ID");
        component.getMapperMain().buildInternalMapperModel();
        assertEquals("row1~ID id row1~ID name ", component.getGenerationManager().getSelectStatement("out"));
        assertEquals("name", component.getGenerationManager().getAlias("out", 1));
    }

    @Test
    void renameInputConnectionRewritesExpressions() {
        // Only rebuildEmfMapperData is used here, so the rename has to work on the EMF data alone.
        SAPMapComponent component = new SAPMapComponent();
        AbstractConnection row1 = connection("row1", "TABLE", table("row1", "id", "ID", "name", "NAME"));
        component.getIncomingConnections().add(row1);
        component.getMetadataList().add(table("out", "id", "ID", "name", "NAME"));
        EmfMapperDataHelper.rebuildEmfMapperData(component);
        entry(out(component, "out"), "id").setExpression("row1~ID + row1 ~ NAME + xrow1~ID");
        // the host renames the link, then tells the node (no mapper built yet)
        row1.setName("row9");
        component.renameInputConnection("row1", "row9");
        assertEquals("row9", component.getExternalEmfData().getInputTables().get(0).getName());
        // Worked case: "row1~ID + row1 ~ NAME + xrow1~ID" becomes "row9~ID + row9 ~ NAME +
        // xrow1~ID". Spaces around ~ still match, but "xrow1", a longer name ending in row1, is
        // left alone.
        assertEquals("row9~ID + row9 ~ NAME + xrow1~ID", entry(out(component, "out"), "id").getExpression());
    }

    @Test
    void schemaChangesAreFollowed() {
        SAPMapComponent component = simple();
        entry(out(component, "out"), "id").setExpression("row1~ID");
        AbstractConnection row1 = (AbstractConnection) component.getIncomingConnections().get(0);
        // The new schema renames id's database column from ID to CUST_ID and adds city.
        // Expressions that used row1~ID are rewritten to the new database name, and the entries
        // follow the new column order.
        IMetadataTable changed = table("row1", "id", "CUST_ID", "name", "NAME", "city", "CITY");
        component.metadataInputChanged(new IODataComponent(row1, changed), "row1");
        assertEquals("row1~CUST_ID", entry(out(component, "out"), "id").getExpression());
        assertEquals(List.of("id", "name", "city"), in(component, "row1").table().getTableEntries().stream()
                .map(TableEntry::getName).collect(Collectors.toList()));
        assertEquals("CUST_ID", entry(in(component, "row1"), "id").getOriginalColumn());

        AbstractConnection outLink = connection("out", "FLOW", component.getMetadataList().get(0));
        // An output link carrying only id shrinks "out" to one entry. Both change lists record the
        // changed table by name.
        component.metadataOutputChanged(new IODataComponent(outLink, table("out", "id", "ID")), "out");
        assertEquals(List.of("out"), component.getOutputSchemaChanges());
        assertEquals(List.of("row1"), component.getInputSchemaChanges());
        assertEquals(1, out(component, "out").table().getTableEntries().size());
    }

    @Test
    void problemsNameUnknownColumns() {
        SAPMapComponent component = simple();
        entry(out(component, "out"), "id").setExpression("row1~ID");
        entry(out(component, "out"), "name").setExpression("row1~NOPE");
        // Only the unknown column row1~NOPE is reported; the valid row1~ID adds no problem.
        component.getMapperMain().buildInternalMapperModel();
        List<Problem> problems = component.getProblems();
        assertEquals(1, problems.size());
        assertTrue(problems.get(0).getDescription().contains("row1~NOPE"), problems.get(0).getDescription());
    }

    @Test
    void rebuildAlignsTablesWithConnections() {
        // Starts with stale EMF data: input tables "gone" and "A" with INNER_JOIN, where A holds
        // entries y, stale and x whose expressions are their name plus "!".
        SAPMapComponent component = new SAPMapComponent();
        SapEltData data = component.getExternalEmfData();
        for (String name : new String[] { "gone", "A" }) {
            InputTable table = SapeltFactory.eINSTANCE.createInputTable();
            table.setName(name);
            table.setJoinType("INNER_JOIN");
            data.getInputTables().add(table);
        }
        for (String name : new String[] { "y", "stale", "x" }) {
            TableEntry entry = SapeltFactory.eINSTANCE.createTableEntry();
            entry.setName(name);
            entry.setExpression(name + "!");
            data.getInputTables().get(1).getTableEntries().add(entry);
        }
        component.getIncomingConnections().add(connection("A", "TABLE", table("A", "x", "X", "y", "Y")));
        component.getIncomingConnections().add(connection("B", "TABLE", table("B", "z", "Z")));
        component.getIncomingConnections().add(connection("C", "FLOW", table("C", "w", "W")));
        // Worked result: "gone" is removed, B is added and C, whose connector is FLOW, gets no
        // table. A's join type is reset to NO_JOIN, and its entries are reordered to the schema
        // order x, y with their expressions kept, while "stale" is dropped.
        EmfMapperDataHelper.rebuildEmfMapperData(component);

        assertEquals(List.of("A", "B"), data.getInputTables().stream().map(InputTable::getName).collect(Collectors.toList()));
        assertEquals("NO_JOIN", data.getInputTables().get(0).getJoinType());
        assertEquals(List.of("x!", "y!"), data.getInputTables().get(0).getTableEntries().stream()
                .map(TableEntry::getExpression).collect(Collectors.toList()));
    }

    @Test
    void emfModelSavedAndLoaded() throws Exception {
        SAPMapComponent component = simple();
        entry(out(component, "out"), "id").setExpression("row1~ID");
        entry(in(component, "row1"), "id").setJoin(true);
        AdditionalClause other = SapeltFactory.eINSTANCE.createAdditionalClause();
        other.setFilterType("OTHER_FILTER");
        other.setExpression("ORDER BY row1~ID");
        ((OutputTable) out(component, "out").table()).getAdditionalClauses().add(other);

        // Saves the EMF data to XMI in memory and loads it into a second resource.
        // EcoreUtil.equals compares the two object trees, and on failure the message shows the
        // XML.
        Resource saved = new XMIResourceImpl(URI.createURI("sapelt.xmi"));
        saved.getContents().add(component.getExternalEmfData());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        saved.save(bytes, null);
        Resource loaded = new XMIResourceImpl(URI.createURI("sapelt.xmi"));
        loaded.load(new ByteArrayInputStream(bytes.toByteArray()), null);

        assertTrue(EcoreUtil.equals(component.getExternalEmfData(), loaded.getContents().get(0)), bytes.toString());
    }

    @Test
    void openShowsTheMapperUntilOk() {
        SAPMapComponent component = simple();
        Display display = Display.getDefault();
        // open() blocks in its own event loop, so the OK click is queued with timerExec and runs
        // on the UI thread after 200 ms. It clicks only the first direct child button labelled OK,
        // then returns.
        display.timerExec(200, () -> {
            for (Shell shell : display.getShells()) {
                for (Control control : shell.getChildren()) {
                    if (control instanceof Button && "OK".equals(((Button) control).getText())) {
                        control.notifyListeners(SWT.Selection, null);
                        return;
                    }
                }
            }
        });
        assertEquals(SWT.OK, component.open(display));
    }
}
