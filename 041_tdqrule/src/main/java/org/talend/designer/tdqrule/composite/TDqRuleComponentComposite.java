/*
 * Hosts the tab folder of the rule configuration area, with one DqRuleComposite tab per rule
 * matcher and a button to add tabs. The folder stores the given node as its data. createContent
 * opens one tab for that node plus one more for each further matcher in its DqRuleData, each tab
 * working on a clone of the folder's node. The add button instead clones the node of the selected
 * tab. When the match rule UI service is not registered, the folder gets no renderer, button or
 * tabs.
 */
package org.talend.designer.tdqrule.composite;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.INode;
import org.talend.core.service.IMatchRuleUIService;
import org.talend.designer.component.preview.dq.shadow.MatchGroupNodeUtils;
import org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleData;
import org.talend.designer.tdqrule.i18n.Messages;

public class TDqRuleComponentComposite extends ScrolledComposite {

    private CTabFolder ruleFolder;

    /**
     * Key under which each tab item keeps its cloned node; getSelectedNode reads it back to choose
     * the source for the add button.
     */
    public static final String DQ_RULE_NODE_KEY = "saveDqRuleDataNode";

    /**
     * Starts at 1 and grows by one per created tab; it numbers the default tab titles and gives
     * each DqRuleComposite the position of its matcher, so with three saved matchers the opening
     * tabs get 1, 2 and 3.
     */
    private int tabCount = 1;

    private Node currentFakeNode;

    private Composite configSashForm = null;

    private IMatchRuleUIService uiService = null;

    Logger log = Logger.getLogger(TDqRuleComponentComposite.class);

    public TDqRuleComponentComposite(ConfigureMatchRuleDialog.ConfigurationSashForm parent, int style, Node tMatchGroupNode) {
        this((Composite) parent, style, tMatchGroupNode);
    }

    public TDqRuleComponentComposite(Composite parent, int style, Node tDataQualityRules) {
        super(parent, style);
        // Without the service only an error is logged, and uiService stays null, which makes
        // createContent stop right after creating the folder.
        if (GlobalServiceRegister.getDefault().isServiceRegistered(IMatchRuleUIService.class)) {
            uiService = (IMatchRuleUIService) GlobalServiceRegister.getDefault().getService(
                    IMatchRuleUIService.class);
        } else {
            log.error(Messages.getString("TDqRuleComponentComposite.serviewNoExsit")); //$NON-NLS-1$
        }
        this.configSashForm = parent;
        this.currentFakeNode = tDataQualityRules;
        
        setExpandHorizontal(true);
        setExpandVertical(true);
        initParameter();
        createContent();
    }

    public ConfigureMatchRuleDialog.ConfigurationSashForm getConfigSashForm() {
        // The parent is stored whatever its type; only a dialog sash form is returned, anything
        // else gives null.
        if (this.configSashForm != null && this.configSashForm instanceof ConfigureMatchRuleDialog.ConfigurationSashForm) {
            return (ConfigureMatchRuleDialog.ConfigurationSashForm) this.configSashForm;
        }
        return null;
    }

    public Node getCurrentFakeNode() {
        return this.currentFakeNode;
    }

    private void initParameter() {
   
    }

    protected void addRuleTab(boolean reComputeMatchRule) {
        // Cloning gives each tab its own node. The default title is the message text followed by
        // the current count, and it is replaced by the rule name once the tab finds its saved
        // rule.
        Node fakeNode = cloneDqRuleNode(getSourceNode(reComputeMatchRule));  
        String tabName = Messages.getString("ConfigureDqRuleDialog.12") + " " + tabCount; //$NON-NLS-1$ //$NON-NLS-2$
        createPropertyTab(fakeNode, tabName, reComputeMatchRule);
    }

    private Node getSourceNode(boolean reComputeMatchRule) {
        // True comes from the add button and copies the selected tab's node; false comes from the
        // initial build and copies the base node kept on the folder.
        if (reComputeMatchRule) {
            return getSelectedNode();
        } else {
            // use the base node stored on the folder
            return (Node) ruleFolder.getData();
        }
    }

