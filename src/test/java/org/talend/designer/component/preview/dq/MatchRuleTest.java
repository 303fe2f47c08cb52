/*
 * Tests tMatchGroup's match-rule support inside a Studio that is started once for the class.
 * matchGroupNode saves a new job to the repository under a numbered property name, reloads it
 * through ProcessEditorInput, and adds one rule to the loaded node's MatchingData. The tests use
 * that node to check that the clone is a deep copy, that blocking settings are copied undoably,
 * the block-profile data node, the SWT dialogs and composite, and a save and load round trip of
 * MatchingData through the registered resource factory. The UI tests run on the default Display
 * and press OK by sending a Selection event to the button whose label matches.
 */
package org.talend.designer.component.preview.dq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.component.preview.dq.shadow.MatchGroupNodeUtils;
import org.talend.designer.component.preview.dq.shadow.ViewBlockProfileDataMain;
import org.talend.designer.component.preview.dq.ui.composite.TMatchGroupComponentComposite;
import org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog;
import org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleMRDialog;
import org.talend.designer.component.preview.shadow.FakeNode;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.ui.editor.ProcessEditorInput;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodePart;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.mapreduce.MapReduceTestModel;
import org.talend.designer.tdqmatching.JoinkeyRecord;
import org.talend.designer.tdqmatching.MatchingData;
import org.talend.designer.tdqmatching.RuleMatcher;
import org.talend.designer.tdqmatching.TDQMatchingFactory;
import org.talend.designer.runprocess.ProcessorUtilities;
import org.talend.designer.tdqmatching.util.TDQMatchingSwitch;

import studio.host.Studio;

/** tMatchGroup's match rules: cloning, copying blocking settings, the dialog, the saved model. */
class MatchRuleTest {

    static Studio studio;

    /**
     * Static, so it keeps counting across every call in the class and gives each saved job its own
     * name: match1, match2 and so on.
     */
    static int jobs;

    @BeforeAll
    static void start() {
        studio = Studio.start();
    }

    /** The tMatchGroup node of a saved job as the job editor loads it, given the blocking and key tables and a rule. */
    static Node matchGroupNode() throws Exception {
        // Builds the job as an EMF ProcessType with one tMatchGroup node. Its interval is 0.8 and
        // its schema parameter is s.
        ProcessType job = TalendFileFactory.eINSTANCE.createProcessType();
        job.getNode().add(MapReduceTestModel.node("tMatchGroup", "tMatchGroup_1", MatchGroupNodeUtils.PARAM_INTERVAL, "0.8",
                MatchGroupNodeUtils.PARAM_SCHEMA, "s"));
        // The blocking definition table has one row, INPUT_COLUMN=city, and the join key table is
        // added with no rows.
        job.getNode().get(0).getElementParameter().add(MapReduceTestModel.table(MatchGroupNodeUtils.PARAM_BLOCKING_DEFINITION,
                "INPUT_COLUMN", "city"));
        job.getNode().get(0).getElementParameter().add(MapReduceTestModel.table(MatchGroupNodeUtils.PARAM_JOIN_KEY));
        ProcessItem item = PropertiesFactory.eINSTANCE.createProcessItem();
        // The prefix increment means the first name is match1, not match0.
        item.setProperty(BigDataTestModel.property("match" + ++jobs));
        // Sets the property's pointer back to its item so that the pair is consistent when saved.
        item.getProperty().setItem(item);
        item.setProcess(job);
        ProxyRepositoryFactory.getInstance().save(item);
        // The job has exactly one node, so index 0 is the tMatchGroup node as the editor loads it.
        Node node = (Node) new ProcessEditorInput(item, true).getLoadedProcess().getGraphicalNodes().get(0);
        // The rule is added to the loaded node's external data, after the save.
        MatchingData data = (MatchingData) node.getExternalNode().getExternalEmfData();
        RuleMatcher matcher = TDQMatchingFactory.eINSTANCE.createRuleMatcher();
        matcher.setName("Rule 1");
        JoinkeyRecord key = TDQMatchingFactory.eINSTANCE.createJoinkeyRecord();
        key.setInputColumn("name");
        key.setMatchingType("JARO_WINKLER");
        matcher.getJoinkeyRecords().add(key);
        // The THRESHOLD value 0.9 is read again by the clone and resource tests.
        matcher.getMatchParameters().put("THRESHOLD", "0.9");
        data.getRuleMatchers().add(matcher);
        return node;
    }

