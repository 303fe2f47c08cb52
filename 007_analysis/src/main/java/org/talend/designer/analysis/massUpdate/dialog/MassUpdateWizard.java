/*
 * Runs a four-page wizard that updates the repository objects impacted by a source repository node
 * so that they use a chosen target, then shows a report. The constructor picks plain or
 * Hadoop-cluster variants of the source, impact and preview pages, depending on the source node.
 * getRootDataElement runs a lineage analysis once per target and caches the tree, and
 * setTargetNode clears that cache when the target changes. On the preview page, Finish runs
 * MassUpdator inside a workspace runnable, stores the report file on the report page and moves to
 * that page instead of closing.
 */
package org.talend.designer.analysis.massUpdate.dialog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.talend.commons.exception.CommonExceptionHandler;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.commons.ui.runtime.exception.MessageBoxExceptionHandler;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.analysis.i18n.Messages;
import org.talend.designer.analysis.manager.DataLineageManager;
import org.talend.designer.analysis.massUpdate.support.MassUpdator;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.DatalineageFactory;
import org.talend.designer.analysis.model.JobDataElement;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.RootDataElement;
import org.talend.designer.analysis.util.MatchStatus;
import org.talend.repository.model.IRepositoryNode;

public class MassUpdateWizard extends Wizard {

    private IRepositoryNode sourceNode;

    private IRepositoryNode targetNode;

    private MassUpdateSourceDBWizardPage sourceDBWizardPage;

    private MassUpdateImpactAnalysisWizardPage impactAnalysisWizardPage;

    private MassUpdatePreviewWizardPage previewWizardPage;

    private MassUpdateReportWizardPage reportWizardPage;

    /**
     * Impacted objects keyed by repository node. Lookups use the source node, or each child node
     * for a Hadoop cluster, and getAllImpactedObjects merges all values without duplicates.
     */
    private Map<IRepositoryNode, List<IRepositoryViewObject>> impactedObjectsMap;

    /**
     * canFinish calls this without a null check, so it must be set before the dialog asks for
     * button state; MassUpdateWizardDialog's constructor sets it.
     */
    private MassUpdateWizardDialog wizardDialog;

    /**
     * Name filter read by getFilteredObjects; null or empty means no filtering.
     */
    private String filterKey;

    /**
     * Cached lineage tree for the current target; null means it is not built yet or was cleared by
     * setTargetNode.
     */
    private RootDataElement rootDataElement = null;

    public MassUpdateWizard(IRepositoryNode node, Map<IRepositoryNode, List<IRepositoryViewObject>> impactedObjectsMap) {
        this.sourceNode = node;
        this.impactedObjectsMap = impactedObjectsMap;
        // A Hadoop cluster source gets the BD page variants and title; the report page is the same
        // in both cases.
        if (!MassUpdateUtil.isHadoopClusterNode(sourceNode)) {
            setWindowTitle(Messages.getString("MassUpdateWizard.tilte")); //$NON-NLS-1$
            sourceDBWizardPage = new MassUpdateSourceDBWizardPage(sourceNode);
            impactAnalysisWizardPage = new MassUpdateImpactAnalysisWizardPage();
            previewWizardPage = new MassUpdatePreviewWizardPage();
        } else {
            setWindowTitle(Messages.getString("MassUpdateBDWizard.tilte")); //$NON-NLS-1$
            sourceDBWizardPage = new MassUpdateBDSourceDBWizardPage(sourceNode);
            impactAnalysisWizardPage = new MassUpdateBDImpactAnalysisWizardPage();
            previewWizardPage = new MassUpdateBDPreviewWizardPage();
        }
        reportWizardPage = new MassUpdateReportWizardPage();
        // Lets getContainer().run in performFinish show its progress inside the wizard dialog.
        setNeedsProgressMonitor(true);
    }

    public void setWizardDialog(MassUpdateWizardDialog dialog) {
        wizardDialog = dialog;
    }

    @Override
    public void addPages() {
        // The order here sets navigation: source, impact analysis, preview, then report. canFinish
        // and performFinish compare the current page against the preview and report pages.
        addPage(sourceDBWizardPage);

        addPage(impactAnalysisWizardPage);

        addPage(previewWizardPage);

        addPage(reportWizardPage);
    }

