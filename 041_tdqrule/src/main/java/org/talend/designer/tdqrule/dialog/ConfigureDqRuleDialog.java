/*
 * A modal dialog for editing the data-quality rule settings of a job node on a cloned copy,
 * writing the result back to the real node only when OK succeeds. The constructor resolves the
 * optional match-rule UI service, joblet mode and the default context. createDialogArea then
 * builds a tab folder holding one configuration tab, and the rule composite on that tab is built
 * on the clone. The tab item stores the composite under DQC_COMPOSITE, and
 * getCurrentSelectConfigFolder reads it back to reach the inner rule folder used by canSave,
 * checkNoChange and copyVersionNameAndValue. OK validates, copies rule data and a missing version
 * to the node, and close asks for confirmation when unsaved edits differ from the node.
 */
package org.talend.designer.tdqrule.dialog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextManager;
import org.talend.core.service.IMatchRuleUIService;
import org.talend.core.utils.TalendQuoteUtils;
import org.talend.designer.component.preview.dq.shadow.MatchGroupNodeUtils;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.properties.controllers.EmptyContextManager;
import org.talend.designer.joblet.ui.models.JobletGEFProcess;
import org.talend.designer.tdqrule.composite.TDqRuleComponentComposite;
import org.talend.designer.tdqrule.controller.RuleController;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleData;
import org.talend.designer.tdqrule.i18n.Messages;
import org.talend.designer.tdqrule.utils.DqRuleHelper;
import org.talend.tsd.maven.connector.exception.JarException;
import org.talend.utils.sugars.TypedReturnCode;

public class ConfigureDqRuleDialog extends TrayDialog {

    /**
     * The real node being configured; it is changed only in okPressed, while all editing happens
     * on a clone made in createDqRuleComposite.
     */
    protected Node tCloudDqRuleNode;

    protected Composite mainComp = null;

    private Text limitText = null;

    private Button refreshBtn;

    /**
     * Set in the constructor when the node's process is a joblet process; it disables the refresh
     * button in createHeaderComposite.
     */
    private boolean isJobletMode = false;

    /**
     * Stays null when the match-rule UI service is not registered; createCTabFolder and
     * createConfigurationComposite then stop early, leaving the folder unstyled and the tab
     * without a control or selection.
     */
    private IMatchRuleUIService uiService = null;

    private CTabFolder configurationFolder;

    /**
     * Set by okPressed just before super.okPressed, which closes the dialog, so close skips the
     * unsaved-changes prompt after a successful save.
     */
    private boolean parametersSaved = false;

    private Logger log = Logger.getLogger(ConfigureDqRuleDialog.class);

    /**
     * Key under which setCompData stores the rule composite on the tab item and
     * getCurrentSelectConfigFolder retrieves it; both sides must use the same key.
     */
    public static final String DQC_COMPOSITE = "DqRuleComposite"; //$NON-NLS-1$

    private IContext defaultContext;

    protected IContextManager contextManager;