    @Test
    void cloneIsADeepCopyOfTheMatchingData() throws Exception {
        Node node = matchGroupNode();
        Node clone = MatchGroupNodeUtils.cloneMatchGroupNode(node);
        assertTrue(clone instanceof FakeNode);
        MatchingData source = (MatchingData) node.getExternalNode().getExternalEmfData();
        MatchingData copy = (MatchingData) clone.getExternalNode().getExternalEmfData();
        // The copy is a different object, yet EcoreUtil.equals finds it structurally equal.
        assertNotSame(source, copy);
        assertTrue(EcoreUtil.equals(source, copy));
        // Changes a nested join key and a map value on the copy only. The source keeps name and
        // 0.9, which shows that the nested objects were copied too.
        copy.getRuleMatchers().get(0).getJoinkeyRecords().get(0).setInputColumn("email");
        copy.getRuleMatchers().get(0).getMatchParameters().put("THRESHOLD", "0.5");
        assertEquals("name", source.getRuleMatchers().get(0).getJoinkeyRecords().get(0).getInputColumn());
        assertEquals("0.9", source.getRuleMatchers().get(0).getMatchParameters().get("THRESHOLD"));
    }

    @Test
    void blockingSettingsAreCopiedUndoably() throws Exception {
        Node source = matchGroupNode();
        source.getElementParameter(MatchGroupNodeUtils.PARAM_INTERVAL).setValue("0.5");
        source.getElementParameter(MatchGroupNodeUtils.PARAM_SCHEMA).setValue("other");
        Node target = matchGroupNode();
        // Copies from source to target. The interval 0.5 is carried over, but the schema parameter
        // keeps the target's own value s.
        MatchGroupNodeUtils.copyNodeProperties(source, target);
        assertEquals("0.5", target.getElementParameter(MatchGroupNodeUtils.PARAM_INTERVAL).getValue());
        assertEquals("s", target.getElementParameter(MatchGroupNodeUtils.PARAM_SCHEMA).getValue());
        ((Process) target.getProcess()).getCommandStack().undo();
        ((Process) target.getProcess()).getCommandStack().undo();
        ((Process) target.getProcess()).getCommandStack().undo();
        // The three undos leave the target's command stack with nothing to undo and bring the
        // interval back to 0.8.
        assertEquals("0.8", target.getElementParameter(MatchGroupNodeUtils.PARAM_INTERVAL).getValue());
        assertFalse(((Process) target.getProcess()).getCommandStack().canUndo());
    }

    @Test
    void blockProfileNodeGetsTheBlockingSettings() throws Exception {
        Node node = matchGroupNode();
        // The block-profile data node receives the interval and the blocking table. The table is
        // read back as a list of column-to-value maps.
        org.talend.core.model.process.INode data = new ViewBlockProfileDataMain(node, node.getProcess()).getDataNode();
        assertEquals("0.8", data.getElementParameter(MatchGroupNodeUtils.PARAM_INTERVAL).getValue());
        assertEquals(List.of(Map.of("INPUT_COLUMN", "city")), data.getElementParameter(MatchGroupNodeUtils.PARAM_BLOCKING_DEFINITION).getValue());
    }