    @Override
    public boolean performFinish() {
        // Only the preview page applies the update, and it returns false so the dialog stays open
        // on the report page. Finish on the report page, the only other page canFinish enables it
        // for, returns true and closes the dialog.
        if (getContainer().getCurrentPage() == previewWizardPage) {
            try {

                // Carries a CoreException out of the forked runnable so it can be rethrown on the
                // UI thread and reported below.
                final Exception[] ex = new Exception[1];
                // Built here on the UI thread, because getRootDataElement needs the current display.
                final RootDataElement analysedRoot = getRootDataElement();

                // Forked and cancelable; anything the runnable throws arrives wrapped in
                // InvocationTargetException.
                getContainer().run(true, true, new IRunnableWithProgress() {

                    @Override
                    public void run(final IProgressMonitor containerMonitor) throws InvocationTargetException,
                            InterruptedException {
                        IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

                            @Override
                            public void run(IProgressMonitor monitor) throws CoreException {
                                // Reads the wizard state through getters inside the runnable.
                                // The lineage tree was already built before the run started.
                                IRepositoryNode sourceNode = getSourceNode();
                                IRepositoryNode targetNode = getTargetNode();
                                RootDataElement rootDataElement = analysedRoot;
                                File tempReportFile = MassUpdateUtil.getReportFile(rootDataElement,
                                        sourceNode, targetNode);
                                new MassUpdator().update(containerMonitor, sourceNode, targetNode, rootDataElement,
                                        tempReportFile);
                                // Gives the report to the report page that is shown once the run
                                // completes.
                                reportWizardPage.setReportFile(tempReportFile);
                            }
                        };
                        IWorkspace workspace = ResourcesPlugin.getWorkspace();
                        try {
                            // Locking the workspace root serializes the update with other
                            // workspace operations.
                            ISchedulingRule schedulingRule = workspace.getRoot();
                            // the update the project files need to be done in the workspace runnable to avoid all
                            // notification
                            // of changes before the end of the modifications.
                            workspace.run(runnable, schedulingRule, IWorkspace.AVOID_UPDATE, containerMonitor);
                        } catch (CoreException e) {
                            ex[0] = e;
                        }
                    }

                });
                // Rethrown so the catch below reports it like any other failure; the report page
                // is then not shown.
                if (ex[0] != null) {
                    throw ex[0];
                }
                getContainer().showPage(reportWizardPage);
            } catch (Throwable e) {
                // The cause is passed on when there is one, as for InvocationTargetException from
                // run; otherwise the error itself is reported.
                MessageBoxExceptionHandler.process(e.getCause() != null ? e.getCause() : e);
            }
            // Returned after both success and failure, so the dialog stays open.
            return false;
        }
        return true;
    }

    public IRepositoryNode getTargetNode() {
        return this.targetNode;
    }

    public void setTargetNode(IRepositoryNode targetNode) {
        // Compared by reference. Setting the same node keeps the cached tree, while any other
        // node, including null, forces a new analysis.
        if (this.targetNode != targetNode) {
            // reset the rootdata element to null, so it'll be re-created when calling getRootDataElement.
            rootDataElement = null;
        }
        this.targetNode = targetNode;
    }

    public ConnectionItem getSourceConnectionItem() {
        // Returns null when there is no source node or its item is not a ConnectionItem.
        if (sourceNode != null && sourceNode.getObject().getProperty().getItem() instanceof ConnectionItem) {

            return (ConnectionItem) sourceNode.getObject().getProperty().getItem();
        } else {
            return null;
        }
    }

    public ConnectionItem getTargetConnectionItem() {
        // Unlike the source check, this also allows a target node that has no object.
        if (targetNode != null && targetNode.getObject() != null
                && targetNode.getObject().getProperty().getItem() instanceof ConnectionItem) {
            return (ConnectionItem) targetNode.getObject().getProperty().getItem();
        } else {
            return null;
        }
    }

    public IRepositoryNode getSourceNode() {
        return sourceNode;
    }

    /**
     * With a filter, keeps impacted objects whose lower-cased label fully matches the regex from
     * getFilterRegex. Without one, returns every impacted object once.
     */
    public List<IRepositoryViewObject> getFilteredObjects() {
        if (StringUtils.isNotEmpty(filterKey)) {
            List<IRepositoryViewObject> filtedList = new ArrayList<IRepositoryViewObject>();
            String regex = this.getFilterRegex(filterKey);
            List<IRepositoryViewObject> allImpactedObjects = getAllImpactedObjects();
            for (IRepositoryViewObject object : allImpactedObjects) {
                if (object.getLabel().toLowerCase().matches(regex)) {
                    filtedList.add(object);
                }
            }
            return filtedList;
        } else {
            return getAllImpactedObjects();
        }
    }

    /**
     * Turns a wildcard filter into a regex. It is lower-cased, then * and spaces become .*, ?
     * becomes .?, and brackets or braces become the any-character dot, with .* appended unless
     * already present. For example, "Job*A b?" gives job.*a.*b.?.*, which matches "job_a_b1_copy".
     * Since * is replaced before ?, the .? is not expanded again.
     */
    private String getFilterRegex(String nameFilter) {
        nameFilter = nameFilter.toLowerCase();
        String regex = nameFilter.replaceAll("\\*", ".*"); //$NON-NLS-1$ //$NON-NLS-2$
        // and regex support
        regex = regex.replaceAll(" ", ".*"); //$NON-NLS-1$ //$NON-NLS-2$
        // support the ? in the matching
        regex = regex.replaceAll("\\?", ".?"); // $NON-NLS-1$ //$NON-NLS-2$
        // change [] or {} to .
        regex = regex.replaceAll("[\\{\\}\\[\\]]", "\\."); //$NON-NLS-1$ //$NON-NLS-2$
        if (!regex.endsWith(".*")) { //$NON-NLS-1$
            regex += ".*"; //$NON-NLS-1$
        }
        // Other metacharacters such as ( pass through unchanged. If the result does not compile,
        // the filter falls back to .*, which matches every label, and the error is logged.
        try {
            Pattern.compile(regex);
        } catch (Throwable e) {
            regex = ".*"; //$NON-NLS-1$
            CommonExceptionHandler.process(e);
        }
        return regex;
    }

    /**
     * Merges all lists in the map into one list in first-seen order, dropping repeats by equals
     * and hashCode; an empty map gives an empty list.
     */
    private List<IRepositoryViewObject> getAllImpactedObjects() {
        List<IRepositoryViewObject> allAllImpactedObjects = new ArrayList<IRepositoryViewObject>();
        Set<IRepositoryViewObject> addedSet = new HashSet<IRepositoryViewObject>();
        for (List<IRepositoryViewObject> subList : this.impactedObjectsMap.values()) {
            for (IRepositoryViewObject sub : subList) {
                if (!addedSet.contains(sub)) {
                    addedSet.add(sub);
                    allAllImpactedObjects.add(sub);
                }
            }
        }
        return allAllImpactedObjects;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    @Override
    public boolean canFinish() {
        final IWizardPage currentPage = getContainer().getCurrentPage();

        // Reset on each call, then disabled only while the report page is current.
        wizardDialog.enableCancelButton(true);

        if (currentPage == previewWizardPage) {
            // On the preview page the Finish button shows the apply label, because finishing there
            // runs the update.
            this.wizardDialog.updateFinishButtonText(Messages.getString("MassUpdateWizard.btn.apply")); //$NON-NLS-1$
        } else if (currentPage == reportWizardPage) {
            this.wizardDialog.updateFinishButtonText(IDialogConstants.FINISH_LABEL);
            this.wizardDialog.enableCancelButton(false);
        } else {
            this.wizardDialog.updateFinishButtonText(IDialogConstants.FINISH_LABEL);
        }

        // Finish is enabled only on the preview and report pages, and only when that page reports
        // itself complete.
        if ((currentPage == this.previewWizardPage) || (currentPage == this.reportWizardPage)) {
            if (currentPage.isPageComplete()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the jobs from getMigrationAbleJobs that also pass isValidJob, in the same order.
     */
    public List<IRepositoryViewObject> getMigrationableJobs() {
        List<IRepositoryViewObject> validJobs = new ArrayList<IRepositoryViewObject>();
        List<IRepositoryViewObject> migrationAbleJobs = getMigrationAbleJobs();
        for (IRepositoryViewObject object : migrationAbleJobs) {
            if (this.isValidJob(object)) {
                validJobs.add(object);
            }

        }

        return validJobs;
    }

    private boolean isValidJob(IRepositoryViewObject object) {

        return true;
    }

    /**
     * For each job element with VALID status in the lineage tree, picks the first impacted object
     * whose item is the same instance as the job's item and whose status is not DELETED. Jobs with
     * no such object are left out. This triggers the lineage analysis if it is not cached, and
     * returns an empty list if the analysis produced nothing.
     */
    private List<IRepositoryViewObject> getMigrationAbleJobs() {
        List<IRepositoryViewObject> validJobs = new ArrayList<IRepositoryViewObject>();
        final RootDataElement dataElement = getRootDataElement();
        if (dataElement == null) {
            return validJobs;
        }
        List<JobDataElement> validList = MassUpdateUtil.getAllDisplayJobDataElement(dataElement, MatchStatus.VALID);
        for (JobDataElement d : validList) {
            for (IRepositoryViewObject o : getAllImpactedObjects()) {
                // first impacted object holding this job item that is not deleted
                if (o.getProperty().getItem() == d.getJobItem()
                        && ERepositoryStatus.DELETED != ProxyRepositoryFactory.getInstance().getStatus(o)) {
                    validJobs.add(o);
                    break;
                }
            }

        }
        return validJobs;
    }

    /**
     * Builds the tree once in a ProgressMonitorDialog on a forked thread, then returns the cache
     * until setTargetNode clears it. If the analysis fails, the error is only logged and the field
     * may still be null, so the next call runs the analysis again.
     */
    public RootDataElement getRootDataElement() {
        if (rootDataElement == null) {
            IRunnableWithProgress runnable = new IRunnableWithProgress() {

                @Override
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    // A Hadoop cluster is analysed per child connection, each against the target
                    // connection that matches that child, and the results are merged into one new
                    // root.
                    if (MassUpdateUtil.isHadoopClusterNode(sourceNode)) {
                        List<IRepositoryNode> subNodes = new ArrayList<IRepositoryNode>();
                        MassUpdateUtil.getAllHadoopClusterChildren(sourceNode, subNodes, true);
                        List<RootDataElement> dataList = new ArrayList<RootDataElement>();
                        for (IRepositoryNode subNode : subNodes) {
                            if (subNode.getObject() == null) {
                                continue;
                            }
                            // Children with no object, or whose item is not a ConnectionItem, are
                            // skipped.
                            if (subNode.getObject().getProperty().getItem() instanceof ConnectionItem) {
                                ConnectionItem subConnectionItem = (ConnectionItem) subNode.getObject().getProperty()
                                        .getItem();
                                RootDataElement subNodedataElement = DataLineageManager.analysis(subConnectionItem,
                                        subConnectionItem, null, false, true, impactedObjectsMap.get(subNode), true,
                                        MassUpdateUtil.getHadoopSubTargetConnectionItem(subNode, targetNode), monitor);
                                dataList.add(subNodedataElement);
                            }
                        }
                        rootDataElement = DatalineageFactory.eINSTANCE.createRootDataElement();
                        // Keyed by job item, so a job reached from several child connections
                        // appears once. For example, if children A and B both yield job J with
                        // nodes n1 and n2, the merged root has one J holding copies of n1 and n2.
                        Map<Object, JobDataElement> addedMap = new HashMap<Object, JobDataElement>();
                        for (RootDataElement subNodedataElement : dataList) {
                            for (DataElement dataElement : subNodedataElement.getChildren()) {
                                if (dataElement instanceof JobDataElement) {
                                    final JobDataElement jobDataElement = (JobDataElement) dataElement;
                                    Object item = jobDataElement.getJobItem();
                                    // Job already added: only its NodeDataElement children are
                                    // copied into the existing element.
                                    if (addedMap.containsKey(item)) {
                                        JobDataElement addedJobItem = addedMap.get(item);
                                        for (DataElement d : jobDataElement.getChildren()) {
                                            if (d instanceof NodeDataElement) {
                                                NodeDataElement copiedNode = (NodeDataElement) EcoreUtil.copy(d);
                                                // Also puts the source element's properties into the
                                                // copy, so the copy holds the same entries.
                                                copiedNode.getProperties().putAll(d.getProperties());
                                                addedJobItem.getChildren().add(copiedNode);
                                            }
                                        }
                                    } else {
                                        // First time this job is seen: the job is copied, its
                                        // copied children are dropped, and only copies of
                                        // NodeDataElement children are added back, so other child
                                        // types are not carried over.
                                        JobDataElement copiedData = EcoreUtil.copy(jobDataElement);
                                        copiedData.getChildren().clear();
                                        for (DataElement d : jobDataElement.getChildren()) {
                                            if (d instanceof NodeDataElement) {
                                                NodeDataElement copiedNode = (NodeDataElement) EcoreUtil.copy(d);
                                                copiedNode.getProperties().putAll(d.getProperties());
                                                copiedData.getChildren().add(copiedNode);
                                            }
                                        }
                                        addedMap.put(jobDataElement.getJobItem(), copiedData);
                                        rootDataElement.getChildren().add(copiedData);
                                    }
                                }
                            }
                        }

                    } else {
                        // Single connection: one analysis of the source item against the target
                        // item, limited to the objects impacted by the source node.
                        rootDataElement = DataLineageManager.analysis(getSourceConnectionItem(),
                                getSourceConnectionItem(), null, false, true, impactedObjectsMap.get(sourceNode), true,
                                getTargetConnectionItem(), monitor);
                    }
                }
            };
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
            try {
                // Both exception kinds are only logged, so callers get whatever value is cached,
                // which may be null.
                dialog.run(true, true, runnable);
            } catch (InvocationTargetException e) {
                ExceptionHandler.process(e);
            } catch (InterruptedException e) {
                ExceptionHandler.process(e);
            }
        }
        return rootDataElement;
    }
}
