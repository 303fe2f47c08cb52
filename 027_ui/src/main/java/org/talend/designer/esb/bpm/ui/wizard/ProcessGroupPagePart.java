/*
 * Shows a read-only process combo and a check list of process data, and keeps the list processes
 * aligned index for index with the combo items so that a selection maps back to a model. Choosing
 * a process asks the listener to refresh the whole configuration. Checking a data writes its
 * enabled flag and reports a change. setProcesses fills the combo and selects the first entry, and
 * validate fails while no real process is selected.
 */
package org.talend.designer.esb.bpm.ui.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.talend.designer.esb.bpm.core.wsdl.BPMProcessData;
import org.talend.designer.esb.bpm.core.wsdl.BPMProcessParameter;
import org.talend.designer.esb.bpm.ui.i18n.Messages;
import org.talend.designer.esb.bpm.ui.wizard.model.BPMArtifactModel;
import org.talend.designer.esb.bpm.ui.wizard.model.BPMProcessModel;
import org.talend.designer.esb.bpm.ui.wizard.model.BPMRootModel;

/**
 * The process part of the BPM page: a list of the loaded processes and a checkable table of the selected process's
 * data; unchecked data are left out of the service.
 */
public class ProcessGroupPagePart extends AbstractConfigPagePart {

    private final BPMProcessParameter bpmProcessParameter;

    /**
     * Parallel to the combo's items: entry i is the model shown as item i. It is empty while the
     * loading placeholder is shown, so that item maps to no process.
     */
    private final List<BPMProcessModel> processes = new ArrayList<BPMProcessModel>();

    private Combo processCombo;

    private CheckboxTableViewer datasTV;

    public ProcessGroupPagePart(ConfigChangeListener configChangeListener, BPMProcessParameter bpmProcessParameter) {
        super(configChangeListener);
        this.bpmProcessParameter = bpmProcessParameter;
    }

    @Override
    protected Composite createCompositePartUI(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        composite.setLayout(new GridLayout(2, false));

        new Label(composite, SWT.NONE).setText(Messages.getString("ProcessGroupPagePart.Process")); //$NON-NLS-1$
        processCombo = new Combo(composite, SWT.READ_ONLY);
        processCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label datasLabel = new Label(composite, SWT.NONE);
        datasLabel.setText(Messages.getString("ProcessGroupPagePart.Datas")); //$NON-NLS-1$
        datasLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        datasTV = CheckboxTableViewer.newCheckList(composite, SWT.BORDER | SWT.FULL_SELECTION);
        GridData data = new GridData(GridData.FILL_BOTH);
        // A fixed height hint keeps the table from collapsing to nothing when it has no rows.
        data.heightHint = 80;
        datasTV.getTable().setLayoutData(data);
        // The input list itself is the row source, so each BPMProcessData in it becomes one row.
        datasTV.setContentProvider(ArrayContentProvider.getInstance());
        datasTV.setLabelProvider(new LabelProvider() {

            @Override
            public String getText(Object element) {
                BPMProcessData processData = (BPMProcessData) element;
                // For example, a data named "amount" of type "T" shows as "amount : T".
                return processData.getName() + " : " + processData.getTalendType(); //$NON-NLS-1$
            }
        });
        return composite;
    }

    @Override
    protected void preloadFields() {
        // Shows the parameter's current data list and syncs the check marks to each item's enabled
        // flag.
        setDatasTVInput(bpmProcessParameter.getProcessDatas());
    }

    @Override
    protected void initListeners() {
        processCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // A new process asks for a full refresh of the configuration, while a data check
                // below only reports a change.
                fireRefreshConfig();
            }
        });
        datasTV.addCheckStateListener(new ICheckStateListener() {

            @Override
            public void checkStateChanged(CheckStateChangedEvent event) {
                ((BPMProcessData) event.getElement()).setEnabled(event.getChecked());
                // The flag written just above is what BPMUtil reads when it builds the tXMLMap
                // outputs; unchecked data get no output expression.
                fireConfigChanged();
            }
        });
    }

    @Override
    IStatus validate() {
        // This also fails while the placeholder is shown, because processes is then empty.
        if (getSelectedProcess() == null) {
            return createErrorStatus("ProcessGroupPagePart.NoProcess"); //$NON-NLS-1$
        }
        return Status.OK_STATUS;
    }

    public BPMProcessModel getSelectedProcess() {
        int index = processCombo.getSelectionIndex();
        // getSelectionIndex gives -1 when nothing is selected, and the size check covers the
        // placeholder item at index 0 with an empty list.
        if (index < 0 || index >= processes.size()) {
            return null;
        }
        return processes.get(index);
    }

    public void setDatasTVInput(List<BPMProcessData> datas) {
        datasTV.setInput(datas);
        // Check marks come from the data list of bpmProcessParameter, so they match the rows only
        // when datas holds those same objects.
        updateDatasTVCheckState();
    }

    /**
     * Lists the processes of every artifact and selects the first, which derives the page's defaults from it.
     */
    public void setProcesses(ArrayList<BPMArtifactModel> models) {
        // Cleared first so that repeated calls rebuild the list instead of appending to it.
        processes.clear();
        for (BPMArtifactModel model : models) {
            // A root adds all its processes in their order, and models of any other type are
            // skipped. For example, a root with two processes followed by one process model gives
            // three items, with the root's two first.
            if (model instanceof BPMRootModel) {
                processes.addAll(((BPMRootModel) model).getProcesses());
            } else if (model instanceof BPMProcessModel) {
                processes.add((BPMProcessModel) model);
            }
        }
        // Items are rebuilt in the same order as processes, each shown through toString, which
        // gives "name (version)".
        processCombo.removeAll();
        for (BPMProcessModel process : processes) {
            processCombo.add(process.toString());
        }
        // With no processes the combo is disabled and nothing is selected, so validate then
        // reports NoProcess.
        processCombo.setEnabled(!processes.isEmpty());
        if (!processes.isEmpty()) {
            processCombo.select(0);
        }
        // Fired even when the list is empty, so the owner can react to the empty result.
        fireRefreshConfig();
    }

    /**
     * Shows a placeholder entry while the processes load.
     */
    public void showInitialFakeProcess() {
        processes.clear();
        // setItems replaces all items with the single placeholder text.
        processCombo.setItems(new String[] { Messages.getString("ProcessGroupPagePart.Loading") }); //$NON-NLS-1$
        processCombo.select(0);
        processCombo.setEnabled(false);
    }

    public void updateDatasTVCheckState() {
        // refresh comes first, so rows for data added to the input list exist before their check
        // state is set.
        datasTV.refresh();
        for (BPMProcessData data : bpmProcessParameter.getProcessDatas()) {
            datasTV.setChecked(data, data.isEnabled());
        }
    }
}