    @Test
    void matchRuleDialogEditsACloneAndOkCopiesItBack() throws Exception {
        Display display = Display.getDefault();
        Node node = matchGroupNode();
        ConfigureMatchRuleMRDialog dialog = new ConfigureMatchRuleMRDialog(null, node, new ArrayList<String[]>(),
                new ConfigureMatchRuleAction(node));
        // Without blocking, open() returns at once and the test can inspect and click the dialog's
        // widgets itself.
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            TMatchGroupComponentComposite composite = (TMatchGroupComponentComposite) dialog.getRuleFolderParentComposite()
                    .getData("matchGroupComponentComposite");
            // The rule folder is found through the composite stored under the key
            // matchGroupComponentComposite, and it is the dialog's configuration folder.
            assertSame(composite.getRuleFolder(), dialog.getConfigurationFolder());
            assertEquals("Rule 1", composite.getRuleFolder().getItem(0).getText());
            // The sash weights are reduced to tenths, so a 60:40 split compares as 6,4.
            assertArrayEquals(new int[] { 6, 4 }, weights((SashForm) composite.getChildren()[0]));
            // Each rule tab's control is a table of join keys. Row 0, column 0 holds the key's
            // input column.
            Table keys = (Table) composite.getRuleFolder().getItem(0).getControl();
            assertEquals("name", keys.getItem(0).getText(0));
            // the user's edit lands on the clone only
            Node fake = composite.getCurrentFakeNode();
            ((MatchingData) fake.getExternalNode().getExternalEmfData()).getRuleMatchers().get(0).setName("Names");
            fake.getElementParameter(MatchGroupNodeUtils.PARAM_INTERVAL).setValue("0.7");
            assertEquals("Rule 1", ((MatchingData) node.getExternalNode().getExternalEmfData()).getRuleMatchers().get(0).getName());
            org.eclipse.swt.widgets.Button ok = find(dialog.getShell());
            // Sends the Selection event that a click would. If no OK button were found, find would
            // return null and this line would throw.
            ok.notifyListeners(SWT.Selection, new Event());
        } finally {
            // The shell is disposed here in case the dialog is still open, for example when an
            // assertion failed before OK.
            if (dialog.getShell() != null && !dialog.getShell().isDisposed()) {
                dialog.getShell().dispose();
            }
        }
        // After OK, both the rule name and the interval have been copied from the clone back to
        // the original node.
        assertEquals("Names", ((MatchingData) node.getExternalNode().getExternalEmfData()).getRuleMatchers().get(0).getName());
        assertEquals("0.7", node.getElementParameter(MatchGroupNodeUtils.PARAM_INTERVAL).getValue());
        // Drains pending UI events so they are not carried into the next test.
        while (display.readAndDispatch()) {
        }
    }

    @Test
    void configureActionShowsTheRowsThePreviewJobSends() throws Exception {
        Node node = matchGroupNode();
        // The node gets a name and city schema, which matches the last two fields of the rows the
        // job writes.
        MetadataTable schema = new MetadataTable();
        schema.getListColumns().add(new MetadataColumn("name", "id_String", true));
        schema.getListColumns().add(new MetadataColumn("city", "id_String", true));
        node.getMetadataList().add(schema);
        int port;
        // Binding port 0 on loopback lets the OS choose a free port, which is read and then
        // released when the socket closes.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        // The port is set as a system property for the length of action.run() and cleared in the
        // finally block.
        System.setProperty("preview.socket.port", String.valueOf(port));
        // the preview job as the code generator built it: it writes its rows to the preview socket
        ProcessorUtilities.setCommandLine("ViewBlockProfile_Data", "bash", "-c",
                "printf '1|Ann|Paris\\n2|Anne|Paris\\n' > /dev/tcp/127.0.0.1/" + port);
        // Looks up the action among the studio's registered node actions instead of creating one
        // directly.
        ConfigureMatchRuleAction action = (ConfigureMatchRuleAction) studio.getExtensions("studio.host.nodeAction").stream()
                .filter(ConfigureMatchRuleAction.class::isInstance).findFirst().get();
        NodePart part = new NodePart();
        part.setModel(node);
        // Selects the node's edit part so that update() can enable the action for a tMatchGroup
        // node.
        JobletTestSupport.select(action, part);
        action.update();
        assertTrue(action.isEnabled());
        List<Object> seen = new ArrayList<>();
        // Queued on the UI thread before run(). When it runs, it records data from each visible
        // ConfigureMatchRuleDialog shell and then presses its OK button.
        Display.getDefault().asyncExec(() -> {
            for (Shell shell : Display.getDefault().getShells()) {
                if (shell.getData() instanceof ConfigureMatchRuleDialog dialog && shell.isVisible()) {
                    // the dialog shows the rules of the node's external node and the rows the preview job sent
                    TMatchGroupComponentComposite composite = (TMatchGroupComponentComposite) dialog.getConfigurationFolder()
                            .getSelection().getData(ConfigureMatchRuleDialog.MATCH_GROUP_COMPOSITE);
                    seen.add(composite.getRuleFolder().getItem(0).getText());
                    seen.add(viewData(dialog));
                    find(shell).notifyListeners(SWT.Selection, new Event());
                }
            }
        });
        try {
            action.run();
        } finally {
            System.clearProperty("preview.socket.port");
        }
        // Expects exactly one rule name followed by one table. Each row the job wrote, such as
        // 1|Ann|Paris, is split on | into 1, Ann, Paris.
        assertEquals(List.of("Rule 1", List.of(List.of("1", "Ann", "Paris"), List.of("2", "Anne", "Paris"))), seen);
        assertEquals(org.eclipse.jface.window.Window.OK, action.getDialogState());
    }

    @Test
    void compositeShowsTheBlockingDefinition() throws Exception {
        Shell shell = new Shell(Display.getDefault());
        try {
            TMatchGroupComponentComposite composite = new TMatchGroupComponentComposite(shell, SWT.NONE,
                    MatchGroupNodeUtils.cloneMatchGroupNode(matchGroupNode()));
            // A bare composite splits 7:3, while the same composite inside the MR dialog split 6:4
            // earlier.
            assertArrayEquals(new int[] { 7, 3 }, weights((SashForm) composite.getChildren()[0]));
            assertEquals("city", composite.getBlockingViewer().getTable().getItem(0).getText(0));
        } finally {
            shell.dispose();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<List<String>> viewData(ConfigureMatchRuleDialog dialog) {
        try {
            java.lang.reflect.Field field = ConfigureMatchRuleDialog.class.getDeclaredField("viewData");
            field.setAccessible(true);
            // List.of rejects null elements, so a row containing a null cell would throw here.
            return ((List<String[]>) field.get(dialog)).stream().map(List::of).collect(java.util.stream.Collectors.toList());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Scales only the first two weights to tenths and rounds them. For example, 700 and 300 give 7
     * and 3, and 333 and 667 give 3 and 7.
     */
    private static int[] weights(SashForm sash) {
        int[] w = sash.getWeights();
        int total = w[0] + w[1];
        return new int[] { Math.round(w[0] * 10f / total), Math.round(w[1] * 10f / total) };
    }

    /**
     * Searches the control tree depth first for a Button whose text equals the JFace OK label. It
     * returns the first match, or null when there is none.
     */
    private static org.eclipse.swt.widgets.Button find(org.eclipse.swt.widgets.Composite root) {
        for (org.eclipse.swt.widgets.Control c : root.getChildren()) {
            if (c instanceof org.eclipse.swt.widgets.Button
                    && org.eclipse.jface.dialogs.IDialogConstants.OK_LABEL.equals(((org.eclipse.swt.widgets.Button) c).getText())) {
                return (org.eclipse.swt.widgets.Button) c;
            }
            if (c instanceof org.eclipse.swt.widgets.Composite) {
                org.eclipse.swt.widgets.Button b = find((org.eclipse.swt.widgets.Composite) c);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    void matchingResourceIsSavedAndLoadedThroughTheRegisteredFactory() throws Exception {
        // Takes the first contribution to EMF's extension parser point. Its type attribute is the
        // file extension and its class attribute creates the resource factory.
        IConfigurationElement parser = studio.getRegistry().getConfigurationElementsFor("org.eclipse.emf.ecore.extension_parser")[0];
        ResourceSetImpl set = new ResourceSetImpl();
        set.getResourceFactoryRegistry().getExtensionToFactoryMap().put(parser.getAttribute("type"),
                parser.createExecutableExtension("class"));
        // The temp file gets a .tdqmatching extension so that it can be matched to a registered
        // factory.
        File file = Files.createTempFile("match", ".tdqmatching").toFile();
        MatchingData data = (MatchingData) matchGroupNode().getExternalNode().getExternalEmfData();
        Resource out = set.createResource(URI.createFileURI(file.getPath()));
        out.getContents().add(data);
        out.save(null);
        // Loads through a second resource set with the same factory map, so the data is parsed
        // from the file and not returned from the first set.
        Resource in = new ResourceSetImpl() {
            {
                getResourceFactoryRegistry().getExtensionToFactoryMap().putAll(set.getResourceFactoryRegistry().getExtensionToFactoryMap());
            }
        }.getResource(URI.createFileURI(file.getPath()), true);
        MatchingData loaded = (MatchingData) in.getContents().get(0);
        assertEquals("name", loaded.getRuleMatchers().get(0).getJoinkeyRecords().get(0).getInputColumn());
        assertEquals("0.9", loaded.getRuleMatchers().get(0).getMatchParameters().get("THRESHOLD"));

        // doSwitch dispatches on the object's EMF class. A class whose case is not overridden here
        // falls through to defaultCase, as the join key record does below.
        TDQMatchingSwitch<String> names = new TDQMatchingSwitch<String>() {

            public String caseRuleMatcher(RuleMatcher object) {
                return "matcher";
            }

            public String caseMatchParameter(Map.Entry<String, Object> object) {
                return "parameter " + object.getKey();
            }

            public String defaultCase(EObject object) {
                return "other";
            }
        };
        RuleMatcher matcher = loaded.getRuleMatchers().get(0);
        assertEquals("matcher", names.doSwitch(matcher));
        // An EMap indexed by position returns its entry object, which the switch routes to
        // caseMatchParameter.
        assertEquals("parameter THRESHOLD", names.doSwitch((EObject) matcher.getMatchParameters().get(0)));
        assertEquals("other", names.doSwitch(matcher.getJoinkeyRecords().get(0)));
    }
}