    public ConfigureDqRuleDialog(Shell shell, Node tCloudDqRuleNode) {
        super(shell);
        if (GlobalServiceRegister.getDefault().isServiceRegistered(IMatchRuleUIService.class)) {
            this.uiService = (IMatchRuleUIService) GlobalServiceRegister.getDefault().getService(
                    IMatchRuleUIService.class);
        } else {
            log.error(Messages.getString("ConfigureDqRuleDialog.serviewNoExsit")); //$NON-NLS-1$
        }
        this.tCloudDqRuleNode = tCloudDqRuleNode;
        setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
        if (tCloudDqRuleNode.getProcess() instanceof JobletGEFProcess) {
            isJobletMode = true;
        }
        if (tCloudDqRuleNode == null || tCloudDqRuleNode.getProcess() == null) {
            contextManager = new EmptyContextManager();
        } else {
            contextManager = tCloudDqRuleNode.getProcess().getContextManager();
        }
        // The default context resolves the URL and TOKEN property values through
        // DqRuleHelper.getOriginalValue in initRuleVersion and copyVersionNameAndValue.
        defaultContext = contextManager.getDefaultContext();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        List<String> columnNames = new ArrayList<String>();
        // Requires the node to have at least one metadata table, otherwise get(0) throws
        // IndexOutOfBoundsException; only the first table's column labels are gathered.
        IMetadataTable table = tCloudDqRuleNode.getMetadataList().get(0);
        for (IMetadataColumn column : table.getListColumns()) {
            columnNames.add(column.getLabel());
        }
        GridLayout gridLayout = new GridLayout(1, false);
        mainComp = new Composite(parent, SWT.NONE);
        GridData data = new GridData(GridData.FILL_BOTH);
        mainComp.setLayoutData(data);
        mainComp.setLayout(gridLayout);

        Composite configurationComp = new Composite(mainComp, SWT.NONE);
        GridLayout confLayout = new GridLayout(2, false);
        configurationComp.setLayout(confLayout);
        data = new GridData(SWT.FILL, SWT.FILL, Boolean.TRUE, Boolean.TRUE);
        configurationComp.setLayoutData(data);

        // The configuration composite is a two-column grid, so the toolbar and the zero-height
        // spacer label fill the first row and the folder, spanning two columns, takes the second.
        createAddRuleButton(configurationComp, columnNames);
        Label dummyLabel = new Label(configurationComp, SWT.NONE);
        GridData dummyData = new GridData(SWT.END, SWT.BEGINNING, Boolean.FALSE, Boolean.FALSE);
        dummyData.minimumWidth = 10;
        dummyData.heightHint = 0;
        dummyLabel.setLayoutData(dummyData);
        // The folder must exist before createConfigurationTab runs, because both the tab item and
        // its composite use configurationFolder as their parent.
        createCTabFolder(configurationComp);

        createConfigurationTab(columnNames, configurationComp);
        return parent;
    }

