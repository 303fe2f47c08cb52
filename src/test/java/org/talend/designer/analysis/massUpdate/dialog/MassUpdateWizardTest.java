/*
 * Drives the mass-update wizard on a real SWT display: it saves two MySQL connections and three
 * jobs, opens the wizard on the source connection, picks the target, previews and applies, then
 * checks the stored jobs and the CSV report. A component switcher registered for the test accepts
 * tMysql components, and the repository view is replaced by one that yields null; both are shared
 * static state and are reset after each test. Two jobs reference the source connection and one
 * references another connection, so the test also checks that only the matching jobs are listed,
 * changed and reported. The pages are reached in order: source page with a target chosen, the page
 * after it, the preview, then the report shown after Apply.
 */
package org.talend.designer.analysis.massUpdate.dialog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.talend.core.model.metadata.builder.connection.ConnectionFactory;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.designer.analysis.LineageTestSupport;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryManager;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.analysis.i18n.Messages;
import org.talend.designer.core.IComponentSwitcher;
import org.talend.designer.core.SwitchComponentSupports;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;

import studio.host.Studio;

/** The mass-update wizard moving two stored jobs from one database connection to another (real display under Xvfb). */
class MassUpdateWizardTest {

    /**
     * Accepts a switch whenever the component name starts with tMysql, whatever the source, target
     * or palette, so the tMysqlInput nodes of the test jobs can be moved.
     */
    private final IComponentSwitcher sameKind = (source, target, component, palette) -> component.startsWith("tMysql");

    /**
     * Unregisters the switcher and clears the repository view after each test, since both live in
     * shared registries and would leak into later tests.
     */
    @AfterEach
    void tearDown() {
        SwitchComponentSupports.get().unregister(sameKind);
        RepositoryManager.setRepositoryView(null);
    }

    /**
     * Builds and saves a MySQL connection with a single table labelled orders, which the jobs'
     * schema references point to.
     */
    private static DatabaseConnectionItem connection(String id, String label) throws Exception {
        DatabaseConnectionItem item = PropertiesFactory.eINSTANCE.createDatabaseConnectionItem();
        DatabaseConnection connection = ConnectionFactory.eINSTANCE.createDatabaseConnection();
        connection.setDatabaseType("MySQL");
        connection.getTables().add(ConnectionFactory.eINSTANCE.createMetadataTable());
        connection.getTables().get(0).setLabel("orders");
        item.setConnection(connection);
        LineageTestSupport.property(item, id, label);
        // Saving places the item in the repository, where the wizard and the update look
        // connections and jobs up by id.
        ProxyRepositoryFactory.getInstance().save(item);
        return item;
    }

    /** A stored job whose tMysqlInput takes its connection and its schema from the repository connection. */
    private static ProcessItem job(String id, String label, String connectionId) throws Exception {
        ProcessItem item = PropertiesFactory.eINSTANCE.createProcessItem();
        ProcessType process = TalendFileFactory.eINSTANCE.createProcessType();
        NodeType node = TalendFileFactory.eINSTANCE.createNodeType();
        node.setComponentName("tMysqlInput");
        LineageTestSupport.param(node, "UNIQUE_NAME", "tMysqlInput_1");
        // Both the property and the schema of the node are set to REPOSITORY, so the update has
        // two references to rewrite.
        LineageTestSupport.param(node, "PROPERTY:PROPERTY_TYPE", "REPOSITORY");
        LineageTestSupport.param(node, "PROPERTY:REPOSITORY_PROPERTY_TYPE", connectionId);
        LineageTestSupport.param(node, "SCHEMA:SCHEMA_TYPE", "REPOSITORY");
        // The schema reference is the connection id plus " - orders": "mu_src" gives "mu_src -
        // orders".
        LineageTestSupport.param(node, "SCHEMA:REPOSITORY_SCHEMA_TYPE", connectionId + " - orders");
        // The node's own schema is named after its unique name and labelled like the table, as a
        // repository-bound schema copy would be.
        org.talend.designer.core.model.utils.emf.talendfile.MetadataType schema = TalendFileFactory.eINSTANCE.createMetadataType();
        schema.setName("tMysqlInput_1");
        schema.setLabel("orders");
        node.getMetadata().add(schema);
        process.getNode().add(node);
        item.setProcess(process);
        LineageTestSupport.property(item, id, label);
        ProxyRepositoryFactory.getInstance().save(item);
        return item;
    }

    /**
     * Returns the value of PROPERTY:REPOSITORY_PROPERTY_TYPE on the job's first node, or null when
     * that parameter is absent; only the first node is read because each test job has one.
     */
    private static String repositoryValue(ProcessItem job) {
        for (Object p : job.getProcess().getNode().get(0).getElementParameter()) {
            if ("PROPERTY:REPOSITORY_PROPERTY_TYPE".equals(((ElementParameterType) p).getName())) {
                return ((ElementParameterType) p).getValue();
            }
        }
        return null;
    }

