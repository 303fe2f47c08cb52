/*
 * Adapts the match-rule configuration dialog for a variant with no configuration tab, no tab
 * folder and no add-rule button. The configuration composite passed to
 * createConfigurationComposite is stored in ruleFolderParentComposite. setCompData then attaches
 * the match group composite to it under the key "matchGroupComponentComposite". The rule-folder
 * lookups and the blocking-definition lookup read that composite back through the same key. The
 * header holds only an import button, and only when a match rule service is available.
 * createConfigurationComposite must run before setCompData, because setCompData uses the stored
 * composite without a null check.
 */
package org.talend.designer.component.preview.dq.ui.matchrule;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.talend.core.model.process.IElementParameter;
import org.talend.designer.component.preview.dq.ConfigureMatchRuleAction;
import org.talend.designer.component.preview.dq.i18n.Messages;
import org.talend.designer.component.preview.dq.service.IMatchRuleImexService;
import org.talend.designer.component.preview.dq.shadow.MatchGroupNodeUtils;
import org.talend.designer.component.preview.dq.ui.composite.TMatchGroupComponentComposite;
import org.talend.designer.component.preview.dq.ui.composite.TMatchGroupMRComponentComposite;
import org.talend.designer.component.preview.dq.ui.helper.MatchRuleHelper;
import org.talend.designer.core.ui.editor.nodes.Node;

public class ConfigureMatchRuleMRDialog extends ConfigureMatchRuleDialog {

    /**
     * Null until createConfigurationComposite runs. After that it carries the match group
     * composite as widget data, so the lookups below return null while it is unset.
     */
    private Composite ruleFolderParentComposite = null;

    private Logger log = Logger.getLogger(ConfigureMatchRuleMRDialog.class);

    public ConfigureMatchRuleMRDialog(Shell parentShell, Node tMatchGroupNode, List<String[]> viewData,
            ConfigureMatchRuleAction configureMatchRuleAction) {
        super(parentShell, tMatchGroupNode, viewData, configureMatchRuleAction);
        // Called after the parent constructor has run, so this style value is the one in effect
        // when the shell is created.
        this.setShellStyle(192);
    }

    /*
     * (non-Javadoc)
     * @see org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog#refreshWhenOpen()
     */
    @Override
    protected void refreshWhenOpen() {
        // do nothing, nothing need to refresh for MR's configure composite.
    }