    protected void createHeaderComposite(List<String> columnNames) {
        Composite headerComp = new Composite(mainComp, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, true);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        headerComp.setLayout(gridLayout);
        GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        headerComp.setLayoutData(data);

        Composite limitComp = new Composite(headerComp, SWT.NONE);
        gridLayout = new GridLayout(3, false);
        limitComp.setLayout(gridLayout);
        data = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        limitComp.setLayoutData(data);

        Label limitBar = new Label(limitComp, SWT.NONE);
        // A row-limit field that defaults to 1000, followed by a refresh button on the right half
        // of the two equal columns.
        limitBar.setText(Messages.getString("ConfigureDqRuleDialog.2")); //$NON-NLS-1$

        limitText = new Text(limitComp, SWT.BORDER | SWT.SINGLE);
        GridData textData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        textData.widthHint = 70;
        limitText.setLayoutData(textData);
        limitText.setText(String.valueOf(1000));

        Label rowBar = new Label(limitComp, SWT.NONE);
        data = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        rowBar.setLayoutData(data);
        rowBar.setText(Messages.getString("ConfigureDqRuleDialog.3")); //$NON-NLS-1$

        Composite refreshComp = new Composite(headerComp, SWT.NONE);
        gridLayout = new GridLayout(1, true);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        refreshComp.setLayout(gridLayout);
        data = new GridData(SWT.END, SWT.BEGINNING, true, false);
        refreshComp.setLayoutData(data);

        refreshBtn = new Button(refreshComp, SWT.NONE);
        // Refresh is enabled only outside joblet mode.
        refreshBtn.setEnabled(!isJobletMode);
        refreshBtn.setText(Messages.getString("ConfigureDqRuleDialog.7")); //$NON-NLS-1$
        refreshBtn.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
            }

        });

    }

    protected void createAddRuleButton(Composite configurationComp, List<String> columnName) {

        // An empty flat toolbar, right-aligned in the first cell of the two-column grid.
        ToolBar actionToolBar = new ToolBar(configurationComp, SWT.FLAT);
        GridData actionsData = new GridData(SWT.END, SWT.CENTER, true, false);
        actionToolBar.setLayoutData(actionsData);

    }

    private void createConfigurationTab(List<String> columnName, Composite configurationComp) {

        // Creates the tab item first and then the composite that the tab displays.
        CTabItem configTabItem = createConfigurationTab();
        createConfigurationComposite(configTabItem, columnName, configurationComp);
    }

    /**
     * create rule configuration CTabItem.
     * 
     * @return the created tab item
     */
    protected CTabItem createConfigurationTab() {
        String tabName = Messages.getString("ConfigureDqRuleDialog.9"); //$NON-NLS-1$
        CTabItem configTabItem = new CTabItem(configurationFolder, SWT.NONE);
        configTabItem.setText(tabName);
        return configTabItem;

    }

    public void createConfigurationComposite(CTabItem configTb, List<String> columnNames, Composite configurationComp) {
        // The composite's parent is the folder itself, as CTabItem.setControl requires, and
        // FillLayout lets the single rule composite fill the whole tab.
        Composite configComposite = new Composite(configurationFolder, SWT.NONE);
        configComposite.setLayout(new FillLayout());
        GridData data = new GridData(GridData.FILL_BOTH);
        configComposite.setLayoutData(data);
        data = new GridData(SWT.FILL, SWT.FILL, true, true);

        // The rule composite is built and stored on the tab before the service check, but the tab
        // is shown and selected only when the UI service exists; without it the folder has no
        // selection, so canSave reports not ok.
        createDqRuleComposite(configTb, configComposite);// rule composite
        if (uiService == null) {
            return;
        }
        configTb.setControl(configComposite);
        configurationFolder.setSelection(configTb);

    }

    /**
     * create the dqRule composite.
     * 
     * @param configTab
     * @param configComp
     */
    protected void createDqRuleComposite(CTabItem configTab, Composite configComp) {
        // Editing a clone keeps the real node untouched until OK; cancelling simply discards the
        // clone.
        Node cloneMatchGroupNode = cloneMatchGroupNode(tCloudDqRuleNode);

        // update the TDS rule version (TDS_VERSION_VALUE) if need
        this.initRuleVersion(cloneMatchGroupNode);

        TDqRuleComponentComposite matchGroupComposite = initDqRuleComposite(configComp, cloneMatchGroupNode);

        GridLayout gridLayout = new GridLayout(1, true);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        matchGroupComposite.setLayoutData(data);
        matchGroupComposite.setLayout(gridLayout);

        setCompData(configTab, matchGroupComposite);
    }

    /**
     * Initializes the TDS rule version of the node with the latest version from the server when it is not set yet.
     * 
     * @param dqRuleNode
     */
    private void initRuleVersion(Node dqRuleNode) {
        // 1. check TDS version value in dqRuleNode.
        Object versionValueObject = dqRuleNode.getPropertyValue("TDS_VERSION_VALUE"); //$NON-NLS-1$
        // Quotes are stripped before the emptiness test, so a stored value such as "\"3\"" becomes
        // 3 and keeps the current version, while null or an empty value falls through to the
        // server lookup.
        String tDSVersion = versionValueObject == null ? null : TalendQuoteUtils.removeQuotes(versionValueObject.toString());
        if (!StringUtils.isEmpty(tDSVersion)) {
            return;
        }
        // 2.get the latest TDS version from server.
        String url = DqRuleHelper.getOriginalValue((String) dqRuleNode.getPropertyValue("URL"), defaultContext); //$NON-NLS-1$
        String token = DqRuleHelper.getOriginalValue((String) dqRuleNode.getPropertyValue("TOKEN"), //$NON-NLS-1$
                defaultContext);
        Long latestVersion = null;
        try {
            // The lookup is given the dialog shell; on InvocationTargetException or
            // InterruptedException the error is only logged and the version stays unset.
            latestVersion = RuleController.getInstance().getRuleVersion(url, token, this.getShell());
        } catch (InvocationTargetException | InterruptedException e) {
            log.error(e, e);
        }
        // This writes to the clone, not to the real node; copyVersionNameAndValue copies the value
        // over on OK.
        if (latestVersion == null) {
            return;
        }
        // 3.init the TDS version value in dqRuleNode.
        dqRuleNode.setPropertyValue("TDS_VERSION_VALUE", latestVersion.toString()); //$NON-NLS-1$

    }

    /**
     * save the rule information into the composite data.
     * 
     * @param configTab
     * @param matchGroupComposite
     */
    protected void setCompData(CTabItem configTab, TDqRuleComponentComposite matchGroupComposite) {
        configTab.setData(DQC_COMPOSITE, matchGroupComposite);
    }

    /**
     * clone the node.
     * 
     * @param srcNode
     * @return the cloned node
     */
    private Node cloneMatchGroupNode(Node srcNode) {
        // Delegates to MatchGroupNodeUtils so edits on the returned node do not reach srcNode
        // through this dialog.
        return MatchGroupNodeUtils.cloneMatchGroupNode(srcNode);
    }

    /**
     * create the composite to configure the rule(s).
     * 
     * @param configComp
     * @param cloneDqRuleNode
     * 
     * @return the rule composite
     */
    protected TDqRuleComponentComposite initDqRuleComposite(Composite configComp, Node cloneDqRuleNode) {
        return new TDqRuleComponentComposite(configComp, SWT.NO_FOCUS | SWT.H_SCROLL | SWT.V_SCROLL, cloneDqRuleNode);
    }

    /**
     * A SashForm that also keeps references to a table composite and a chart composite, set and
     * read through plain accessors.
     */
    public final class ConfigurationSashForm extends SashForm {

        private Composite tableComposite = null;

        private Composite chartComposite = null;

        public void setTable(Composite table) {
            this.tableComposite = table;
        }

        public void setChart(Composite chart) {
            this.chartComposite = chart;
        }

        public Composite getTable() {
            return this.tableComposite;
        }

        public Composite getChart() {
            return this.chartComposite;
        }

        public ConfigurationSashForm(Composite parent, int style) {
            super(parent, style);
        }
    }

    /**
     * add CTabFolder(include CTabItem tab).
     * 
     * @param configurationComp
     */
    protected void createCTabFolder(Composite configurationComp) {
        // The folder is created even without the UI service so later code can always refer to
        // configurationFolder; renderer, tab look and layout data are applied only when the
        // service exists.
        configurationFolder = new CTabFolder(configurationComp, SWT.TOP | SWT.BORDER);
        if (uiService == null) {
            return;
        }
        configurationFolder.setRenderer(uiService.createMatchRuleCTabFolderRenderer(configurationFolder));
        configurationFolder.setMaximizeVisible(false);
        configurationFolder.setMinimizeVisible(false);
        configurationFolder.setSimple(false);
        configurationFolder.setTabHeight(28);
        GridData folderData = new GridData(GridData.FILL_BOTH);
        // A zero height hint with FILL_BOTH makes the folder ask for no preferred height and take
        // whatever space the 900x700 shell leaves.
        folderData.heightHint = 0;
        folderData.horizontalSpan = 2;
        configurationFolder.setLayoutData(folderData);
    }

    /**
     * Checks whether the current configuration can be saved and computes the resulting rule data.
     * 
     * @return the check result, holding the rule data when it is ok
     */
    @SuppressWarnings("unchecked")
    private TypedReturnCode<DqRuleData> canSave() {
        // The result starts as not ok and turns ok only when a rule folder is reachable and has a
        // selected item.
        TypedReturnCode<DqRuleData> rc = new TypedReturnCode<DqRuleData>();

        rc.setOk(false);
        CTabFolder currentSelectRuleFolder = getCurrentSelectConfigFolder();
        if (currentSelectRuleFolder != null) {
            rc.setOk(currentSelectRuleFolder.getSelection() != null);
        }
        if (rc.isOk()) {
            // The checker's return code replaces rc entirely, so its message, if any, reaches
            // okPressed; the rule data is computed and attached only when the check passes.
            rc = DqRuleHelper.checkMutilDqRuleResult(currentSelectRuleFolder, false);
            if (rc.isOk()) {
                rc.setObject(DqRuleHelper.computeMutilDqRuleResult(currentSelectRuleFolder, false));

            }
        }

        return rc;
    }

    @Override
    protected void okPressed() {
        // On success the node receives the rule data first and then any missing version;
        // parametersSaved is set before super.okPressed because that call closes the dialog
        // through close.
        TypedReturnCode<DqRuleData> canSave = canSave();
        if (canSave.isOk()) {
            copyMultiRuleDataFromCurrentToTarget(tCloudDqRuleNode, canSave.getObject());

            // update rule version value & name
            copyVersionNameAndValue(tCloudDqRuleNode, canSave.getObject());

            parametersSaved = true;
            super.okPressed();
        } else {
            String warrningTitle = Messages.getString("ConfigureDqRuleDialog.Warning");
            String warrningMessage = "";
            // The dialog stays open after the warning; the checker's message, when present, is
            // appended on a new line under the standard content.
            if (StringUtils.isEmpty(canSave.getMessage())) {
                warrningMessage = Messages.getString("ConfigureDqRuleDialog.Warning.Content");
            } else {
                warrningMessage = Messages.getString("ConfigureDqRuleDialog.Warning.Content") + "\n" + canSave.getMessage();
            }
            MessageDialog.openWarning(getShell(), warrningTitle, warrningMessage);
        }
    }

    /**
     * Copies the rule version value to the rule node when it has none, then copies the rule libraries.
     * 
     * @param ruleNode
     * @param object
     */
    private void copyVersionNameAndValue(Node ruleNode, DqRuleData object) {
        // The rule folder's data is cast to Node and read as the edited clone holding the newly
        // set version value.
        Node fakeNodeWithNewData = (Node) getCurrentSelectConfigFolder().getData();
        // 1. check TDS version value in ruleNode.
        Object versionValueObject = ruleNode.getPropertyValue("TDS_VERSION_VALUE"); //$NON-NLS-1$
        String tDSVersion = versionValueObject == null ? null : TalendQuoteUtils.removeQuotes(versionValueObject.toString());
        // Only a node with no version yet is updated; a node that already has a non-empty unquoted
        // value is left as it is.
        if (!StringUtils.isEmpty(tDSVersion)) {
            return;
        }

        // 2.update rule version value with fakeNodeWithNewData,update interface(version name,jar name) .
        String versionValue = TalendQuoteUtils.removeQuotes(StringUtils.defaultString((String) fakeNodeWithNewData
                .getPropertyValue("TDS_VERSION_VALUE")));
        if (StringUtils.isEmpty(versionValue)) {
            return;
        }

        // The change goes through a command so that, when the editor's command stack is available,
        // it can be undone in the editor.
        CompoundCommand command = new CompoundCommand();
        command.add(new PropertyChangeCommand(ruleNode, "TDS_VERSION_VALUE", versionValue)); //$NON-NLS-1$
        executeCommand(command);

        // WEB_APP must be set on the node, and the version value must parse as a long, or
        // parseLong throws NumberFormatException; a JarException while copying libraries is only
        // logged and leaves the new version in place.
        String webApp = ruleNode.getPropertyValue("WEB_APP").toString(); //$NON-NLS-1$
        String url = DqRuleHelper.getOriginalValue((String) ruleNode.getPropertyValue("URL"), defaultContext); //$NON-NLS-1$
        String token = DqRuleHelper.getOriginalValue((String) ruleNode.getPropertyValue("TOKEN"), defaultContext); //$NON-NLS-1$
        // try to update the exsit interface
        try {
            DqRuleHelper.copyLibrariesToJavaDir(webApp, url, token, Long.parseLong(versionValue), null,
                    RuleController.getInstance());
        } catch (JarException e) {
            log.error(e, e);
        }
    }

    protected CommandStack getCommandStack() {
        // The node's process must be an editor Process; a process with no open editor yields null,
        // which sends executeCommand down the direct-execution path.
        AbstractMultiPageTalendEditor editor = (AbstractMultiPageTalendEditor) ((org.talend.designer.core.ui.editor.process.Process) tCloudDqRuleNode
                .getProcess()).getEditor();
        if (editor != null && editor.getTalendEditor() != null) {
            return (CommandStack) editor.getTalendEditor().getAdapter(CommandStack.class);
        } else {
            return null;
        }
    }

    protected void executeCommand(Command c) {
        if (c == null) {
            return;
        }
        // Without a command stack the command runs directly and is not recorded for undo.
        if (getCommandStack() != null) {
            getCommandStack().execute(c);
        } else {
            // try execute
            c.execute();
        }
    }

    /**
     * copy the rule data to the target node.
     * 
     * @param targetNode
     * @param resultData
     */
    private Boolean copyMultiRuleDataFromCurrentToTarget(Node targetNode, DqRuleData resultData) {
        // Replaces the external EMF data of the target node wholesale with the computed rule data;
        // the Boolean result is always TRUE.
        targetNode.getExternalNode().setExternalEmfData(resultData);
        return Boolean.TRUE;
    }

    @Override
    public boolean close() {
        // The prompt appears only when nothing was saved and the current data differs from the
        // node's; declining it returns false and keeps the dialog open.
        if (!parametersSaved && !checkNoChange()) {
            if (MessageDialog.openConfirm(getShell(), Messages.getString("ConfigureDqRuleDialog.0"), //$NON-NLS-1$
                    Messages.getString("ConfigureDqRuleDialog.5"))) { //$NON-NLS-1$
                return super.close();
            } else {
                return false;
            }
        }
        return super.close();
    }

    /**
     * Predicate function to check if no parameters has been changed. It will compare the rule data of the active
     * CTabItem with the rule data stored in the target node.
     * 
     * @return true if no parameters has been changed
     */
    private boolean checkNoChange() {
        CTabFolder currentSelectRuleFolder = getCurrentSelectConfigFolder();
        // Recomputes rule data from the active rule folder, the same way canSave does, and
        // compares it with the data stored on the real node; compareDqRuleChanged reports a
        // change, so its result is negated.
        DqRuleData newDqRuleData = DqRuleHelper.computeMutilDqRuleResult(currentSelectRuleFolder, false);
        return !DqRuleHelper.compareDqRuleChanged(newDqRuleData,
                (DqRuleData) tCloudDqRuleNode.getExternalNode().getExternalEmfData());
    }

    protected CTabFolder getCurrentSelectConfigFolder() {
        CTabFolder tabFolder = null;
        // Returns null when no tab is selected; a selected tab is expected to hold a rule
        // composite under DQC_COMPOSITE, which createDqRuleComposite guarantees for the
        // configuration tab.
        CTabItem selection = configurationFolder.getSelection();
        if (selection != null) {
            TDqRuleComponentComposite ruleComp = (TDqRuleComponentComposite) selection.getData(DQC_COMPOSITE);
            tabFolder = ruleComp.getRuleFolder();
        }
        return tabFolder;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // A fixed starting size; the user can still resize or maximize thanks to the SWT.MAX and
        // SWT.RESIZE styles added in the constructor.
        shell.setSize(900, 700);
        shell.setText(Messages.getString("ConfigureDqRuleDialog.1")); //$NON-NLS-1$
    }
}
