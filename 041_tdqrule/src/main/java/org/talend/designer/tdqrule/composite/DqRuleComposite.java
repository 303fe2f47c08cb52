/*
 * Builds one scrollable editor tab for a single rule matcher of a data quality rule node. The tab
 * holds a rule combo, a read-only description and a table that maps each rule variable to an input
 * column. The constructor takes the matcher at the tab's position from the node's DqRuleData,
 * works on an EMF copy, and makes that copy the only matcher in the list. Picking a rule rebuilds
 * the copy's records from the variables in the rule's advanced expression. It then fills the
 * parameter map and syncs the tab title and description. The rule list must be loaded before
 * createContent runs, because the combo, the selection listener and the id lookups all read it.
 */
package org.talend.designer.tdqrule.composite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.EComponentCategory;
import org.talend.designer.core.ui.editor.Element;
import org.talend.core.model.process.INode;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.tdqrule.controller.RuleController;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleData;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleMatcher;
import org.talend.designer.tdqrule.dqrulemodel.DqruleFactory;
import org.talend.designer.tdqrule.dqrulemodel.RuleRecord;
import org.talend.designer.tdqrule.editsupport.RuleMapTableEditSupport;
import org.talend.designer.tdqrule.i18n.Messages;
import org.talend.designer.tdqrule.lableprovider.RuleComboLabelProvider;
import org.talend.designer.tdqrule.lableprovider.RuleMapTableLabelProvider;
import org.talend.designer.tdqrule.utils.DqRuleHelper;
import org.talend.trr.runtime.Rule;
import org.talend.trr.runtime.model.Variable;
import org.talend.trr.runtime.util.VariableUtils;

public class DqRuleComposite extends ScrolledComposite {

    /**
     * Replaces the data object that the combo listener reinstalls the working copy into when it
     * restarts from the original matcher; the constructor reads its own object from the node.
     */
    public void setMatchData(DqRuleData dqRuleData) {
        this.dqRuleData = dqRuleData;
    }

    private int currentSelectItemIndex;

    int tabIndex = 0;

    int runTimes = 0;

    private Composite containerComposite = null;

    private TableViewer ruleMapTableViewer = null;

    /**
     * Working copy that the table and combo edit; it is the matcher stored in dqRuleData while
     * this tab exists.
     */
    private DqRuleMatcher currentDqRuleMatcher = null;

    /**
     * Matcher found at this tab's position when the tab was built; it is only copied, never
     * edited, and stays null when no saved matcher existed.
     */
    private DqRuleMatcher originalDqRuleMatcher = null;

    /**
     * Rules offered by the combo; also searched by id to find the saved rule and to name the tab.
     */
    private Rule[] dataInput = null;

    private DqRuleData dqRuleData = null;

    private CTabItem tabItem;

    private Text descriptMultiText;

    private Listener resizeListener = null;

    protected EComponentCategory section;

    protected Composite parent;

    protected Element elem;

    public DqRuleComposite(Composite parentComposite, int styles, EComponentCategory section, Node element,
            boolean isCompactView, int index, boolean reComputeMatchRule, CTabItem tabItem) {
        this(parentComposite, styles, section, element, isCompactView, index, reComputeMatchRule);
        this.tabItem = tabItem;
        // Runs after the delegated constructor because tabItem is still null while that
        // constructor selects the saved rule, so the title set there is skipped.
        synTabName();
    }
    protected void synTabName(){
    	// The tab keeps its current text when no RuleID is stored or the id matches no rule in the
    	// list; otherwise the text is the shortened rule name and the tooltip shows it in full.
    	Object ruleId = currentDqRuleMatcher.getRuleParameterMap().get("RuleID");
        Rule originalRule = getRuleFromInput(ruleId == null ? null : ruleId.toString());
        if (originalRule != null
                && tabItem != null) {
            tabItem.setText(RuleComboLabelProvider.getLimitText(originalRule.getName()));
            tabItem.setToolTipText(originalRule.getName());
        }
    }


