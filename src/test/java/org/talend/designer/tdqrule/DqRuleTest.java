/*
 * Exercises the data-quality rules plug-in against a local rule repository server. It covers the
 * component service, rule record upkeep when schema columns change, and fetching rule versions and
 * rule lists. It also covers rewriting downloaded rule jars, the classpath adjusters that add rule
 * and semantics modules to generated poms, and the configure dialog driven through SWT. start
 * points the host's m2, libraries and workspace folders into a fresh temporary directory and
 * starts the host. It then loads the server with three rules bundles and one semantics bundle,
 * which every test shares. dqNode saves a job and reloads it through the editor input to get a
 * rules node with a two-column schema.
 */
package org.talend.designer.tdqrule;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.ITDQComponentService;
import org.talend.core.model.general.ModuleNeeded;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.component.preview.dq.shadow.MatchGroupComponent;
import org.talend.designer.core.ui.editor.ProcessEditorInput;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodePart;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.mapreduce.MapReduceTestModel;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.designer.tdqrule.adjuster.DqRuleClasspathAdjuster;
import org.talend.designer.tdqrule.adjuster.DqRuleTCKClasspathAdjuster;
import org.talend.designer.tdqrule.component.ConfigureDqRuleAction;
import org.talend.designer.tdqrule.component.DqRuleComponent;
import org.talend.designer.tdqrule.controller.RuleController;
import org.talend.designer.tdqrule.dialog.ConfigureDqRuleDialog;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleData;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleMatcher;
import org.talend.designer.tdqrule.dqrulemodel.DqruleFactory;
import org.talend.designer.tdqrule.dqrulemodel.RuleRecord;
import org.talend.designer.tdqrule.utils.TalendRulesFileLocation;
import org.talend.trr.runtime.Rule;
import org.talend.tsd.server.RuleRepositoryServer;

import studio.host.Studio;

/** The data-quality rules plug-in against a rule repository replacement on 127.0.0.1. */
class DqRuleTest {

    /**
     * One rule with id 11, named Email, whose expression uses the variable email. Its
     * semanticTypesVersion "7" matches the semantics bundle loaded in start.
     */
    static final String RULES = "[{\"id\":11,\"name\":\"Email\",\"description\":\"checks an email\","
            + "\"advancedExpression\":\"isEmail(${email})\",\"semanticTypesVersion\":\"7\"}]";

    static RuleRepositoryServer server;

    static Studio studio;

