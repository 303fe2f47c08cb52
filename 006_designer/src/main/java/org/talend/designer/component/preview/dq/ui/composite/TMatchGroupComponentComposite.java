/*
 * Builds a view of a tMatchGroup node's match rules in a vertical sash: a tab folder with one
 * join-key table per rule matcher, above a table of the node's blocking-definition rows.
 * Everything is built once in the constructor from the node's matching data and parameter, so
 * later changes to the node do not show. Subclasses can change the split and the table style
 * through getWeights and getStyleTable.
 */
package org.talend.designer.component.preview.dq.ui.composite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.talend.core.model.process.IElementParameter;
import org.talend.designer.component.preview.dq.i18n.Messages;
import org.talend.designer.component.preview.dq.shadow.MatchGroupNodeUtils;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.tdqmatching.JoinkeyRecord;
import org.talend.designer.tdqmatching.MatchingData;
import org.talend.designer.tdqmatching.RuleMatcher;

/**
 * Shows the match rules of a (cloned) tMatchGroup node: one tab per rule matcher with its join keys, and under it the
 * blocking definition of the node.
 */
public class TMatchGroupComponentComposite extends Composite {

    /**
     * The node shown; ruleFolder also carries it as its data, so code holding only the folder can
     * reach it.
     */
    private final Node currentFakeNode;

    private CTabFolder ruleFolder;

    private TableViewer blockingViewer;

    public TMatchGroupComponentComposite(Composite parent, int style, Node tMatchGroupNode) {
        super(parent, style);
        this.currentFakeNode = tMatchGroupNode;
        setLayout(new FillLayout());
        createContent();
    }

    private void createContent() {
        SashForm sash = new SashForm(this, SWT.VERTICAL);
        ruleFolder = new CTabFolder(sash, SWT.BOTTOM | SWT.MULTI);
        ruleFolder.setData(currentFakeNode);
        // When the external node is a MatchGroupComponent, empty data is created on first use, so
        // a node without rules gives no tabs rather than an error.
        MatchingData data = (MatchingData) currentFakeNode.getExternalNode().getExternalEmfData();
        for (RuleMatcher matcher : data.getRuleMatchers()) {
            addRuleTab(matcher);
        }
        // The blocking table is the sash's second child and takes the second weight.
        blockingViewer = new TableViewer(sash, getStyleTable() | SWT.BORDER | SWT.FULL_SELECTION);
        blockingViewer.getTable().setHeaderVisible(true);
        blockingViewer.setContentProvider(ArrayContentProvider.getInstance());
        List<Map<String, Object>> rows = getBlockingRows();
        // The columns are the sorted union of the keys of all rows; rows {b=1} and {a=2} give
        // columns a and b, and a row missing a key shows "null" there.
        TreeSet<String> keys = new TreeSet<>();
        rows.forEach(row -> keys.addAll(row.keySet()));
        for (String key : keys) {
            column(blockingViewer, key, element -> String.valueOf(((Map<?, ?>) element).get(key)));
        }
        blockingViewer.setInput(rows);
        // The weights must match the sash's two children: the defaults 7 and 3 give the rules 70%
        // of the height and the blocking table 30%.
        sash.setWeights(getWeights());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> getBlockingRows() {
        IElementParameter param = currentFakeNode.getElementParameter(MatchGroupNodeUtils.PARAM_BLOCKING_DEFINITION);
        // A missing parameter or a value that is not a list gives an empty list, shown as no rows
        // and no columns.
        return param != null && param.getValue() instanceof List ? (List<Map<String, Object>>) param.getValue()
                : new ArrayList<Map<String, Object>>();
    }

    private void addRuleTab(RuleMatcher matcher) {
        CTabItem item = new CTabItem(ruleFolder, SWT.NONE);
        // The count is taken after the new item exists, so the first unnamed matcher is titled
        // with 1, the second with 2.
        item.setText(matcher.getName() != null ? matcher.getName()
                : Messages.getString("TMatchGroupComponentComposite.rule", ruleFolder.getItemCount())); //$NON-NLS-1$
        TableViewer viewer = new TableViewer(ruleFolder, getStyleTable() | SWT.BORDER | SWT.FULL_SELECTION);
        viewer.getTable().setHeaderVisible(true);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        column(viewer, Messages.getString("TMatchGroupComponentComposite.inputColumn"), e -> ((JoinkeyRecord) e).getInputColumn()); //$NON-NLS-1$
        column(viewer, Messages.getString("TMatchGroupComponentComposite.matchingType"), e -> ((JoinkeyRecord) e).getMatchingType()); //$NON-NLS-1$
        column(viewer, Messages.getString("TMatchGroupComponentComposite.weight"), e -> ((JoinkeyRecord) e).getConfidenceWeight()); //$NON-NLS-1$
        column(viewer, Messages.getString("TMatchGroupComponentComposite.handleNull"), e -> ((JoinkeyRecord) e).getHandleNull()); //$NON-NLS-1$
        viewer.setInput(matcher.getJoinkeyRecords());
        item.setControl(viewer.getControl());
        // Every new tab is selected, so after construction the last rule's tab is showing.
        ruleFolder.setSelection(item);
    }

    private static void column(TableViewer viewer, String title, java.util.function.Function<Object, String> text) {
        TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText(title);
        // Every column gets a fixed width of 120 pixels.
        column.getColumn().setWidth(120);
        column.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                return text.apply(element);
            }
        });
    }

    protected int[] getWeights() {
        return new int[] { 7, 3 };
    }

    /**
     * No focus plus both scroll bars; both table constructions add BORDER and FULL_SELECTION to
     * this style.
     */
    protected int getStyleTable() {
        return SWT.NO_FOCUS | SWT.H_SCROLL | SWT.V_SCROLL;
    }

    public CTabFolder getRuleFolder() {
        return ruleFolder;
    }

    public Node getCurrentFakeNode() {
        return currentFakeNode;
    }

    public TableViewer getBlockingViewer() {
        return blockingViewer;
    }
}
