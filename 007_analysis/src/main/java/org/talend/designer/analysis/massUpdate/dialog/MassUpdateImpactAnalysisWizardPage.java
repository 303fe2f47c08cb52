/*
 * Shows an impact-analysis tree for a mass update. It lists repository folders and jobs or
 * joblets, trimmed to those whose item belongs to a job element taken from the wizard's root data
 * element. Under each job it shows that job's node elements, labelled with their schema match
 * details and marked valid or invalid. The search box and the read-only match combo both call
 * refresh(), which compares the current rule, search text and target connection item with the
 * remembered ones. On any change it drops the content provider's cached job list, then refreshes
 * and fully expands the tree. The label provider is wrapped in a DelegatingStyledCellLabelProvider
 * so that only the text after a node's unique name gets colour.
 */
package org.talend.designer.analysis.massUpdate.dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;
import org.talend.commons.ui.runtime.image.EImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryManager;
import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.core.repository.ui.view.RepositoryLabelProvider;
import org.talend.designer.analysis.i18n.Messages;
import org.talend.designer.analysis.model.DataElement;
import org.talend.designer.analysis.model.JobDataElement;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.RootDataElement;
import org.talend.designer.analysis.model.SchemaDataElement;
import org.talend.designer.analysis.util.MatchStatus;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.runprocess.ProcessorUtilities;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.ui.views.IRepositoryView;

/**
 * Wizard page that must be attached to a MassUpdateWizard, because every wizard lookup below casts
 * getWizard() to that type.
 */
public class MassUpdateImpactAnalysisWizardPage extends AbsMassUpdateWizardPage {

    /**
     * MassUpdateImpactAnalysisWizardPage constructor.
     */
    public MassUpdateImpactAnalysisWizardPage() {
        // The same message key serves as both the page name and the visible title.
        super(Messages.getString("MassUpdateImpactAnalysisWizardPage.title")); //$NON-NLS-1$
        this.setTitle(getTitleMsg());

        this.setMessage(getInfoMsg());
    }

    protected String getTitleMsg() {
        return Messages.getString("MassUpdateImpactAnalysisWizardPage.title"); //$NON-NLS-1$
    }

    protected String getInfoMsg() {
        return Messages.getString("MassUpdateImpactAnalysisWizardPage.msg"); //$NON-NLS-1$
    }

    private TreeViewer treeViewer;

    private MassUpdateAnalysisContentProvider analysisContentProvider;

    private Text searchText;

    private Combo filterCombo;

    /**
     * Starts as None, which getMatchRule() never returns, so the first refresh() always gets past
     * its early return and builds the element list.
     */
    private MatchStatus currentMatchStatus = MatchStatus.None;

    /**
     * Search text that was in effect at the last rebuild; refresh() compares it with the live text
     * box.
     */
    private String currentFilter = "";//$NON-NLS-1$

    /**
     * Compared by reference with the wizard's target connection item in refresh(); a different
     * instance counts as a change.
     */
    private ConnectionItem currentTargetConnItem = null;

    /**
     * The order of these labels must match the index mapping in getMatchRule(): 0 = all, 1 =
     * valid, 2 = invalid.
     */
    private String[] matchRules = new String[] {
            Messages.getString("MassUpdateImpactAnalysisWizardPage.match.all"),//$NON-NLS-1$
            Messages.getString("MassUpdateImpactAnalysisWizardPage.match.valid"),//$NON-NLS-1$
            Messages.getString("MassUpdateImpactAnalysisWizardPage.match.invalid") };//$NON-NLS-1$