    @BeforeAll
    static void start() throws Exception {
        // All three host folders sit under one new temporary directory and are set before the host
        // starts, so the tests begin with empty m2, libraries and workspace folders.
        Path tmp = Files.createTempDirectory("dqrule");
        System.setProperty("studio.m2", tmp.resolve("m2").toString());
        System.setProperty("studio.libraries", tmp.resolve("lib").toString());
        System.setProperty("studio.workspace", tmp.resolve("ws").toString());
        studio = Studio.start();
        // The server expects the token "tok", which the nodes below send; the version test shows
        // that another token fails.
        server = new RuleRepositoryServer("tok");
        // Three versions of one rules bundle; the largest, 1700000000003, is the version
        // getRuleVersion should report. Each bundle also carries junk.txt, which the installed jar
        // must drop.
        for (long v : new long[] { 1700000000001L, 1700000000002L, 1700000000003L }) {
            server.putBundle("rules", v, jar("rules.json", RULES, "junk.txt", "x"));
        }
        // Semantics version 7 matches the rule's semanticTypesVersion and the matcher parameter
        // used in the adjuster test.
        server.putBundle("semantics", 7, jar("semantics.json", "{}", "more.txt", "y"));
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    /**
     * Arguments alternate entry name and text content: ("rules.json", RULES, "junk.txt", "x")
     * gives two entries, each written as UTF-8. With an odd count, reading the missing content
     * throws an index exception. The try block closes the jar stream before the bytes are read, so
     * the archive is complete.
     */
    static byte[] jar(String... nameAndContent) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream out = new JarOutputStream(bytes)) {
            for (int i = 0; i < nameAndContent.length; i += 2) {
                out.putNextEntry(new JarEntry(nameAndContent[i]));
                out.write(nameAndContent[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Columns get an explicit id so the same column can be recognised after a rename, which the
     * rule record test relies on.
     */
    static MetadataColumn column(String id, String label) {
        MetadataColumn c = new MetadataColumn(label, "id_String", true);
        c.setId(id);
        return c;
    }

    /**
     * The table is named after the rules node and attached to the FLOW connector; columns keep the
     * order given.
     */
    static MetadataTable table(MetadataColumn... columns) {
        MetadataTable t = new MetadataTable();
        t.setTableName("tDataQualityRules_1");
        t.setAttachedConnector("FLOW");
        for (MetadataColumn c : columns) {
            t.getListColumns().add(c);
        }
        return t;
    }

    /**
     * Counter that gives each dqNode job a unique name.
     */
    static int jobs;

    /** The tDataQualityRules node of a saved job (with a DataQualityRulesQTC node) as the job editor loads it. */
    static Node dqNode(long version) throws Exception {
        // Pre-increment, so the first job is named rules1, the next rules2, and so on.
        ProcessItem item = PublishFixture.job("rules" + ++jobs, "");
        // String parameters are written as quoted expressions, while the version is bare digits;
        // the dotted-version test later overwrites that value.
        item.getProcess().getNode().add(MapReduceTestModel.node("tDataQualityRules", "tDataQualityRules_1", "URL",
                "\"" + server.getBaseUrl() + "/api/v1\"", "TOKEN", "\"tok\"", "WEB_APP", "Cloud",
                "TDS_VERSION_VALUE", String.valueOf(version)));
        // The companion node repeats the version inside a label, e.g. "Rules (1700000000002)".
        item.getProcess().getNode().add(MapReduceTestModel.node("DataQualityRulesQTC", "DataQualityRulesQTC_1",
                "configuration.dataset.datastore.ruleVersion.version", "Rules (" + version + ")"));
        ProxyRepositoryFactory.getInstance().save(item);
        // Loading through the editor input gives the graphical nodes the tests drive; the first
        // one is taken as the rules node.
        Node node = (Node) new ProcessEditorInput(item, true).getLoadedProcess().getGraphicalNodes().get(0);
        // The schema is added after loading: email at index 0, name at index 1.
        node.getMetadataList().add(table(column("c1", "email"), column("c2", "name")));
        return node;
    }

    /**
     * Each record maps a rule variable to an input column name and that column's schema index, and
     * is added to the matcher.
     */
    static RuleRecord record(DqRuleMatcher matcher, String variable, String column, int index) {
        RuleRecord r = DqruleFactory.eINSTANCE.createRuleRecord();
        r.getRulekey().put("RuleVariableName", variable);
        r.getRulekey().put("InputColumn", column);
        r.getRulekey().put("InputColumnIndex", index);
        matcher.getRuleRecords().add(r);
        return r;
    }

    @Test
    void serviceCreatesBothExternalComponents() throws Exception {
        ITDQComponentService service = GlobalServiceRegister.getDefault().getService(ITDQComponentService.class);
        assertTrue(service.isTDQExternalComponent("tMatchGroup"));
        assertFalse(service.isTDQExternalComponent("tMap"));
        Node dq = dqNode(1700000000001L);
        assertTrue(service.createExternalComponent(dq) instanceof DqRuleComponent);
        // Each call builds a new component, different from the one the node already holds.
        assertNotSame(dq.getExternalNode(), service.createExternalComponent(dq));
        // A node of the same component but holding a match group external node should get a match
        // group component back.
        Node match = new Node(dq.getComponent());
        match.setExternalNode(new MatchGroupComponent());
        assertTrue(service.createExternalComponent(match) instanceof MatchGroupComponent);
    }

    @Test
    void ruleRecordsFollowRenamedAndRemovedColumns() {
        DqRuleComponent component = new DqRuleComponent();
        DqRuleData data = (DqRuleData) component.getExternalEmfData();
        DqRuleMatcher matcher = DqruleFactory.eINSTANCE.createDqRuleMatcher();
        data.getDqRuleMatchers().add(matcher);
        RuleRecord email = record(matcher, "email", "email", 0);
        RuleRecord name = record(matcher, "name", "name", 1);

        // The new table comes first, then the old one. c1 moves from email at index 0 to mail at
        // index 1, and c2 (name) disappears. So the email record follows c1 to "mail" at index 1,
        // and the name record is cleared to an empty column with index -1.
        component.metadataOutputChanged(table(column("c0", "age"), column("c1", "mail")),
                table(column("c1", "email"), column("c2", "name")));
        assertEquals("mail", email.getRulekey().get("InputColumn"));
        assertEquals(1, email.getRulekey().get("InputColumnIndex"));
        // The record also gains the Java type behind id_String.
        assertEquals("java.lang.String", email.getRulekey().get("InputColumnOriginalType"));
        assertEquals("", name.getRulekey().get("InputColumn"));
        assertEquals(-1, name.getRulekey().get("InputColumnIndex"));
    }

    @Test
    void ruleVersionAndRulesComeFromTheRepository() throws Exception {
        String url = server.getBaseUrl() + "/api/v1";
        assertEquals(1700000000003L, RuleController.getInstance().getRuleVersion(url, "tok"));
        Rule[] rules = RuleController.getInstance().getRuleList("Cloud", url, "tok", 1700000000001L);
        assertEquals("Email", rules[0].getName());
        assertEquals("isEmail(${email})", rules[0].getAdvancedExpression());
        // the downloaded jar was rebuilt (rules.json and the locator class) and installed in the local maven repository
        File installed = RuleController.getInstance().getSpecialVersionFileFromMaven(1700000000001L);
        try (JarFile jar = new JarFile(installed)) {
            assertEquals(Set.of("rules.json", "org/talend/designer/tdqrule/utils/TalendRulesFileLocation.class"),
                    jar.stream().map(JarEntry::getName).collect(Collectors.toSet()));
        }
        // A wrong token should surface as an InvocationTargetException.
        assertThrows(java.lang.reflect.InvocationTargetException.class, () -> RuleController.getInstance().getRuleVersion(url, "bad"));
    }

    @Test
    void writeClass2JarKeepsOnlyTheRulesAndAddsTheLocator() throws Exception {
        Path jar = Files.createTempFile("rules", ".jar");
        Files.write(jar, jar("rules.json", RULES, "junk.txt", "x"));
        // The jar is rewritten in place: rules.json is kept byte for byte, junk.txt is dropped,
        // and the locator class is added.
        assertTrue(new TalendRulesFileLocation().writeClass2Jar(jar.toString()));
        try (JarFile file = new JarFile(jar.toFile())) {
            assertNull(file.getEntry("junk.txt"));
            assertEquals(RULES, new String(file.getInputStream(file.getEntry("rules.json")).readAllBytes(), StandardCharsets.UTF_8));
            assertNotNull(file.getEntry("org/talend/designer/tdqrule/utils/TalendRulesFileLocation.class"));
        }
        // A path with no file makes writeClass2Jar return false instead of throwing.
        assertFalse(new TalendRulesFileLocation().writeClass2Jar(jar.resolveSibling("missing.jar").toString()));
    }

    @Test
    void classpathAdjustersAddRulesAndSemanticsModules() throws Exception {
        // Matched by exact class, unlike the isInstance filter used for the TCK adjuster below.
        DqRuleClasspathAdjuster adjuster = (DqRuleClasspathAdjuster) studio.getExtensions("studio.host.classpathAdjuster").stream()
                .filter(a -> a.getClass() == DqRuleClasspathAdjuster.class).findFirst().get();
        Node node = dqNode(1700000000002L);
        DqRuleMatcher matcher = DqruleFactory.eINSTANCE.createDqRuleMatcher();
        // The matcher's semantic type version "7" is what brings in the semantics-7 module.
        matcher.getRuleParameterMap().put("SemanticTypeVersion", "7");
        ((DqRuleData) node.getExternalNode().getExternalEmfData()).getDqRuleMatchers().add(matcher);
        Set<ModuleNeeded> modules = adjuster.adjustPomGeneration(node.getProcess(), new HashSet<>());
        // Module URIs combine the node's rules version and the matcher's semantic version:
        // 1700000000002 gives rules-1700000000002 and "7" gives semantics-7, both at 1.0.0.
        assertEquals(Set.of("mvn:org.talend.libraries/rules-1700000000002/1.0.0/jar", "mvn:org.talend.libraries/semantics-7/1.0.0/jar"),
                modules.stream().map(ModuleNeeded::getMavenUri).collect(Collectors.toSet()));
        // Building the pom modules also leaves that rules version's jar installed in the local
        // repository.
        assertNotNull(RuleController.getInstance().getSpecialVersionFileFromMaven(1700000000002L));
        DqRuleTCKClasspathAdjuster tck = (DqRuleTCKClasspathAdjuster) studio.getExtensions("studio.host.classpathAdjuster").stream()
                .filter(DqRuleTCKClasspathAdjuster.class::isInstance).findFirst().get();
        // The TCK adjuster adds only a qlikrules module with the same version number.
        assertEquals(Set.of("mvn:org.talend.libraries/qlikrules-1700000000002/1.0.0/jar"), tck.adjustPomGeneration(node.getProcess(),
                new HashSet<>()).stream().map(ModuleNeeded::getMavenUri).collect(Collectors.toSet()));

        Node old = dqNode(1646083800000L);
        // An older version number is refused: the adjuster throws, and its message names the
        // version.
        RuntimeException e = assertThrows(RuntimeException.class, () -> adjuster.adjustPomGeneration(old.getProcess(), new HashSet<>()));
        assertTrue(e.getMessage().contains("1646083800000"));
    }

    @Test
    void configureActionMapsAVariableToAColumn() throws Exception {
        Display display = Display.getDefault();
        Node node = dqNode(1700000000003L);
        ConfigureDqRuleAction action = (ConfigureDqRuleAction) studio.getExtensions("studio.host.nodeAction").stream()
                .filter(ConfigureDqRuleAction.class::isInstance).findFirst().get();
        NodePart part = new NodePart();
        part.setModel(node);
        // Selects the node part so that update can enable the action for it.
        JobletTestSupport.select(action, part);
        action.update();
        assertTrue(action.isEnabled());
        List<String> seen = new ArrayList<>();
        // The dialog is modal, so these steps are queued to run inside its event loop once
        // action.run opens it.
        display.asyncExec(() -> {
            // The dialog's shell is found by the dialog object stored as the shell's data.
            Shell shell = Arrays.stream(display.getShells()).filter(s -> s.getData() instanceof ConfigureDqRuleDialog).findFirst().get();
            try {
                Combo rules = find(shell, Combo.class).get(0);
                seen.add(rules.getItem(0));
                rules.select(0);
                // select alone sends no event, so the Selection listeners are notified by hand to
                // load the chosen rule.
                rules.notifyListeners(SWT.Selection, new Event());
                // The two-column table maps rule variables to input columns; its first row should
                // name the variable email.
                Table table = find(shell, Table.class).stream().filter(t -> t.getColumnCount() == 2).findFirst().get();
                seen.add(table.getItem(0).getText(0));
                editInputColumn(table, display);
                find(shell, Button.class).stream().filter(b -> IDialogConstants.OK_LABEL.equals(b.getText())).findFirst().get()
                        .notifyListeners(SWT.Selection, new Event());
            } finally {
                // If OK did not close the shell, it is disposed here, so a failed step cannot
                // leave action.run blocked.
                if (!shell.isDisposed()) {
                    shell.dispose();
                }
            }
        });
        action.run();
        assertEquals(List.of("Email", "email"), seen);
        assertEquals(SWT.OK, action.getDialogState());
        DqRuleMatcher matcher = ((DqRuleData) node.getExternalNode().getExternalEmfData()).getDqRuleMatchers().get(0);
        // OK stores rule id 11 and semantic version "7" from the chosen rule. It maps the email
        // variable to the name column at index 1, the pick made in editInputColumn.
        assertEquals("11", matcher.getRuleParameterMap().get("RuleID"));
        assertEquals("7", matcher.getRuleParameterMap().get("SemanticTypeVersion"));
        RuleRecord record = matcher.getRuleRecords().get(0);
        assertEquals("email", record.getRulekey().get("RuleVariableName"));
        assertEquals("name", record.getRulekey().get("InputColumn"));
        assertEquals(1, record.getRulekey().get("InputColumnIndex"));
    }

    @Test
    void configureActionShowsTheInvalidVersionErrorForADottedVersion() throws Exception {
        Display display = Display.getDefault();
        Node node = dqNode(1700000000003L);
        // A dotted version replaces the digits the node was saved with.
        node.getElementParameter("TDS_VERSION_VALUE").setValue("3.1");
        ConfigureDqRuleAction action = new ConfigureDqRuleAction();
        NodePart part = new NodePart();
        part.setModel(node);
        JobletTestSupport.select(action, part);
        action.update();
        List<String> seen = new ArrayList<>();
        // Records and disposes every visible shell, which should be only the error box that run
        // opens.
        display.asyncExec(() -> Arrays.stream(display.getShells()).filter(Shell::isVisible).forEach(s -> {
            seen.add(s.getText());
            s.dispose();
        }));
        try {
            action.run();
        } finally {
            // Drains pending events, so the queued runnable still runs if run returns without
            // blocking.
            while (display.readAndDispatch()) {
            }
        }
        assertEquals(List.of("Error"), seen);
    }

    /** Picks the second schema column ("name") in the input-column cell of the first row, as the user does. */
    private static void editInputColumn(Table table, Display display) {
        table.setSelection(0);
        Event click = new Event();
        org.eclipse.swt.graphics.Rectangle cell = table.getItem(0).getBounds(1);
        // Clicks 2 pixels inside column 1 of row 0, the input-column cell, to open its cell
        // editor.
        click.x = cell.x + 2;
        click.y = cell.y + 2;
        click.button = 1;
        table.notifyListeners(SWT.MouseDown, click);
        // Drains events so the cell editor exists before its combo is searched for.
        while (display.readAndDispatch()) {
        }
        CCombo combo = find(table, CCombo.class).get(0);
        combo.select(1);
        // DefaultSelection commits the pick to the cell, since select alone notifies no listener.
        combo.notifyListeners(SWT.DefaultSelection, new Event());
    }

    /**
     * Depth-first search that returns matches in tree order; a matching composite is both added
     * and searched.
     */
    static <T extends Control> List<T> find(Composite root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : root.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(find((Composite) child, type));
            }
        }
        return found;
    }
}
