/*
 * Builds a resizable dialog whose area is created in a fixed order: a header label with the
 * preview size, a toolbar with no items, and a tab folder holding one configuration tab. The tab's
 * control wraps a TMatchGroupComponentComposite built over a clone of the node. That composite is
 * stored on the tab under MATCH_GROUP_COMPOSITE, and every later lookup goes through the folder's
 * selected tab. On OK, the selected composite's rule folder must carry a Node; its EMF data and
 * properties are copied onto the real node, and the particular survivorship value goes through
 * execute.
 */
package org.talend.designer.component.preview.dq.ui.matchrule;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.service.IMatchRuleUIService;
import org.talend.designer.component.preview.dq.ConfigureMatchRuleAction;
import org.talend.designer.component.preview.dq.i18n.Messages;
import org.talend.designer.component.preview.dq.shadow.MatchGroupNodeUtils;
import org.talend.designer.component.preview.dq.ui.composite.TMatchGroupComponentComposite;
import org.talend.designer.component.preview.dq.ui.helper.MatchRuleHelper;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;
import org.talend.designer.core.ui.editor.nodes.Node;

/**
 * The match rule dialog of a tMatchGroup node: it edits a clone of the node in a configuration tab and, on OK, copies
 * the matching data and the blocking settings back to the node (the settings through undoable commands).
 */
public class ConfigureMatchRuleDialog extends TrayDialog {

    /**
     * Key that ties a configuration tab to its composite: setCompData writes it and
     * getCurrentComposite reads it, so if the two disagree every lookup yields null and okPressed
     * copies nothing.
     */
    public static final String MATCH_GROUP_COMPOSITE = "matchGroupComponentComposite"; //$NON-NLS-1$

    protected Composite mainComp;

    protected Node tMatchGroupNode;

    /**
     * Preview rows; may be null, in which case the header reports 0 rows.
     */
    protected List<String[]> viewData;

    protected ConfigureMatchRuleAction configureMatchRuleAction;

    /**
     * Null when no IMatchRuleUIService is registered; createCTabFolder then keeps the folder's
     * default renderer and getUIService returns null.
     */
    private IMatchRuleUIService uiService;

    /**
     * Set by createCTabFolder during createDialogArea; until then getCurrentComposite treats the
     * missing folder as no selection.
     */
    private CTabFolder configurationFolder;

    public ConfigureMatchRuleDialog(Shell parentShell, Node tMatchGroupNode, List<String[]> viewData,
            ConfigureMatchRuleAction configureMatchRuleAction) {
        super(parentShell);
        this.tMatchGroupNode = tMatchGroupNode;
        this.viewData = viewData;
        this.configureMatchRuleAction = configureMatchRuleAction;
        if (GlobalServiceRegister.getDefault().isServiceRegistered(IMatchRuleUIService.class)) {
            uiService = GlobalServiceRegister.getDefault().getService(IMatchRuleUIService.class);
        }
        // Adds maximize and resize to the inherited shell style.
        setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
    }

    public IMatchRuleUIService getUIService() {
        return uiService;
    }

    /**
     * Column names come from the first metadata table only, and the list stays empty when the node
     * has none. The steps must run in this order: createConfigurationComposite parents its
     * composite to configurationFolder, which createCTabFolder sets, and refreshWhenOpen lays out
     * what the others built. The parent is returned, not mainComp.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        List<String> columnNames = new ArrayList<>();
        if (!tMatchGroupNode.getMetadataList().isEmpty()) {
            for (IMetadataColumn column : tMatchGroupNode.getMetadataList().get(0).getListColumns()) {
                columnNames.add(column.getLabel());
            }
        }
        mainComp = new Composite(parent, SWT.NONE);
        mainComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        mainComp.setLayout(new GridLayout(1, false));
        createHeaderComposite(columnNames);

        Composite configurationComp = new Composite(mainComp, SWT.NONE);
        configurationComp.setLayout(new GridLayout(1, false));
        configurationComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        createAddRuleButton(configurationComp, columnNames);
        createCTabFolder(configurationComp);
        createConfigurationComposite(createConfigurationTab(), columnNames, configurationComp);
        refreshWhenOpen();
        return parent;
    }

    /** Lays out the configuration again once it is filled. */
    protected void refreshWhenOpen() {
        mainComp.layout(true, true);
    }

    /** The header: how many preview rows the rules are shown against. */
    protected void createHeaderComposite(List<String> columnNames) {
        Label rows = new Label(mainComp, SWT.NONE);
        // Example: 25 preview rows and a 4-column schema pass 25 and 4 into the message; a null
        // viewData passes 0.
        rows.setText(Messages.getString("ConfigureMatchRuleDialog.previewRows", viewData == null ? 0 : viewData.size(), //$NON-NLS-1$
                columnNames.size()));
    }

    /**
     * Creates the toolbar without items and aligns it to the right end of its row.
     */
    protected void createAddRuleButton(Composite configurationComp, List<String> columnName) {
        ToolBar actionToolBar = new ToolBar(configurationComp, SWT.FLAT);
        actionToolBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    }

