/*
 * Shows a node's stored rule version (the TDS_VERSION_VALUE property) in a property-sheet text
 * field as "date (version)", with a push button beside it. Pressing the button first resolves the
 * context manager and default context, then asks RuleController for the latest version using the
 * URL and TOKEN properties. If that version differs from the stored one, and the user confirms any
 * overwrite, the code downloads the matching jar and records the new version in one compound
 * command. It then rebuilds the node's rule matchers with semantic type versions from the jar and
 * copies the rule and semantic type libraries. defaultContext is set only by the button listener
 * and must be set before the lookup and update methods read it.
 */
package org.talend.designer.tdqrule.component.controller;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.core.utils.TalendQuoteUtils;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.core.ui.editor.cmd.ExternalNodeChangeCommand;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.properties.controllers.EmptyContextManager;
import org.talend.designer.core.ui.editor.properties.controllers.TextController;
import org.talend.designer.tdqrule.controller.RuleController;
import org.talend.designer.tdqrule.controller.SemanticController;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleData;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleMatcher;
import org.talend.designer.tdqrule.dqrulemodel.DqruleFactory;
import org.talend.designer.tdqrule.i18n.Messages;
import org.talend.designer.tdqrule.utils.DqRuleHelper;
import org.talend.trr.runtime.Rule;
import org.talend.tsd.maven.connector.exception.JarException;

public class TDSVersionController extends TextController {

    /**
     * Null until the button is first pressed; widgetSelected assigns it before any method that
     * resolves URL or TOKEN runs.
     */
    private IContext defaultContext;

    /**
     * Stored on the button under the "NAME" data key to tag it as the set-version control.
     */
    private static final String SET_VERSION = "SET_VERSION";

    private Logger log = Logger.getLogger(TDSVersionController.class);

    public TDSVersionController(IDynamicProperty dp) {
        super(dp);
    }

    /**
     * Lets the superclass build the text control, fills it from the stored version, and shrinks
     * its right edge to make room. It returns the button, so the next control in the row is laid
     * out after the button rather than the text.
     */
    @Override
    public Control createControl(final Composite subComposite, final IElementParameter param, final int numInRow, final int nbInRow,
            final int top, final Control lastControl) {
        Control lastControlUsed;
        lastControlUsed = super.createControl(subComposite, param, numInRow, nbInRow, top, lastControl);
        // The control is looked up by parameter name, and the cast assumes it is a Text.
        Text labelText = (Text) this.hashCurControls.get(param.getName());
        initTextField(labelText);
        FormData data = (FormData) lastControlUsed.getLayoutData();
        // leave room on the right for the version button
        data.right = new FormAttachment(numInRow * 100 / nbInRow, -380);

        lastControlUsed = addButton(subComposite, param, lastControlUsed, numInRow, top);

        return lastControlUsed;
    }

    /**
     * Shows the stored TDS version as "date (version)" in the text field, or clears it when no version is set.
     * 
     * @param labelText
     */
    protected void initTextField(Text labelText) {
        // The stored value may carry quotes, so they are stripped before the value is parsed as a
        // long. A value that is not a decimal long makes parseLong throw.
        Object versionValueObject = this.elem.getPropertyValue("TDS_VERSION_VALUE");
        String versionValue = versionValueObject == null ? null : TalendTextUtils.removeQuotes(versionValueObject.toString());
        String tdsVersionName = StringUtils.isEmpty(versionValue) ? null : DqRuleHelper.convertVersion2DateStr(Long
                .parseLong(versionValue));
        // Text appears only when a non-empty version and its converted date string both exist;
        // otherwise the field is cleared.
        if (versionValue != null && versionValue.length() > 0 && tdsVersionName != null) {
            labelText.setText(formatTextFileMessage(tdsVersionName, versionValue));

        } else {
            labelText.setText(""); //$NON-NLS-1$
        }
    }