    /**
     * Depth-first search of the widget tree for the first Button whose text equals the given text;
     * returns null if none matches.
     */
    private static Button find(Composite parent, String text) {
        for (Control child : parent.getChildren()) {
            if (child instanceof Button && text.equals(((Button) child).getText())) {
                return (Button) child;
            }
            // Only Composites are descended into; other controls have no children to search.
            Button found = child instanceof Composite ? find((Composite) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void movesTwoJobsToTheChosenConnection() throws Exception {
        Studio.start();
        Display display = Display.getDefault();
        SwitchComponentSupports.get().register(sameKind);
        // The repository view is set to a supplier that yields null, so code asking for the view
        // gets no view instead of a live workbench part.
        RepositoryManager.setRepositoryView(() -> null);
        DatabaseConnectionItem source = connection("mu_src", "orders_db");
        DatabaseConnectionItem target = connection("mu_tgt", "orders_db_copy");
        ProcessItem job1 = job("mu_job1", "load_orders", "mu_src");
        ProcessItem job2 = job("mu_job2", "sum_orders", "mu_src");
        // This job points at a connection that was never saved; it is put in the impacted list
        // anyway to check that the wizard skips jobs not bound to the source.
        ProcessItem other = job("mu_job3", "other", "another_connection");

        // Source and target are siblings under one folder; the test expects the target combo to
        // offer only the target's label, not the source's.
        RepositoryNode folder = new RepositoryNode(null, null, ENodeType.SIMPLE_FOLDER);
        RepositoryNode sourceNode = new RepositoryNode(new RepositoryViewObject(source.getProperty()), folder,
                ENodeType.REPOSITORY_ELEMENT);
        RepositoryNode targetNode = new RepositoryNode(new RepositoryViewObject(target.getProperty()), folder,
                ENodeType.REPOSITORY_ELEMENT);
        folder.getChildren().add(sourceNode);
        folder.getChildren().add(targetNode);
        // The map keys the source node to every job given as impacted, including the unrelated
        // one.
        Map<IRepositoryNode, List<IRepositoryViewObject>> impacted = new HashMap<>();
        impacted.put(sourceNode, Arrays.asList(new RepositoryViewObject(job1.getProperty()),
                new RepositoryViewObject(job2.getProperty()), new RepositoryViewObject(other.getProperty())));

        MassUpdateWizard wizard = new MassUpdateWizard(sourceNode, impacted);
        MassUpdateWizardDialog dialog = new MassUpdateWizardDialog(new Shell(display), wizard);
        // Without this, open() would block in the event loop and the test could not drive the
        // dialog.
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            // first page: nothing chosen yet
            MassUpdateSourceDBWizardPage sourcePage = (MassUpdateSourceDBWizardPage) dialog.getCurrentPage();
            // Before a target is chosen the page reports the noTarget message and is incomplete,
            // so Finish is disabled.
            assertEquals(Messages.getString("MassUpdateSourceDBWizardPage.noTarget"), sourcePage.getErrorMessage());
            assertFalse(sourcePage.isPageComplete());
            assertFalse(wizard.canFinish());

            assertArrayEquals(new String[] { "orders_db_copy" }, sourcePage.getTargetCombo().getItems());
            sourcePage.getTargetCombo().select(0);
            // select() alone fires no Selection event in SWT, so the event is sent by hand to run
            // the page's listener.
            sourcePage.getTargetCombo().notifyListeners(SWT.Selection, new Event());
            assertNull(sourcePage.getErrorMessage());
            assertTrue(sourcePage.isPageComplete());
            // The chosen combo entry is resolved back to the target repository node.
            assertEquals(targetNode, wizard.getTargetNode());

            // The page after the source page is shown first, so its next page can then be taken
            // from the current page and shown.
            dialog.showPage(sourcePage.getNextPage());
            MassUpdatePreviewWizardPage previewPage = (MassUpdatePreviewWizardPage) dialog.getCurrentPage().getNextPage();
            dialog.showPage(previewPage);
            // Only the two jobs bound to mu_src are listed; the job on another_connection is left
            // out.
            assertArrayEquals(new String[] { "load_orders", "sum_orders" }, previewPage.getJobLabels());
            assertTrue(wizard.canFinish());

            // Apply: the update runs in the host's workspace and the report page shows its report
            Button apply = find(dialog.getShell(), Messages.getString("MassUpdateWizard.btn.apply"));
            // The Apply button's listener runs the update synchronously, so the stored models can
            // be checked right after.
            apply.notifyListeners(SWT.Selection, new Event());
            assertEquals("mu_tgt", repositoryValue(job1));
            assertEquals("mu_tgt", repositoryValue(job2));
            // The unrelated job keeps its reference, showing that the update touches only jobs
            // bound to the source connection.
            assertEquals("another_connection", repositoryValue(other));
            MassUpdateReportWizardPage reportPage = (MassUpdateReportWizardPage) dialog.getCurrentPage();
            File report = reportPage.getReportFile();
            // The report is written in the report/massUpdate folder under the workspace root
            // location.
            assertEquals(ResourcesPlugin.getWorkspace().getRoot().getLocation().append("report/massUpdate").toFile(),
                    report.getParentFile());
            // The report is CSV with a header and one row per updated component: job label,
            // component unique name, status.
            assertEquals(Arrays.asList("Job,Component,Status", "load_orders,tMysqlInput_1,Updated",
                    "sum_orders,tMysqlInput_1,Updated"), Files.readAllLines(report.toPath()));
            assertTrue(reportPage.isPageComplete());
        } finally {
            // Closing in finally disposes the dialog even when an assertion fails, so the shell
            // does not stay open for later tests.
            dialog.close();
        }
    }
}