    protected void createCTabFolder(Composite configurationComp) {
        configurationFolder = new CTabFolder(configurationComp, SWT.TOP | SWT.BORDER);
        if (uiService != null) {
            configurationFolder.setRenderer(uiService.createMatchRuleCTabFolderRenderer(configurationFolder));
        }
        configurationFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    protected CTabItem createConfigurationTab() {
        CTabItem configTabItem = new CTabItem(configurationFolder, SWT.NONE);
        configTabItem.setText(Messages.getString("ConfigureMatchRuleDialog.configurationTab")); //$NON-NLS-1$
        return configTabItem;
    }

    public void createConfigurationComposite(CTabItem configTb, List<String> columnName, Composite configurationComp) {
        // The composite must be a child of the folder, because SWT accepts only a folder's own
        // child as a CTabItem control.
        Composite configComposite = new Composite(configurationFolder, SWT.NONE);
        configComposite.setLayout(new FillLayout());
        createMatchingRuleComposite(configTb, configComposite);
        configTb.setControl(configComposite);
        // getCurrentComposite and okPressed start from the selected tab, so the new tab is
        // selected here.
        configurationFolder.setSelection(configTb);
    }

    /** The rule composite over a clone of the node, so Cancel leaves the node untouched. */
    protected void createMatchingRuleComposite(CTabItem configTab, Composite configComp) {
        // Every edit in the dialog goes to this clone; the real node changes only in okPressed.
        Node cloneMatchGroupNode = MatchGroupNodeUtils.cloneMatchGroupNode(tMatchGroupNode);
        TMatchGroupComponentComposite matchGroupComposite = initMatchGroupComposite(configComp, cloneMatchGroupNode);
        matchGroupComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        setCompData(configTab, matchGroupComposite);
    }

    protected TMatchGroupComponentComposite initMatchGroupComposite(Composite configComp, Node cloneMatchGroupNode) {
        return new TMatchGroupComponentComposite(configComp, SWT.NO_FOCUS | SWT.H_SCROLL | SWT.V_SCROLL, cloneMatchGroupNode);
    }

    protected void setCompData(CTabItem configTab, TMatchGroupComponentComposite matchGroupComposite) {
        configTab.setData(MATCH_GROUP_COMPOSITE, matchGroupComposite);
    }

    private TMatchGroupComponentComposite getCurrentComposite() {
        CTabItem selection = configurationFolder == null ? null : configurationFolder.getSelection();
        // The cast relies on setCompData having stored a TMatchGroupComponentComposite under this
        // key.
        return selection == null ? null : (TMatchGroupComponentComposite) selection.getData(MATCH_GROUP_COMPOSITE);
    }

    protected CTabFolder getCurrentSelectConfigFolder() {
        TMatchGroupComponentComposite composite = getCurrentComposite();
        // okPressed expects this rule folder's data to be a Node; any other data makes it skip the
        // copy.
        return composite == null ? null : composite.getRuleFolder();
    }

    public CTabFolder getConfigurationFolder() {
        return configurationFolder;
    }

    /** The blocking definition of the edited clone, its combo cells given as code names. */
    protected Object getBlockingDefinitionValue() {
        TMatchGroupComponentComposite composite = getCurrentComposite();
        return composite == null ? null
                : MatchRuleHelper.convertParameterComboValue(MatchGroupNodeUtils.PARAM_BLOCKING_DEFINITION, composite.getCurrentFakeNode());
    }

    protected Object getParticularRuleValue() {
        TMatchGroupComponentComposite composite = getCurrentComposite();
        IElementParameter param = composite == null ? null
                : composite.getCurrentFakeNode().getElementParameter(MatchGroupNodeUtils.PARAM_PARTICULAR_SURVIVORSHIP);
        // Null when no composite is selected or when the clone lacks the parameter.
        return param == null ? null : param.getValue();
    }

    @Override
    protected void okPressed() {
        // When no folder is found or its data is not a Node, nothing is copied, yet the dialog
        // still closes through super.okPressed.
        CTabFolder folder = getCurrentSelectConfigFolder();
        if (folder != null && folder.getData() instanceof Node) {
            Node fakeNode = (Node) folder.getData();
            // EcoreUtil.copy gives the real node its own copy of the clone's EMF data, so the two
            // no longer share those objects.
            tMatchGroupNode.getExternalNode().setExternalEmfData(
                    (AbstractExternalData) EcoreUtil.copy(fakeNode.getExternalNode().getExternalEmfData()));
            MatchGroupNodeUtils.copyNodeProperties(fakeNode, tMatchGroupNode);
            Object particular = getParticularRuleValue();
            // The command is built only when the clone has a value and the real node has the
            // parameter to receive it.
            if (particular != null && tMatchGroupNode.getElementParameter(MatchGroupNodeUtils.PARAM_PARTICULAR_SURVIVORSHIP) != null) {
                execute(new PropertyChangeCommand(tMatchGroupNode, MatchGroupNodeUtils.PARAM_PARTICULAR_SURVIVORSHIP, particular));
            }
        }
        // Called last so that the dialog closes only after the copies are done.
        super.okPressed();
    }

    /**
     * Through an editor Process the change lands on that process's command stack and can be
     * undone; for any other process the command runs directly and stays off the stack.
     */
    private void execute(Command command) {
        if (tMatchGroupNode.getProcess() instanceof org.talend.designer.core.ui.editor.process.Process) {
            ((org.talend.designer.core.ui.editor.process.Process) tMatchGroupNode.getProcess()).getCommandStack().execute(command);
        } else {
            command.execute();
        }
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // Fixed initial size of 900 by 700 pixels; the resize style lets the user change it.
        shell.setSize(900, 700);
        shell.setText(Messages.getString("ConfigureMatchRuleDialog.title", tMatchGroupNode.getUniqueName())); //$NON-NLS-1$
    }

    /** The sash of a configuration: the rule table over the chart of the groups. */
    public final class ConfigurationSashForm extends SashForm {

        private Composite tableComposite;

        private Composite chartComposite;

        public ConfigurationSashForm(Composite parent, int style) {
            super(parent, style);
        }

        public void setTable(Composite table) {
            this.tableComposite = table;
        }

        public void setChart(Composite chart) {
            this.chartComposite = chart;
        }

        public Composite getTable() {
            return tableComposite;
        }

        public Composite getChart() {
            return chartComposite;
        }
    }
}