    private void createContent() {
        Composite mainForm = new Composite(this, SWT.NONE);
        GridData data = new GridData(GridData.FILL_BOTH);
        mainForm.setLayoutData(data);
        GridLayout layout = new GridLayout(1, true);
        mainForm.setLayout(layout);
        mainForm.setBackground(getBackground());
        ruleFolder = new CTabFolder(mainForm, SWT.BOTTOM | SWT.MULTI);
        // Returning here also skips setContent, so the scrolled composite shows nothing.
        if (uiService == null) {
            return;
        }
        ruleFolder.setRenderer(uiService.createMatchRuleCTabFolderRenderer(ruleFolder));

        ruleFolder.setMaximizeVisible(false);
        ruleFolder.setMinimizeVisible(false);
        ruleFolder.setSimple(false);
        GridData folderData = new GridData(SWT.FILL, SWT.FILL, true, true);
        ruleFolder.setLayoutData(folderData);
        GridLayout gridLayout = new GridLayout(1, true);
        ruleFolder.setLayout(gridLayout);
        ruleFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {

            // The handler leaves the event's doit flag unchanged, so the folder closes the tab as
            // usual.
            @Override
            public void close(CTabFolderEvent event) {
                event.getSource();
            }
        });

        Button button = new Button(ruleFolder, SWT.FLAT | SWT.CENTER);
        button.setImage(uiService.getAddImage());
        button.pack();
        button.setToolTipText(Messages.getString("ConfigureDqRuleDialog.8")); //$NON-NLS-1$
        ruleFolder.setTopRight(button);
        button.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                addRuleTab(true);
            }
        });
        // Must precede the first addRuleTab(false), because getSourceNode reads the base node from
        // this folder data.
        ruleFolder.setData(currentFakeNode);
        addRuleTab(false);
        DqRuleData dqRuleData = (DqRuleData) ((INode) currentFakeNode).getExternalNode().getExternalEmfData();
        // Starts at 1 because one tab was just added: three saved matchers give three tabs, and
        // zero matchers still give one empty tab.
        for (int i = 1; i < dqRuleData.getDqRuleMatchers().size(); i++) {
            addRuleTab(false);
        }

        setContent(mainForm);
    }

    protected int[] getWeights() {
        return new int[] { 7, 3 };
    }

    protected void createPropertyTab(final Node element, String tabName, boolean reComputeMatchRule) {
        final CTabItem tabItem = new CTabItem(ruleFolder, SWT.CLOSE);
        tabItem.setText(tabName);

        Composite ruleComp = new Composite(ruleFolder, SWT.NONE);

        GridData data = new GridData(GridData.FILL_BOTH);
        ruleComp.setLayoutData(data);
        ruleComp.setLayout(new FillLayout());
        // The rule composite is placed inside ruleComp, whose parent is the folder, which is what
        // DqRuleComposite.getFolderRule expects; tabCount++ passes the current count and then
        // increases it.
        new DqRuleComposite(ruleComp, getStyleTable(), EComponentCategory.BASIC, element, true, tabCount++, reComputeMatchRule, tabItem);
        tabItem.setControl(ruleComp);
        tabItem.setData(DQ_RULE_NODE_KEY, element);
        // Selecting the new tab makes its node the source for the next click on the add button.
        ruleFolder.setSelection(tabItem);
    }

    protected int getStyleTable() {
        return SWT.NO_FOCUS | SWT.H_SCROLL | SWT.V_SCROLL;
    }

    private Node getSelectedNode() {
        Node returnNode = null;
        CTabItem selection = ruleFolder.getSelection();
        if (selection == null) {
            // With no tab selected, the add button falls back to the base node given to the
            // constructor.
            returnNode = this.currentFakeNode;
        } else {
            returnNode = (Node) selection.getData(DQ_RULE_NODE_KEY);
        }

        return returnNode;
    }

    private Node cloneDqRuleNode(Node srcNode) {

        return MatchGroupNodeUtils.cloneMatchGroupNode(srcNode);
    }

    public CTabFolder getRuleFolder() {
        return this.ruleFolder;
    }
}