    /*
     * (non-Javadoc)
     * @see org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog#
     * createHeaderComposite(java.util.List)
     */
    @Override
    protected void createHeaderComposite(List<String> columnNames) {
        // With no service available, nothing at all is added to the header.
        final IMatchRuleImexService matchRuleService = MatchGroupNodeUtils.getMatchRuleService();
        if (matchRuleService != null) {

            final Button importMatchRulesItem = new Button(mainComp, SWT.NONE);
            importMatchRulesItem.setImage(getUIService().getImageByName("match_rule_import.png")); //$NON-NLS-1$
            importMatchRulesItem.setToolTipText(Messages.getString("MatchAnalysisEditor.importMatchRule")); //$NON-NLS-1$
            importMatchRulesItem.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Passes the node and this dialog instance, taken through the outer-class
                    // reference, so the service works against this dialog rather than the
                    // anonymous listener.
                    matchRuleService.importMatchRulesFromRepository(tMatchGroupNode, ConfigureMatchRuleMRDialog.this);
                }
            });
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog#createConfigurationComposite(org
     * .eclipse.swt.custom.CTabItem, java.util.List, org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createConfigurationComposite(CTabItem configTb, List<String> columnName, Composite configurationComp) {
        // Stored before the matching-rule composite is built so that setCompData and the folder
        // and blocking lookups have a parent composite to read from.
        this.ruleFolderParentComposite = configurationComp;
        createMatchingRuleComposite(configTb, configurationComp);

    }

    /*
     * (non-Javadoc)
     * @see org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog#createConfigurationTab()
     */
    @Override
    protected CTabItem createConfigurationTab() {
        // not supported
        return null;
    }

    /**
     * Left empty because the rule folder belongs to the match group composite, as
     * getCurrentSelectConfigFolder shows, not to a folder built by the dialog.
     */
    @Override
    protected void createCTabFolder(Composite configurationComp) {
        // do nothing
    }

    @Override
    protected void createAddRuleButton(Composite configurationComp, List<String> columnName) {
        // do nothing.
    }

    /*
     * (non-Javadoc)
     * @see
     * org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog#getCurrentSelectConfigFolder()
     */
    @Override
    protected CTabFolder getCurrentSelectConfigFolder() {
        // Stays null when no configuration composite is stored or no match group composite is
        // attached under the key. Otherwise it becomes that composite's rule folder.
        CTabFolder tabFolder = null;
        if (ruleFolderParentComposite != null) {
            TMatchGroupComponentComposite ruleComp = (TMatchGroupComponentComposite) ruleFolderParentComposite
                    .getData("matchGroupComponentComposite"); //$NON-NLS-1$
            if (ruleComp != null) {
                tabFolder = ruleComp.getRuleFolder();
            }
        }
        return tabFolder;
    }

    /*
     * (non-Javadoc)
     * @see org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog#getBlockingDefinitionValue()
     */
    @Override
    protected Object getBlockingDefinitionValue() {
        if (ruleFolderParentComposite != null) {
            TMatchGroupComponentComposite ruleComp = (TMatchGroupComponentComposite) ruleFolderParentComposite
                    .getData("matchGroupComponentComposite"); //$NON-NLS-1$
            if (ruleComp != null) {
                Node data = ruleComp.getCurrentFakeNode();
                // An empty metadata list falls through to null, the same result as when either
                // composite is missing.
                if (data.getMetadataList().size() > 0) {
                    IElementParameter elementParameter = data.getElementParameter("BLOCKING_DEFINITION"); //$NON-NLS-1$
                    // Converts by parameter name together with the fake node, not by passing the
                    // parameter object itself.
                    return MatchRuleHelper.convertParameterComboValue(elementParameter.getName(), data);
                }
            }
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog#getParticularRuleValue()
     */
    @Override
    protected Object getParticularRuleValue() {
        // Always null here; this variant supplies no particular rule value.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog#setCompData(org.eclipse.swt.custom
     * .CTabItem, org.talend.designer.component.preview.dq.ui.composite.TMatchGroupComponentComposite)
     */
    @Override
    protected void setCompData(CTabItem configTab, TMatchGroupComponentComposite matchGroupComposite) {
        if (configTab != null) {
            log.warn(Messages.getString("ConfigureMatchRuleDialog.ConfigTabIsNullWarning")); //$NON-NLS-1$
        }
        // The key must match the one used by getCurrentSelectConfigFolder and
        // getBlockingDefinitionValue, or those lookups return null.
        ruleFolderParentComposite.setData("matchGroupComponentComposite", matchGroupComposite); //$NON-NLS-1$

    }

    /*
     * (non-Javadoc)
     * @see org.talend.designer.component.preview.dq.ui.matchrule.ConfigureMatchRuleDialog#getConfigurationFolder()
     */
    @Override
    public CTabFolder getConfigurationFolder() {
        // Delegates so that callers get the rule folder of the attached match group composite,
        // with null under the same conditions.
        return this.getCurrentSelectConfigFolder();
    }

    public Composite getRuleFolderParentComposite() {
        return this.ruleFolderParentComposite;
    }

    @Override
    protected TMatchGroupComponentComposite initMatchGroupComposite(Composite configComp, Node cloneMatchGroupNode) {
        // Builds the MR composite on the cloned node, so its 6 to 4 weights and table style apply
        // in place of the parent composite's values.
        return new TMatchGroupMRComponentComposite(configComp, 525056, cloneMatchGroupNode);
    }

}