    /**
     * @param tdsVersionName
     * @param tdsVersionNameValue
     */
    protected String formatTextFileMessage(String tdsVersionName, String tdsVersionNameValue) {
        // Only the name has its quotes removed; for example, name "X" and value "12" give "X
        // (12)".
        return new StringBuilder().append(TalendTextUtils.removeQuotes(tdsVersionName)).append(" (")
                .append(tdsVersionNameValue).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Adds the button that fetches the latest rule version.
     * 
     * @param subComposite
     * @param param
     * @param lastControl
     * @param numInRow
     * @param top
     * @return
     */
    private Control addButton(final Composite subComposite, final IElementParameter param, final Control lastControl,
            final int numInRow, final int top) {
        // Places an empty CLabel as a spacer to the right of lastControl, then attaches the button
        // to the spacer. The button's width comes from its measured text and its height is fixed
        // at 25. If the button's preferred height plus 4 exceeds the current row size, the row is
        // enlarged to match.
        FormData data;
        Control lastControlUsed = lastControl;
        Button versionBtn = this.getWidgetFactory().createButton(subComposite, "", SWT.PUSH); //$NON-NLS-1$
        versionBtn.setText(Messages.getString("TDSVersionController.versionBtn.text")); //$NON-NLS-1$
        // listenerSelection is a field initializer, so it is already non-null when this runs.
        versionBtn.addSelectionListener(this.listenerSelection);
        versionBtn.setData("NAME", SET_VERSION); //$NON-NLS-1$
        versionBtn.setData("PARAMETER_NAME", param.getName()); //$NON-NLS-1$
        versionBtn.setToolTipText(Messages.getString("TDSVersionController.versionBtn.text")); //$NON-NLS-1$
        lastControlUsed = versionBtn;
        CLabel labelLabel = this.getWidgetFactory().createCLabel(subComposite, ""); //$NON-NLS-1$
        data = new FormData();
        data.left = new FormAttachment(lastControl, 0);
        // The spacer is its preferred width plus 10 pixels wide.
        data.right = new FormAttachment(lastControl, labelLabel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x + 10, SWT.RIGHT);
        data.top = new FormAttachment(0, top);
        labelLabel.setLayoutData(data);
        data = new FormData();
        data.left = new FormAttachment(labelLabel, -1);
        // The GC is only for measuring the label text and is disposed at once because it holds a
        // native resource.
        GC gc = new GC(versionBtn);
        final Point bSize = gc.stringExtent(versionBtn.getText());
        gc.dispose();
        data.right = new FormAttachment(labelLabel, bSize.x + 10, SWT.RIGHT);
        data.top = new FormAttachment(0, top);
        data.height = 25;
        versionBtn.setLayoutData(data);
        final Point buttonSize = versionBtn.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        int buttonHeight = buttonSize.y + 4;
        if (this.dynamicProperty.getCurRowSize() < buttonHeight) {
            this.dynamicProperty.setCurRowSize(buttonHeight);
        }
        return lastControlUsed;
    }

    SelectionListener listenerSelection = new SelectionListener() {

        @Override
        public void widgetSelected(final SelectionEvent e) {

            // Without an editor part or process, an empty context manager still supplies a default
            // context for resolving the URL and TOKEN values.
            if (part != null && part.getProcess() != null) {
                contextManager = part.getProcess().getContextManager();
            } else {
                contextManager = new EmptyContextManager();
            }
            defaultContext = (contextManager).getDefaultContext();
            if (e.getSource() instanceof Button) {
                // A null result means the version lookup failed; checkVersionChanged then returns
                // false and nothing is updated.
                Long lastestVersion = getLastestRuleVersion();
                if (checkVersionChanged(lastestVersion)) {
                    setVersionCommand(lastestVersion);
                }

            }

        }

        @Override
        public void widgetDefaultSelected(final SelectionEvent e) {

        }

    };

    /**
     * Tells whether the latest version differs from the stored one.
     * 
     * @return
     */
    private boolean checkVersionChanged(Long lastestVersion) {
        // The raw stored value is compared to the latest version's string. For example, stored
        // "12" and latest 12 show an information dialog and return false, while stored "11"
        // returns true.
        Object versionValueObject = this.elem.getPropertyValue("TDS_VERSION_VALUE");
        String tDSVersion = versionValueObject == null ? null : versionValueObject.toString();

        if (lastestVersion == null)
        // get tds version failed
        {
            return false;
        }

        if (StringUtils.isEmpty(tDSVersion))
        // no version stored yet
        {
            return true;
        }
        if (lastestVersion.toString().equals(tDSVersion)) {
            MessageDialog.openInformation(Display.getDefault().getActiveShell(),
                    Messages.getString("TDSVersionController.Information"), //$NON-NLS-1$
                    Messages.getString("TDSVersionController.Refresh.Information.Message")); //$NON-NLS-1$

            return false;

        } else { // the version value settled before is different
                 // from the newest value.
            return true;
        }
    }

    /**
     * @return
     */
    private Long getLastestRuleVersion() {
        // The raw property values are passed through; RuleController receives defaultContext so it
        // can resolve them.
        Object urlPropertyValue = elem.getPropertyValue("URL");
        Object tokenPropertyValue = elem.getPropertyValue("TOKEN");
        return RuleController.getInstance().getLastestRuleVersion(urlPropertyValue, tokenPropertyValue, defaultContext);
    }

    /**
     * Stores the given rule version on the node and updates its rule libraries.
     * 
     * @param ruleVersion
     */
    private void setVersionCommand(Long ruleVersion) {
        // The steps run in this order: confirm overwrite, download the jar, flag a component
        // update, execute the compound command, then copy libraries. The libraries are copied only
        // after the new version and matchers are committed.
        Object version = elem.getPropertyValue("TDS_VERSION_VALUE");
        String tDSVersion = version == null ? null : version.toString();
        String webApp = elem.getPropertyValue("WEB_APP").toString();
        // URL and TOKEN may hold context expressions, so they are resolved against defaultContext
        // before the download.
        String url = DqRuleHelper.getOriginalValue((String) elem.getPropertyValue("URL"),
                defaultContext);
        String token = DqRuleHelper.getOriginalValue((String) elem.getPropertyValue("TOKEN"),
                defaultContext);

        // The question is asked only when a non-empty version already exists. Cancelling returns
        // before any download or property change.
        if (tDSVersion != null && TalendQuoteUtils.removeQuotes(tDSVersion).length() > 0) {
            boolean openConfirm = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), Messages
                    .getString("TDSVersionController.Warning"), //$NON-NLS-1$
                    Messages.getString("TDSVersionController.Refresh.Warning.Message")); //$NON-NLS-1$
            if (!openConfirm) {

                return;
            }

        }