    public DqRuleComposite(Composite parentComposite, int styles, EComponentCategory section, Node element,
            boolean isCompactView, int index, boolean reComputeMatchRule) {
        super(parentComposite, styles);

        setExpandHorizontal(true);
        setExpandVertical(true);

        this.section = section;
        this.elem = element;

        dqRuleData = (DqRuleData) ((INode) elem).getExternalNode().getExternalEmfData();
        // Example: the first tab is created with index 1, so it reads matcher 0 of the list.
        tabIndex = index - 1; // tabIndex start with 0
	// When the list is shorter than the tab's position, a fresh empty matcher is used and
	// originalDqRuleMatcher stays null.
	if (dqRuleData.getDqRuleMatchers().size() > tabIndex) {
            originalDqRuleMatcher = dqRuleData.getDqRuleMatchers().get(tabIndex);
            // work on a copy so the original matcher stays untouched
            currentDqRuleMatcher = EcoreUtil.copy(originalDqRuleMatcher);
        } else {
            currentDqRuleMatcher = DqruleFactory.eINSTANCE.createDqRuleMatcher();
        }

        // From here on the node's DqRuleData holds exactly one matcher, the working copy, so the
        // records shown in the table are the ones held in that data.
        dqRuleData.getDqRuleMatchers().clear();
        dqRuleData.getDqRuleMatchers().add(currentDqRuleMatcher);

        dataInput = RuleController.getInstance().getRuleList(element, getShell(), true);

        createContent();

        setContent(containerComposite);
        setMinSize(containerComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        // Recomputes the minimum size on each resize so the scrolled area shows scrollbars once
        // the content no longer fits, then lays the content out again.
        resizeListener = new Listener() {

            public void handleEvent(Event event) {
                ((ScrolledComposite) containerComposite.getParent()).setMinSize(containerComposite.computeSize(
                        SWT.DEFAULT, SWT.DEFAULT));
                containerComposite.layout();

            }
        };

        this.addListener(SWT.Resize, resizeListener);
    }

    public void createContent() {
        containerComposite = new Composite(this, SWT.BORDER);

        GridLayout gridLayout = new GridLayout(2, false);
        GridData data = new GridData(GridData.FILL_BOTH);
        containerComposite.setLayout(gridLayout);
        setContent(containerComposite);

        gridLayout = new GridLayout(1, false);
        setLayout(gridLayout);
        setLayoutData(data);

        Composite ruleInformationComposite = new Composite(containerComposite, SWT.NONE);
        ruleInformationComposite.setLayout(new GridLayout(2, false));
        // Spans both grid columns of the container, above the mapping label and table.
        GridData ruleInformationCompositeGD = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 20);
        ruleInformationComposite.setLayoutData(ruleInformationCompositeGD);

        Label ruleListLabel = new Label(ruleInformationComposite, SWT.NONE);
        ruleListLabel.setText(Messages.getString("DqRuleComposite.RuleListLabel")); //$NON-NLS-1$

        final ComboViewer ruleComboList = new ComboViewer(ruleInformationComposite);
        ruleComboList.setLabelProvider(new RuleComboLabelProvider());
        ruleComboList.setContentProvider(ArrayContentProvider.getInstance());
        ruleComboList.addSelectionChangedListener(new ISelectionChangedListener() {

            @SuppressWarnings("unchecked")
			public void selectionChanged(SelectionChangedEvent event) {
                Rule selectRule = (Rule) event.getStructuredSelection().getFirstElement();

                // Variables are keyed by name; their names decide which records survive and which
                // get created.
                Map<String, Variable> extractVariables = VariableUtils.extractVariables(selectRule.getAdvancedExpression());

                // With no original matcher and existing records, the records not used by the new
                // rule are pruned in place. With an original matcher, the work restarts from a
                // fresh copy of it, which drops any earlier edits in this tab, and then prunes.
                // With neither, there is nothing to prune. Example: switching to a rule with
                // variables y and z when records x and y exist removes x, keeps y with its mapping
                // and adds z.
                if (originalDqRuleMatcher == null && currentDqRuleMatcher.getRuleRecords().size() > 0) {
                    clearUnUsedVariables(extractVariables);
                } else if (originalDqRuleMatcher != null) {
                    currentDqRuleMatcher = EcoreUtil.copy(originalDqRuleMatcher);
                    dqRuleData.getDqRuleMatchers().clear();
                    dqRuleData.getDqRuleMatchers().add(currentDqRuleMatcher);
                    clearUnUsedVariables(extractVariables);
                }

                // Adds a record for each variable that has none yet; existing records keep their
                // input column choice.
                for (String variableName : extractVariables.keySet()) {
                    EList<RuleRecord> records = currentDqRuleMatcher.getRuleRecords();
                    boolean isFoundIt = false;
                    for (RuleRecord record : records) {
                        String modeVarName = record.getRulekey().get("RuleVariableName").toString();
                        if (variableName.equals(modeVarName)) {
                            isFoundIt = true;
                            break;
                        }
                    }
                    if (!isFoundIt) {
                        createNewRuleRecord(variableName);
                    }
                }

                ruleMapTableViewer.setInput(currentDqRuleMatcher.getRuleRecords().toArray(new RuleRecord[extractVariables.size()]));
                ruleMapTableViewer.refresh();
                // The selection always stores the rule id, name and semantic type version, and a
                // newly generated MatcherID, including when the saved rule is reselected on open.
                currentDqRuleMatcher.getRuleParameterMap().put("RuleID", selectRule.getId().toString());
                currentDqRuleMatcher.getRuleParameterMap().put("RuleName", selectRule.getName());

                currentDqRuleMatcher.getRuleParameterMap().put("SemanticTypeVersion", selectRule.getSemanticTypesVersion());
                currentDqRuleMatcher.getRuleParameterMap().put("MatcherID", EcoreUtil.generateUUID());
                ruleComboList.getCombo().setToolTipText(selectRule.getName());
		// Called with the tab item still null during construction, so the title is set only by the
		// later call in the other constructor or by later selections.
		synTabName();
                synDescriptionContent(selectRule.getDescription());

            }

        });

        // Setting the input first is required: initSelectedWhenOpen at the end selects a rule out
        // of this array.
        ruleComboList.setInput(dataInput);
        Label descriptLabel = new Label(ruleInformationComposite, SWT.NONE);
        descriptLabel.setText(Messages.getString("DqRuleComposite.RuleDesLabel")); //$NON-NLS-1$
        descriptLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true));

        descriptMultiText = new Text(ruleInformationComposite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        descriptMultiText.setEditable(false);
        GridData gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        // The width and height hints fix the description box at 720 by 40 pixels; longer text
        // scrolls vertically.
        gridData.widthHint = 720;
        gridData.heightHint = 40;
        descriptMultiText.setLayoutData(gridData);

        Label ruleMapLabel = new Label(containerComposite, SWT.NONE);
        ruleMapLabel.setText(Messages.getString("DqRuleComposite.RuleMapLabel")); //$NON-NLS-1$

        data = new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1);
        ruleMapLabel.setLayoutData(data);

        ruleMapTableViewer = new TableViewer(containerComposite, SWT.FULL_SELECTION | SWT.BORDER);
        ruleMapTableViewer.setContentProvider(ArrayContentProvider.getInstance());
        // Each label is used both as the message key for the header and as the key by which the
        // label provider and edit support pick the cell's value.
        createColumnFor(ruleMapTableViewer, "RuleVariableName", 200);
        createColumnFor(ruleMapTableViewer, "InputColumn", 200);

        ComponentCategory cat = ComponentCategory.getComponentCategoryFromName(((INode) elem).getComponent().getType());
        // A third ColumnIndex column is added only for DI components whose first flow schema has a
        // dynamic column.
        if (ComponentCategory.CATEGORY_4_DI == cat && dynamicColumnExist()) {
            createColumnFor(ruleMapTableViewer, "ColumnIndex", 200);
        }
        // Lets the user move between editable cells with the Tab key, across and down, wrapping
        // within a row.
        TableViewerEditor.create(ruleMapTableViewer, new ColumnViewerEditorActivationStrategy(ruleMapTableViewer),
                ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_VERTICAL
                        | ColumnViewerEditor.TABBING_CYCLE_IN_ROW);

        // Shows the saved records at first; initSelectedWhenOpen below replaces this input once a
        // rule is selected or cleared.
        ruleMapTableViewer.setInput(currentDqRuleMatcher.getRuleRecords().toArray(new RuleRecord[0]));
        ruleMapTableViewer.getTable().setLinesVisible(true);
        ruleMapTableViewer.getTable().setHeaderVisible(true);
        data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 2;
        data.minimumHeight = 300;
        ruleMapTableViewer.getTable().setLayoutData(data);
        // Must come last because the selection listener it can trigger writes to the mapping table
        // and the description text created above.
        initSelectedWhenOpen(ruleComboList);

    }

    /*
     * if the current component have a dynamic column.
     */
    private boolean dynamicColumnExist() {
        // Only the first metadata table attached to the FLOW connector is inspected, and true is
        // returned at its first column whose converted type is Dynamic; any other schema gives
        // false.
        boolean isDynamicColExist = false;
        List<IMetadataTable> metadataList = ((Node) elem).getMetadataList();
        for (IMetadataTable metadataTable : metadataList) {
            if (metadataTable.getAttachedConnector().equalsIgnoreCase("FLOW")) {
                List<IMetadataColumn> metadataColumns = metadataTable.getListColumns();
                for (IMetadataColumn metadataColumn : metadataColumns) {
                    String talendType = metadataColumn.getTalendType();
                    isDynamicColExist = "Dynamic".equals(DqRuleHelper.convert2DataType(talendType));
                    if (isDynamicColExist) {
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }

    /*
     * if new variable is added to rule,then add it to table.
     */
    protected void createNewRuleRecord(String variableName) {
        // New records start with InputColumnIndex -1, while records that already existed keep
        // their index.
        RuleRecord createRuleRecord = DqruleFactory.eINSTANCE.createRuleRecord();
        createRuleRecord.getRulekey().put("RuleVariableName", variableName);
        createRuleRecord.getRulekey().put("InputColumnIndex", -1);
        currentDqRuleMatcher.getRuleRecords().add(createRuleRecord);
    }

    /*
     * if new variable is removed from rule,then update table(remove it from table).
     */
    protected void clearUnUsedVariables(Map<String, Variable> extractVariables) {
        // A null map counts as empty, so every record is removed; initSelectedWhenOpen passes null
        // for exactly that purpose.
        if (extractVariables == null) {
            extractVariables = new HashMap<String, Variable>();
        }

        // Removes through the iterator so the record list can shrink while it is being walked.
        Iterator<RuleRecord> iter = currentDqRuleMatcher.getRuleRecords().iterator();
        while (iter.hasNext()) {
            RuleRecord record = iter.next();
            if (!(extractVariables.keySet().contains(record.getRulekey().get("RuleVariableName").toString()))) {
                iter.remove();
            }
        }
    }

    /*
     * Sync the description content.
     */
    protected void synDescriptionContent(String description) {
        descriptMultiText.setText(description);
        descriptMultiText.setToolTipText(description);
    }

    /*
     * select rule which selected when open.
     */
    protected void initSelectedWhenOpen(ComboViewer ruleComboList) {
        // With a null or empty rule list nothing happens, so the saved records stay in the table
        // with no rule selected.
        if (dataInput != null && dataInput.length > 0) {
            Object ruleId = currentDqRuleMatcher.getRuleParameterMap().get("RuleID");
            Rule originalRule = getRuleFromInput(ruleId == null ? null : ruleId.toString());
            // A matching id selects that rule, and JFace runs the selection listener, which
            // rebuilds the records. An unknown id instead clears all records and parameters and
            // shows an empty table.
            if (originalRule != null) {
                ruleComboList.setSelection(new StructuredSelection(originalRule));
            } else {
                clearUnUsedVariables(null);
                currentDqRuleMatcher.getRuleParameterMap().clear();
                ruleMapTableViewer.setInput(currentDqRuleMatcher.getRuleRecords().toArray(new RuleRecord[0]));
                ruleMapTableViewer.refresh();
            }
        }

    }

    /**
     * Searches the list linearly, comparing ids as strings; a null id gives null, and the first
     * rule with a matching id is returned.
     */
    private Rule getRuleFromInput(String ruleID) {
        if (ruleID == null) {
            return null;
        }
        for (Rule listRule : dataInput) {
            String listRuleID = listRule.getId().toString();
            if (listRuleID.equals(ruleID)) {
                return listRule;
            }
        }
        return null;
    }

    /*
     * 
     * Add a column to the TableViewer.
     */
    private void createColumnFor(TableViewer viewer, String label, int width) {
        TableColumn tc = new TableColumn(viewer.getTable(), SWT.NONE);
        tc.setWidth(width);
        tc.setText(Messages.getString(label));

        // Both the label provider and the edit support get the columns of the first FLOW table, or
        // an empty list when the node has none.
        List<IMetadataColumn> listColumns = new ArrayList<IMetadataColumn>();
        List<IMetadataTable> metadataList = ((Node) elem).getMetadataList();
        for (IMetadataTable metadataTable : metadataList) {
            if (metadataTable.getAttachedConnector().equalsIgnoreCase("FLOW")) {
                listColumns = metadataTable.getListColumns();
                break;
            }
        }
        TableViewerColumn viewerColumn = new TableViewerColumn(viewer, tc);
        viewerColumn.setLabelProvider(new RuleMapTableLabelProvider(label, listColumns));
        viewerColumn.setEditingSupport(new RuleMapTableEditSupport(viewer, label, listColumns));
    }

    /**
     * Returns the grandparent only if it is a CTabFolder and null otherwise;
     * TDqRuleComponentComposite puts this composite inside a holder composite placed directly in
     * its rule folder.
     */
    public CTabFolder getFolderRule() {
        CTabFolder returnCode = null;
        if (this.getParent() != null && this.getParent().getParent() != null) {
            if (this.getParent().getParent() instanceof CTabFolder) {
                returnCode = (CTabFolder) this.getParent().getParent();
            }
            return returnCode;
        }
        return returnCode;
    }

    public void setCurrentSelectItemIndex(int currentSelectItemIndex) {
        this.currentSelectItemIndex = currentSelectItemIndex;
    }

    public int getCurrentSelectItemIndex() {
        return this.currentSelectItemIndex;
    }

}
