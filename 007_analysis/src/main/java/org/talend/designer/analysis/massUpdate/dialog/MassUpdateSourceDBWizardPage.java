/*
 * Wizard page for picking the connection that jobs will be moved to. The candidates come from
 * findTargetNodes, which subclasses override, and are kept in targetNodes in the same order as the
 * combo entries, so a selection index maps straight to a node. Every choice, including none, goes
 * to the wizard through setTargetNode, which also sets the error message and the completion state.
 * The page starts with no target and therefore with an error.
 */
package org.talend.designer.analysis.massUpdate.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.designer.analysis.i18n.Messages;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;

/**
 * First page: shows the source connection and lets the user pick the target connection among the
 * other connections of the same repository folder. The page is complete once a target other than
 * the source is chosen.
 */
public class MassUpdateSourceDBWizardPage extends AbsMassUpdateWizardPage {

    private final IRepositoryNode sourceNode;

    /**
     * Parallel to the combo's items: combo entry i is the label of node i here.
     */
    private final List<IRepositoryNode> targetNodes = new ArrayList<IRepositoryNode>();

    private Combo targetCombo;

    public MassUpdateSourceDBWizardPage(IRepositoryNode sourceNode) {
        super(Messages.getString("MassUpdateSourceDBWizardPage.title")); //$NON-NLS-1$
        this.sourceNode = sourceNode;
        setTitle(Messages.getString("MassUpdateSourceDBWizardPage.title")); //$NON-NLS-1$
        setMessage(Messages.getString("MassUpdateSourceDBWizardPage.msg")); //$NON-NLS-1$
        setPageComplete(false);
    }

    /**
     * The connections the jobs can move to: the connection elements beside the source.
     */
    protected List<IRepositoryNode> findTargetNodes() {
        List<IRepositoryNode> nodes = new ArrayList<IRepositoryNode>();
        if (sourceNode instanceof RepositoryNode && ((RepositoryNode) sourceNode).getParent() != null) {
            for (IRepositoryNode child : ((RepositoryNode) sourceNode).getParent().getChildren()) {
                // A sibling qualifies when it is not the source itself, is a repository element
                // with an object whose item is a ConnectionItem, and passes
                // MassUpdateUtil.isSupporttedNode. The checks run in this order, so the item test
                // only sees nodes that have an object.
                if (child != sourceNode && child.getType() == ENodeType.REPOSITORY_ELEMENT && child.getObject() != null
                        && child.getObject().getProperty().getItem() instanceof ConnectionItem
                        && MassUpdateUtil.isSupporttedNode(child)) {
                    nodes.add(child);
                }
            }
        }
        return nodes;
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(2, false));
        new Label(container, SWT.NONE).setText(Messages.getString("MassUpdateSourceDBWizardPage.source")); //$NON-NLS-1$
        Label sourceLabel = new Label(container, SWT.NONE);
        // A source node without a repository object shows an empty label instead of failing.
        sourceLabel.setText(sourceNode.getObject() == null ? "" : sourceNode.getObject().getLabel()); //$NON-NLS-1$
        new Label(container, SWT.NONE).setText(Messages.getString("MassUpdateSourceDBWizardPage.target")); //$NON-NLS-1$
        targetCombo = new Combo(container, SWT.READ_ONLY);
        targetCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Rebuilt each time the control is created so the list matches the combo entries added
        // below.
        targetNodes.clear();
        targetNodes.addAll(findTargetNodes());
        for (IRepositoryNode node : targetNodes) {
            // Labels are read from each node's object, which findTargetNodes in this class has
            // checked to be non-null.
            targetCombo.add(node.getObject().getLabel());
        }
        targetCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // A negative index means nothing is selected, which is handled as no target.
                int index = targetCombo.getSelectionIndex();
                setTargetNode(index < 0 ? null : targetNodes.get(index));
            }
        });
        setControl(container);
        // Starts with no target, so the page opens with the no-target error and stays incomplete
        // until a choice is made. This needs the page to already belong to a MassUpdateWizard.
        setTargetNode(null);
    }

    /**
     * Hands the choice to the wizard and checks it: no target, or the source itself, is an error.
     */
    protected void setTargetNode(IRepositoryNode target) {
        ((MassUpdateWizard) getWizard()).setTargetNode(target);
        // By this point the wizard already holds the choice, even when it is null or the source
        // node; only the page's message and completion depend on the checks below.
        if (target == null) {
            setErrorMessage(Messages.getString("MassUpdateSourceDBWizardPage.noTarget")); //$NON-NLS-1$
            setPageComplete(false);
        } else if (target == sourceNode) {
            setErrorMessage(Messages.getString("MassUpdateSourceDBWizardPage.sameTarget")); //$NON-NLS-1$
            setPageComplete(false);
        } else {
            setErrorMessage(null);
            setPageComplete(true);
        }
    }

    public Combo getTargetCombo() {
        return targetCombo;
    }
}