        File specialVersionJarFromCloud = RuleController.getInstance().getSpecialVersionJarFromCloud(webApp, url, token,
                ruleVersion);
        // This flag is set directly on the element rather than inside the compound command.
        this.elem.setPropertyValue(EParameterName.UPDATE_COMPONENTS.getName(), true);
        CompoundCommand command = new CompoundCommand();
        command.add(new PropertyChangeCommand(this.elem, "TDS_VERSION_VALUE", ruleVersion.toString()));
        IExternalNode newExternalNode = null;
        if (this.elem instanceof Node) {
            Node theNode = (Node) this.elem;
            IExternalNode oldEexternalNode = theNode.getExternalNode();
            // generateNewExternalNode may replace the node's EMF data with rebuilt matchers.
            newExternalNode = generateNewExternalNode(oldEexternalNode, specialVersionJarFromCloud);

            // The external-node change is added only when the data object differs and either node
            // reports a semantic type version.
            if (modelChanged(oldEexternalNode, newExternalNode)
                    && (DqRuleHelper.isSemanticTypeVersionExist(oldEexternalNode) || DqRuleHelper.isSemanticTypeVersionExist(newExternalNode))) {
                command.add(new ExternalNodeChangeCommand(theNode, newExternalNode));
            }

        }
        // The version change and the optional node change execute as a single command.
        executeCommand(command);