    /**
     * Lays out a two-column top row (search box, filter combo) above a tree that fills the rest of
     * the page. The tree's content provider, label provider and input all come from the current
     * repository view.
     */
    @Override
    public void createControl(Composite parent) {

        Composite container = new Composite(parent, SWT.NONE);

        setControl(container);
        GridData gd = new GridData(GridData.FILL_BOTH);
        container.setLayoutData(gd);
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        container.setLayout(layout);

        Composite topComposite = new Composite(container, SWT.NONE);

        GridData topData = new GridData(GridData.FILL_HORIZONTAL);
        topComposite.setLayoutData(topData);

        GridLayout topLayout = new GridLayout(2, false);
        topLayout.marginHeight = 0;
        topLayout.marginWidth = 0;
        topLayout.horizontalSpacing = 20;
        topComposite.setLayout(topLayout);

        searchText = new Text(topComposite, SWT.SEARCH | SWT.ICON_CANCEL | SWT.ICON_SEARCH);
        GridData searchData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        searchData.widthHint = 200;
        searchText.setLayoutData(searchData);
        // Stores the text on the wizard before calling refresh(), so the wizard already holds the
        // new key when the tree asks it for filtered objects.
        searchText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                ((MassUpdateWizard) getWizard()).setFilterKey(searchText.getText());
                refresh();
            }

        });

        filterCombo = new Combo(topComposite, SWT.READ_ONLY);

        GridData filterData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        filterCombo.setLayoutData(filterData);

        filterCombo.setItems(matchRules);
        // Index 0 selects the "all" rule by default.
        filterCombo.select(0);

        filterCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                refresh();
            }

        });
        // content
        Composite contentComposite = new Composite(container, SWT.NONE);

        contentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        contentComposite.setLayout(new GridLayout());

        // The same repository view feeds the content provider, the label provider and the tree
        // input, so all three read from one view.
        IRepositoryView repositoryView = RepositoryManager.getRepositoryView();

        treeViewer = new TreeViewer(contentComposite, SWT.NONE);
        treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
        // Built through an overridable factory, which reads the source node from the wizard; the
        // wizard must therefore be set before createControl runs.
        analysisContentProvider = getTreeViewerContentProvider(repositoryView);
        treeViewer.setContentProvider(analysisContentProvider);

        AnalysisLabelProvider labelProvider = new AnalysisLabelProvider(repositoryView);
        treeViewer.setLabelProvider(new DelegatingStyledCellLabelProvider(labelProvider));

        IViewSite viewSite = repositoryView.getViewSite();

        // Setting the input triggers the first content queries, starting from the view site as
        // root.
        treeViewer.setInput(viewSite);
    }

    /**
     * Hook that lets subclasses supply their own content provider; by default it is rooted at the
     * wizard's source node.
     */
    protected MassUpdateAnalysisContentProvider getTreeViewerContentProvider(final IRepositoryView repositoryView) {
        return new MassUpdateAnalysisContentProvider(repositoryView, ((MassUpdateWizard) getWizard()).getSourceNode());
    }

    /**
     * Maps the combo index to a match rule; any other index, including -1 when nothing is
     * selected, falls back to ALL.
     */
    private MatchStatus getMatchRule() {
        if (filterCombo.getSelectionIndex() == 0) {
            return MatchStatus.ALL;
        } else if (filterCombo.getSelectionIndex() == 1) {
            return MatchStatus.VALID;
        } else if (filterCombo.getSelectionIndex() == 2) {
            return MatchStatus.INVALID;
        } else {
            return MatchStatus.ALL;
        }
    }

    /**
     * Cheap when nothing changed: it returns early if the rule, the search text and the target
     * connection item all equal the remembered values.
     */
    @Override
    public void refresh() {
        MatchStatus selectedMatchRule = getMatchRule();
        ConnectionItem dbConnItem = ((MassUpdateWizard) getWizard()).getTargetConnectionItem();
        if (selectedMatchRule == currentMatchStatus && currentFilter.equals(searchText.getText())
                && dbConnItem == currentTargetConnItem) {
            return;
        }
        currentMatchStatus = selectedMatchRule;
        currentFilter = searchText.getText();
        // The cache must be cleared before treeViewer.refresh(), otherwise getAllDisplayElement()
        // would return the list built for the old currentMatchStatus.
        analysisContentProvider.clearCache();
        treeViewer.refresh();
        // Expanding every level forces getChildren() to run for the whole tree, so all matching
        // node elements show without any clicks.
        treeViewer.expandAll();
    }

    /**
     * Content provider that prunes the repository tree down to jobs present in the analysis. It
     * adds each job's node data elements as leaf-level children.
     */
    class MassUpdateAnalysisContentProvider extends AbsAnalysisContentProvider {

        /**
         * Lazy cache of job elements for the current match rule; null means it must be rebuilt on
         * the next getAllDisplayElement() call.
         */
        private List<JobDataElement> _displayElementList;

        public MassUpdateAnalysisContentProvider(IRepositoryView view, IRepositoryNode sourceNode) {
            super(view, sourceNode);
        }

        /**
         * Returns true when a joblet-designs node leads to joblets with a matching job, when a
         * repository element has matched node elements, or when a folder has a matching
         * descendant. Anything else defers to the base provider; non-repository objects such as
         * data elements never report children.
         */
        @Override
        public boolean hasChildren(Object parent) {

            if (parent instanceof RepositoryNode) {
                RepositoryNode repositoryNode = (RepositoryNode) parent;
                if (ERepositoryObjectType.JOBLET_DESIGNS == repositoryNode.getContentType()) {
                    // A joblet-designs node has no direct matches of its own; the decision comes
                    // from the JOBLET node found under the root.
                    RepositoryNode jobletNode = findRepositoryNode(getRoot(), ERepositoryObjectType.JOBLET);
                    if (jobletNode != null) {
                        return hasVaildChild(jobletNode);
                    }
                }
                if (repositoryNode.getType() == ENodeType.REPOSITORY_ELEMENT) {
                    if (getNodeListFromJobItem(repositoryNode, getAllDisplayElement()).size() > 0) {
                        return true;
                    }
                } else if (isFolderNode(repositoryNode) && hasVaildChild(repositoryNode)) {
                    return true;
                }
                // Reached when none of the checks above matched, including an element with zero
                // matched nodes.
                return super.hasChildren(parent);
            } else {
                return false;
            }
        }

        @Override
        public Object[] getChildren(Object parent) {
            if (parent instanceof RepositoryNode) {
                RepositoryNode repositoryNode = (RepositoryNode) parent;
                // Lets the project root initialise this node before its children are read below.
                if (repositoryNode.getRoot() instanceof ProjectRepositoryNode) {
                    ((ProjectRepositoryNode) repositoryNode.getRoot()).initNode(repositoryNode);
                }
                // A joblet-designs node shows the JOBLET node as its only child, but only if that
                // node leads to at least one matching job.
                if (ERepositoryObjectType.JOBLET_DESIGNS == repositoryNode.getContentType()) {
                    RepositoryNode jobletNode = findRepositoryNode(getRoot(), ERepositoryObjectType.JOBLET);
                    if (jobletNode != null && hasVaildChild(jobletNode)) {
                        return new RepositoryNode[] { jobletNode };
                    }
                }
                // A job or joblet element expands into its node data elements, not into repository
                // children.
                if (repositoryNode.getType() == ENodeType.REPOSITORY_ELEMENT) {
                    List<NodeDataElement> displayElementList = getNodeListFromJobItem(repositoryNode, getAllDisplayElement());
                    return displayElementList.toArray();
                }
                // Keeps an element child only if it is in the wizard's filtered object list and
                // its item is the very same instance as some job element's item. Folder children
                // are kept when they contain such an element somewhere below.
                if (repositoryNode.getContentType() == ERepositoryObjectType.PROCESS
                        || repositoryNode.getContentType() == ERepositoryObjectType.JOBLET
                        || repositoryNode.getType() == ENodeType.SIMPLE_FOLDER) {
                    List<IRepositoryNode> validChildren = new ArrayList<IRepositoryNode>();
                    List<IRepositoryViewObject> filtedList = ((MassUpdateWizard) getWizard()).getFilteredObjects();
                    IRepositoryNode childNode;
                    for (IRepositoryNode child : repositoryNode.getChildren()) {
                        childNode = child;
                        if (childNode.getType() == ENodeType.REPOSITORY_ELEMENT) {
                            if (filtedList.contains(childNode.getObject())) {
                                for (DataElement d : getAllDisplayElement()) {
                                    if (d instanceof JobDataElement) {
                                        if (childNode.getObject() != null
                                                && (childNode.getObject().getProperty().getItem()) == ((JobDataElement) d)
                                                .getJobItem()) {
                                            validChildren.add(childNode);
                                        }
                                    }
                                }
                            }
                        } else if (isFolderNode(childNode) && hasVaildChild(childNode)) {
                            validChildren.add(childNode);
                        }
                    }
                    return validChildren.toArray();
                }
            }
            // Any other parent, including non-repository objects, gets no children.
            return new Object[0];
        }

        /**
         * Depth-first search that returns true at the first descendant element whose item is the
         * same instance as a job element's item. Element children that fail the check are skipped;
         * folder children are searched recursively, and the loop stops once one of them matches.
         * Unlike getChildren(), this check does not consult the wizard's filtered list.
         */
        protected boolean hasVaildChild(IRepositoryNode node) {
            boolean hasVaildChild = false;
            IRepositoryNode childNode;
            childs: for (IRepositoryNode child : node.getChildren()) {
                childNode = child;
                if (childNode.getType() == ENodeType.REPOSITORY_ELEMENT) {
                    for (DataElement d : getAllDisplayElement()) {
                        if (d instanceof JobDataElement) {
                            if (childNode.getObject() != null
                                    && (childNode.getObject().getProperty().getItem() == ((JobDataElement) d).getJobItem())) {
                                return true;
                            }
                        }
                    }
                    continue childs;
                }
                hasVaildChild = hasVaildChild | hasVaildChild(childNode);
                if (hasVaildChild) {
                    break;
                }
            }
            return hasVaildChild;
        }

        /**
         * Data elements answer from their own parent link, which lets the tree viewer walk up from
         * a node element when expanding or revealing it.
         */
        @Override
        public Object getParent(Object child) {
            if (child instanceof DataElement) {
                return ((DataElement) child).getParent();
            }
            return super.getParent(child);
        }

        /**
         * Finds the job element whose item equals the element's process item, then matches each
         * process node to that job's node elements by unique name. Each matched name yields one
         * element: one that has a schema child wins over a property-only one. Example: if "tA" is
         * matched by a property-only element and by one holding a SchemaDataElement, only the
         * second is returned. Results follow HashSet iteration order, not the node order of the
         * process. The list is empty when the process type is null or no job element matches.
         */
        private List<NodeDataElement> getNodeListFromJobItem(RepositoryNode repositoryNode,
                List<JobDataElement> allDisplayElement) {
            Map<String, NodeDataElement> schemeNodeMap = new HashMap<String, NodeDataElement>();
            Map<String, NodeDataElement> propertyNodeMap = new HashMap<String, NodeDataElement>();
            Set<String> nodeSet = new HashSet<String>();
            List<NodeDataElement> result = new ArrayList<NodeDataElement>();
            if (repositoryNode.getType() == ENodeType.REPOSITORY_ELEMENT) {
                Item processItem = repositoryNode.getObject().getProperty().getItem();
                ProcessType processType = MassUpdateUtil.getProcessType(processItem);
                if (processType != null) {
                    JobDataElement jobData = null;
                    for (JobDataElement data : allDisplayElement) {
                        if (processItem.equals(data.getJobItem())) {
                            jobData = data;
                            break;
                        }
                    }
                    if (jobData != null) {
                        NodeDataElement nodeDataElement;
                        String processNodeName;
                        String nodeDataName;
                        // The loops are nested node by child, so if two children of the same kind
                        // share a unique name, the later one replaces the earlier in its map.
                        for (NodeType node : (List<NodeType>) processType.getNode()) {
                            for (DataElement child : jobData.getChildren()) {
                                if (child instanceof NodeDataElement) {
                                    nodeDataElement = (NodeDataElement) child;
                                    processNodeName = getNodeUniqueName(node);
                                    nodeDataName = getNodeUniqueName(nodeDataElement.getNode());
                                    if (processNodeName != null && processNodeName.equals(nodeDataName)) {
                                        if (hasSchemaAnalysisNode(nodeDataElement)) {
                                            schemeNodeMap.put(processNodeName, nodeDataElement);
                                        } else {
                                            propertyNodeMap.put(processNodeName, nodeDataElement);
                                        }
                                        nodeSet.add(processNodeName);
                                    }
                                }
                            }
                        }
                        // an element with schema analysis takes precedence over a property-only one
                        for (String nodeName : nodeSet) {
                            if (schemeNodeMap.containsKey(nodeName)) {
                                result.add(schemeNodeMap.get(nodeName));
                            } else if (propertyNodeMap.containsKey(nodeName)) {
                                result.add(propertyNodeMap.get(nodeName));
                            }
                        }
                        return result;
                    }
                }
            }
            return result;
        }

        /**
         * Reads the UNIQUE_NAME parameter from either an editor Node or a saved NodeType. Any
         * other object yields null, and a null process name never matches in the caller.
         */
        private String getNodeUniqueName(Object objNode) {
            if (objNode instanceof Node) {
                return ((Node) objNode).getElementParameter(EParameterName.UNIQUE_NAME.getName()).getValue().toString();
            } else if (objNode instanceof NodeType) {
                return ProcessorUtilities.getParameterValue(((NodeType) objNode).getElementParameter(),
                        EParameterName.UNIQUE_NAME.getName());
            }
            return null;
        }

        /**
         * Only direct children are checked; a SchemaDataElement nested deeper does not count.
         */
        private boolean hasSchemaAnalysisNode(NodeDataElement nodeDataElement) {
            for (DataElement c : nodeDataElement.getChildren()) {
                if (c instanceof SchemaDataElement) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Built on first use from the wizard's root data element using currentMatchStatus, which
         * refresh() updates just before it clears this cache.
         */
        protected List<JobDataElement> getAllDisplayElement() {
            if (_displayElementList != null) {
                return _displayElementList;
            }
            RootDataElement rootDataElement = ((MassUpdateWizard) getWizard()).getRootDataElement();
            _displayElementList = MassUpdateUtil.getAllDisplayJobDataElement(rootDataElement, currentMatchStatus);

            return _displayElementList;
        }

        /**
         * Called by refresh() so the next content query rebuilds the list for the new rule and
         * filter.
         */
        public void clearCache() {
            _displayElementList = null;
        }
    }

    /**
     * Gives repository nodes their usual labels, colours and fonts. Node data elements get a
     * status icon and an analysis suffix, and getStyledText() colours that suffix.
     */
    class AnalysisLabelProvider extends RepositoryLabelProvider implements IStyledLabelProvider {

        private InvalidStyler invalidStyler;

        private ValidStyler validStyler;

        public AnalysisLabelProvider(IRepositoryView view) {
            super(view);
            invalidStyler = new InvalidStyler();
            validStyler = new ValidStyler();
        }

        /**
         * Every node element label starts with its unique name, which getStyledText() depends on.
         * The match info property is compared by reference with the utility constants. With no
         * special info, each schema child adds its name, or the invalid-schema message, joined by
         * commas. For example, valid "s1" and invalid "s2" give "tA (s1,<invalid message for
         * s2>)".
         */
        @Override
        public String getText(Object obj) {
            if (obj instanceof NodeDataElement) {
                StringBuffer sb = new StringBuffer();

                NodeDataElement nodeDataElement = (NodeDataElement) obj;
                // A node whose match info is the no-target-component constant gets only the
                // no-matched-component note and no schema list.
                if (nodeDataElement.getProperties().get(".match_status.info") == MassUpdateUtil.MATCH_STATUS_INFO_NO_TARGET_COMPONENT) { //$NON-NLS-1$
                    sb.append(nodeDataElement.getUniqueName());
                    StringBuffer infoSB = new StringBuffer();
                    infoSB.append(Messages.getString("AnalysisLabelProvider.noMatchedComp")); //$NON-NLS-1$
                    if (infoSB.length() > 0) {
                        sb.append(" (").append(infoSB.toString()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                } else if (nodeDataElement.getProperties().get(".match_status.info") == MassUpdateUtil.MATCH_STATUS_INFO_TARGET_CONNECTION) { //$NON-NLS-1$
                    sb.append(nodeDataElement.getUniqueName());
                    StringBuffer infoSB = new StringBuffer();
                    infoSB.append(Messages.getString("AnalysisLabelProvider.noMatchedDistribution")); //$NON-NLS-1$
                    if (infoSB.length() > 0) {
                        sb.append(" (").append(infoSB.toString()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                } else {
                    StringBuffer schemaSB = new StringBuffer();
                    sb.append(nodeDataElement.getUniqueName());
                    for (DataElement dataElement : nodeDataElement.getChildren()) {
                        if (dataElement instanceof SchemaDataElement) {
                            SchemaDataElement schemaDataElement = (SchemaDataElement) dataElement;

                            if (schemaSB.length() > 0) {
                                schemaSB.append(","); //$NON-NLS-1$
                            }
                            // A WARNING schema adds text only when its info is the
                            // use-other-repository constant; any other warning adds nothing beyond
                            // the separating comma.
                            if (MatchStatus.INVALID == MassUpdateUtil.getMatchStatus(schemaDataElement)) {
                                schemaSB.append(Messages.getString("AnalysisLabelProvider.noMatchedSch", ((SchemaDataElement) dataElement).getName())); //$NON-NLS-1$
                            } else if (MatchStatus.WARNING == MassUpdateUtil.getMatchStatus(schemaDataElement)) {
                                if (MassUpdateUtil.MATCH_STATUS_INFO_USE_OTHER_REPO == schemaDataElement.getProperties().get(
                                        ".match_status.info")) { //$NON-NLS-1$
                                    schemaSB.append(Messages.getString("AnalysisLabelProvider.noSameRepo", ((SchemaDataElement) dataElement).getName())); //$NON-NLS-1$ 
                                }
                            } else {
                                schemaSB.append(((SchemaDataElement) dataElement).getName());
                            }
                        }
                    }
                    // The parentheses are added only if at least one schema contributed text, so a
                    // node with no schema children shows just its unique name.
                    if (schemaSB.length() > 0) {
                        sb.append(" (").append(schemaSB.toString()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
                return sb.toString();

            } else {
                return super.getText(obj);
            }
        }

        /**
         * Node elements show a check mark unless they or any descendant are INVALID, in which case
         * they show the warning icon; objects of other types get no image.
         */
        @Override
        public Image getImage(Object obj) {
            if (obj instanceof RepositoryNode) {
                return super.getImage(obj);
            } else if (obj instanceof NodeDataElement) {
                if (!hasInvalidStatus((NodeDataElement) obj)) {
                    return ImageProvider.getImage(EImage.GREEN_CHECK_MARK);
                } else {
                    return ImageProvider.getImage(EImage.WARNING8);
                }

            }
            return null;
        }

        /**
         * Background, foreground and font are delegated for repository nodes only; node elements
         * return null, which leaves the tree's default values.
         */
        @Override
        public Color getBackground(Object element) {
            if (element instanceof RepositoryNode) {
                return super.getBackground(element);
            }
            return null;
        }

        /**
         * Recursive test: true when this element or any descendant has INVALID status. A WARNING
         * status does not count here.
         */
        private boolean hasInvalidStatus(DataElement dataElement) {

            boolean hasWarning = false;
            if (MatchStatus.INVALID == MassUpdateUtil.getMatchStatus(dataElement)) {
                return true;
            }
            for (DataElement child : dataElement.getChildren()) {
                hasWarning = hasWarning || hasInvalidStatus(child);
            }
            return hasWarning;
        }

        @Override
        public Color getForeground(Object element) {
            if (element instanceof RepositoryNode) {
                return super.getForeground(element);
            }
            return null;
        }

        @Override
        public Font getFont(Object element) {
            if (element instanceof RepositoryNode) {
                return super.getFont(element);
            }
            return null;
        }

        /**
         * Colours only the suffix that follows the unique name, using the invalid or the valid
         * styler. Example: text "tA (s1)" and base "tA" give the range start 2, length 7 - 2 = 5,
         * covering " (s1)". Without a suffix the range has length zero.
         */
        public StyledString getStyledText(Object element) {
            String text = getText(element);
            // A null text would break the StyledString and the length arithmetic below, so it
            // becomes an empty string.
            if (text == null) {
                text = ""; //$NON-NLS-1$
            }
            StyledString styledString = new StyledString(text);
            if (element instanceof NodeDataElement) {
                NodeDataElement nodeDataElement = (NodeDataElement) element;
                String baseLabel = nodeDataElement.getUniqueName();
                if (hasInvalidStatus((DataElement) element)) {
                    styledString.setStyle(baseLabel.length(), text.length() - baseLabel.length(), invalidStyler);
                } else {
                    styledString.setStyle(baseLabel.length(), text.length() - baseLabel.length(), validStyler);
                }
            }
            return styledString;
        }

    }

    /**
     * Registers its fixed RGB in the shared JFace colour registry the first time it is used, then
     * reads the colour back. The registry creates and owns the Color, so this class never disposes
     * it.
     */
    class InvalidStyler extends Styler {

        @Override
        public void applyStyles(TextStyle textStyle) {
            ColorRegistry colorRegistry = JFaceResources.getColorRegistry();
            if (colorRegistry.getRGB("AnalysisLabelProvider.invalid.color") == null) {//$NON-NLS-1$ 
                colorRegistry.put("AnalysisLabelProvider.invalid.color", new RGB(239, 109, 0));//$NON-NLS-1$ 
            }
            textStyle.foreground = colorRegistry.get("AnalysisLabelProvider.invalid.color");//$NON-NLS-1$ 
        }

    }

    /**
     * Works like InvalidStyler, with its own registry key and a different fixed RGB used for the
     * suffix of valid nodes.
     */
    class ValidStyler extends Styler {

        @Override
        public void applyStyles(TextStyle textStyle) {
            ColorRegistry colorRegistry = JFaceResources.getColorRegistry();
            if (colorRegistry.getRGB("AnalysisLabelProvider.valid.color") == null) {//$NON-NLS-1$ 
                colorRegistry.put("AnalysisLabelProvider.valid.color", new RGB(97, 97, 97));//$NON-NLS-1$ 
            }
            textStyle.foreground = colorRegistry.get("AnalysisLabelProvider.valid.color");//$NON-NLS-1$ 
        }

    }
}