        try {
            // The semantic type version is read from the node's data after the update.
            Long semanticTypeVersion = DqRuleHelper.getSemanticTypeVersion((DqRuleData) newExternalNode.getExternalEmfData());
            DqRuleHelper.copyLibrariesToJavaDir(webApp, url, token, ruleVersion, specialVersionJarFromCloud,
                    RuleController.getInstance());
            // The downloaded jar is deleted only when the helper's check on it succeeds, and only
            // after the rule libraries have been copied from it.
            if (DqRuleHelper.checkJarFromCloud(specialVersionJarFromCloud, RuleController.getInstance(), ruleVersion)) {
                DqRuleHelper.deleteDownloadJar(specialVersionJarFromCloud);
            }

            // Without a semantic type version, only the rule libraries are copied.
            if (semanticTypeVersion == null) {
                return;
            }
            // The semantic type libraries are copied through SemanticController with no local jar.
            DqRuleHelper.copyLibrariesToJavaDir(webApp, url, token, semanticTypeVersion, null, SemanticController.getInstance());
        } catch (JarException e) {
            // A JarException is only logged; the command already executed stays in effect.
            log.error(e, e);
        }

    }

    /**
     * @param oldEexternalNode
     * @param newExternalNode
     * @return
     */
    protected boolean modelChanged(IExternalNode oldEexternalNode, IExternalNode newExternalNode) {
        // This is an identity comparison of the data objects, not a content comparison.
        if (oldEexternalNode.getExternalEmfData() != newExternalNode.getExternalEmfData()) {
            return true;
        }
        return false;
    }

    /**
     * Copies the rule matchers of the node and sets the semantic type version of each rule found in the given jar.
     * 
     * @param oldEexternalNode
     * @return
     */
    private IExternalNode generateNewExternalNode(IExternalNode oldEexternalNode, File specialVersionJarFromCloud) {
        // Returns the node untouched if no jar was downloaded, if its data is not DqRuleData, or
        // if the jar yields no rule list. Otherwise it builds fresh DqRuleData, sets it on the
        // same node object and returns that node.
        if (specialVersionJarFromCloud == null) {
            return oldEexternalNode;
        }
        AbstractExternalData externalEmfData = oldEexternalNode.getExternalEmfData();
        if (externalEmfData instanceof DqRuleData) {
            DqRuleData oldEmfDqRuleData = (DqRuleData) externalEmfData;
            DqRuleData newEmfDqRuleData = DqruleFactory.eINSTANCE.createDqRuleData();

            Rule[] ruleList = RuleController.getInstance().getRuleList(specialVersionJarFromCloud);
            if (ruleList == null) {
                return oldEexternalNode;
            }
            for (DqRuleMatcher oldMatcher : oldEmfDqRuleData.getDqRuleMatchers()) {
                // Matchers are linked to jar rules through their "RuleID" parameter, compared as a
                // string.
                Object ruleId = oldMatcher.getRuleParameterMap().get("RuleID");
                Rule newRule = ruleId == null ? null : getRuleFromList(ruleId.toString(), ruleList);

                // Each matcher is deep-copied and added before the match check, so matchers
                // without a RuleID or a matching rule are kept unchanged.
                DqRuleMatcher newMatcher = EcoreUtil.copy(oldMatcher);
                newEmfDqRuleData.getDqRuleMatchers().add(newMatcher);

                if (newRule == null) {
                    continue;
                }
                // Only matched copies receive the jar rule's semantic types version.
                newMatcher.getRuleParameterMap().put("SemanticTypeVersion", newRule.getSemanticTypesVersion());

            }
            oldEexternalNode.setExternalEmfData(newEmfDqRuleData);
            return oldEexternalNode;
        }
        return oldEexternalNode;
    }

    /**
     * @param ruleIdText
     * @param ruleList
     */
    private Rule getRuleFromList(String ruleIdText, Rule[] ruleList) {
        // A linear scan that returns the first rule whose id string equals ruleIdText, or null if
        // none matches.
        for (Rule rule : ruleList) {
            if (rule.getId().toString().equals(ruleIdText)) {
                return rule;
            }
        }

        return null;

    }

    @Override
    public void refresh(IElementParameter param, boolean checkErrorsWhenViewRefreshed) {
        // Skips refreshing when the text control was never created or is already disposed;
        // otherwise it re-reads the stored version into the field.
        String paramName = param.getName();
        Text labelText = (Text) this.hashCurControls.get(paramName);
        if (labelText == null || labelText.isDisposed()) {
            return;
        }
        initTextField(labelText);

    }

}
