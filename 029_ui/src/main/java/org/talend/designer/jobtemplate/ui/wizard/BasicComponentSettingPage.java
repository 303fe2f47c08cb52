/*
 * A wizard page that lets the user pick the concrete component for one unit of a job template,
 * either its source or its target, and binds repository and property editors to it. Each choice
 * builds a new Node in the shared helper process from JobTemplateViewsAndProcessUtil and records
 * the component and node on the unit. The layout and the page flow depend on the template kind,
 * read through the class-level SetVarietyWizardPage.getTemplateKind(), and on the template name.
 * For table templates, getNextPage copies the chosen connection, checks it, and inserts
 * table-selector and job-name pages into the wizard's dynamic page list.
 * RepositoryChooseComposite.repositoryObjectMap is class-level state that is read and changed here
 * and that decides page completeness.
 */
package org.talend.designer.jobtemplate.ui.wizard;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.talend.commons.exception.CommonExceptionHandler;
import org.talend.commons.ui.runtime.image.ImageUtils;
import org.talend.commons.ui.swt.composites.StateComposite;
import org.talend.core.database.conn.DatabaseConnStrUtil;
import org.talend.core.database.conn.template.EDatabaseConnTemplate;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.metadata.IMetadataConnection;
import org.talend.core.model.metadata.builder.ConvertionHelper;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.metadata.builder.database.ExtractMetaDataFromDataBase;
import org.talend.core.model.metadata.builder.database.TableInfoParameters;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.Property;
import org.talend.core.model.utils.TalendTextUtils;
import org.talend.core.ui.images.CoreImageProvider;
import org.talend.cwm.helper.ConnectionHelper;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.JobTemplateViewsAndProcessUtil;
import org.talend.designer.joblet.ui.models.AbstractJobletComponent;
import org.talend.designer.joblet.ui.models.JobletInputOutputComponent;
import org.talend.designer.joblet.ui.process.EJobletNodeType;
import org.talend.designer.jobtemplate.i18n.Messages;
import org.talend.designer.jobtemplate.template.IComponentUnit;
import org.talend.designer.jobtemplate.template.IJobTemplate;
import org.talend.metadata.managment.repository.ManagerConnection;
import org.talend.metadata.managment.ui.model.ProjectNodeHelper;
import org.talend.repository.ui.wizards.metadata.table.database.SelectorTableWizardPage;
import org.talend.repository.ui.wizards.metadata.table.database.TemplateWizardPage;

/**
 * Settings page for one component unit. addFields builds the widgets, and setComponentDetail then
 * keeps the unit, the helper node and the two composites in step with the current combo choice.
 */
public class BasicComponentSettingPage extends AbstractTemplateWizardPage {

    /**
     * Receives the chosen component and node through setFreezeComponent and setFreezeNode;
     * isChoiceComponent reads both back.
     */
    private IComponentUnit currentComponentUnit;

    /**
     * Used only to fill the page description message.
     */
    private int componentNumber;

    /**
     * Holds the node for the component chosen last; it is replaced in the helper process on every
     * new choice.
     */
    private NodeContainer nodeContainer;

    /**
     * Candidates in the caller's order; the combo shows a name-sorted copy, so indexes into the
     * two lists differ.
     */
    protected final List<IComponent> possibleComponents;

    /**
     * The list that combo indexes refer to in non-simple templates: the filtered list from
     * refreshTypeGroup(String), or the sorted list on the first selection when it is still empty.
     */
    protected List<IComponent> targetListForComplex;

    protected RepositoryChooseComposite respostoryChoiceComposite;

    protected PropertiesForComponentComposite mainPropertiesComposite;

    private Composite rightCom;

    private Label nameLabel;

    private CCombo componentCombo;

    private Label descLabel;

    private IJobTemplate jobTemplate;

    private TemplateWizardPage selectorPage;

    private SetJobsNameWizardPage setNamePage;

    /**
     * True only when the unit type's enum name is "TARGET"; every other type is handled as a
     * source.
     */
    private Boolean isTarget;

    private Property property;

    private IPath destinationPath;

    private StateComposite stateCom;

    private boolean isPathFromDialog = false;

    /**
     * Set for TableToTable pages, and for TableToFile source pages outside simple templates, then
     * passed to the repository composite.
     */
    private boolean hidenTypeSelection = false;

    /**
     * Set only on target pages, to the node built for the chosen component; it stays null on
     * source pages.
     */
    private Node targetNode;

    protected BasicComponentSettingPage(IJobTemplate jobTemplate, String pageName, IComponentUnit currentComponentUnit,
            int componentNumber, List<IComponent> possibleComponents, Property property, IPath destinationPath) {
        super(pageName);
        this.jobTemplate = jobTemplate;
        this.currentComponentUnit = currentComponentUnit;
        this.componentNumber = componentNumber;
        this.possibleComponents = possibleComponents;
        this.property = property;
        this.destinationPath = destinationPath;
        isTarget = currentComponentUnit.getType().name().equals("TARGET");
    }

    @Override
    protected final void addFields(Composite container) {

        // Column count of the page grid: 2 for simple templates, 3 otherwise, where the first
        // column holds the step guide.
        int conLines = 2;
        int state = SetVarietyWizardPage.getTemplateKind();

        if (state != SetVarietyWizardPage.SIMPLE_Template) {
            conLines = 3; // extra column for the step guide
        }

        container.setLayout(new GridLayout(conLines, true));

        setDescription(Messages.getString("BasicComponentSettingPage.selectFields", currentComponentUnit.getType() //$NON-NLS-1$
                .getDisplayText(), componentNumber));

        GridData data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 1;

        // Column count inside rightCom: 2 in simple templates, 1 when the step guide narrows the
        // space.
        int lines = 2;
        if (state != SetVarietyWizardPage.SIMPLE_Template) {
            lines = 1;
            boolean isJoblet = state == SetVarietyWizardPage.JOBLET_Template;
            stateCom = new StateComposite(container, SWT.NONE, isTarget, isJoblet);
            stateCom.setLayoutData(data);
            // The step guide marks "step4" on target pages and "step2" on source pages.
            if (isTarget) {
                stateCom.refreshState("step4");
            } else {
                stateCom.refreshState("step2");
            }

        }

        // rightCom spans two columns, which fill the whole 2-column grid or sit beside the guide
        // in the 3-column one.
        data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 2;
        rightCom = new Composite(container, SWT.NONE);
        rightCom.setLayoutData(data);
        rightCom.setLayout(new GridLayout(lines, true));

        // Builds the combo and the composites. A node must exist before addMainPropertiesFields
        // runs, and guideForComponent makes sure of that.
        guideForComponent(possibleComponents, rightCom);
    }

    protected void addTypeChoiceFields(final List<IComponent> possibleComponents, Composite container) {
        Group typeGroup = new Group(container, SWT.SHADOW_NONE);
        typeGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        typeGroup.setText(Messages.getString("BasicComponentSettingPage.typeSelection")); //$NON-NLS-1$
        typeGroup.setLayout(new GridLayout(2, false));

        // use sorted list to select
        final List<IComponent> componentList = new ArrayList<IComponent>(possibleComponents);
        Collections.sort(componentList, new Comparator<IComponent>() {

            @Override
            public int compare(IComponent o1, IComponent o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        nameLabel = new Label(typeGroup, SWT.NONE);
        componentCombo = new CCombo(typeGroup, SWT.BORDER);
        descLabel = new Label(typeGroup, SWT.NONE);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 2;
        descLabel.setLayoutData(data);
        componentCombo.setEditable(false);
        for (IComponent comp : componentList) {
            componentCombo.add(comp.getName());
            componentCombo.setData(comp);
        }

        componentCombo.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                // In non-simple templates with a repository composite, the selected index is read
                // against targetListForComplex. If that list was filtered by
                // refreshTypeGroup(String), the index follows the filtered order and not the
                // sorted one.
                if (SetVarietyWizardPage.getTemplateKind() != SetVarietyWizardPage.SIMPLE_Template
                        && respostoryChoiceComposite != null) {
                    if (targetListForComplex == null || targetListForComplex.size() <= 0) {
                        targetListForComplex = componentList;
                    }
                    if (targetListForComplex != null) {
                        String componentName = targetListForComplex.get(componentCombo.getSelectionIndex()).getName();
                        // tFileOutputExcel has its repository select button disabled; every other
                        // choice enables it.
                        if (componentName.equals("tFileOutputExcel")) {
                            respostoryChoiceComposite.setEnableSelectButton(false);
                        } else {
                            respostoryChoiceComposite.setEnableSelectButton(true);
                        }

                    }
                    // The node is rebuilt first, so the PROPERTY_TYPE lookup below reads the new
                    // node's parameters.
                    setComponentDetail(targetListForComplex, componentCombo.getSelectionIndex());
                    IElementParameter param = nodeContainer.getNode().getElementParameter(
                            EParameterFieldType.PROPERTY_TYPE.getName());
                    // With a PROPERTY_TYPE parameter, the repository composite takes its values
                    // from it. With none, the entry addressed by 1 is dropped from the shared map,
                    // but only when the map holds more than one entry.
                    if (param != null) {
                        respostoryChoiceComposite.setValueAboutRespositoryObj(param);
                    } else {
                        if (RepositoryChooseComposite.repositoryObjectMap.size() > 1) {
                            RepositoryChooseComposite.repositoryObjectMap.remove(1);
                        }
                    }
                } else {
                    setComponentDetail(componentList, componentCombo.getSelectionIndex());
                }

            }
        });
        // A programmatic select() fires no selection event in SWT, so setComponentDetail is called
        // directly for the first sorted component. This expects at least one possible component;
        // an empty list would fail on index 0.
        componentCombo.select(0);
        setComponentDetail(componentList, 0);

    }

    /**
     * Core step for every choice. It records the component, builds a fresh node for it, and
     * rebinds the composites to that node. A null list returns at once with nothing changed. The
     * index must be valid for the list.
     */
    protected void setComponentDetail(List<IComponent> components, int i) {
        if (components == null) {
            // value have not init
            return;
        }
        IComponent component = components.get(i);
        // A joblet component makes the page complete only if its joblet process holds an INPUT
        // node. Otherwise the error message set here also makes checkFields fail.
        if (component instanceof AbstractJobletComponent) {
            if (!hasInputNodes(component)) {
                setErrorMessage("This joblet do not have INPUT node!");
                setPageComplete(false);
            } else {
                setErrorMessage(null);
                setMessage("Please go on!");
                setPageComplete(true);
            }
        }

        // The component is stored before the node is built; fetchNodeOrCreateIfNoExist then stores
        // the matching node on the same unit.
        currentComponentUnit.setFreezeComponent(component);
        if (nameLabel != null) {
            nameLabel.setImage(CoreImageProvider.getComponentIcon(component, ImageUtils.ICON_SIZE.ICON_16));
        }
        if (descLabel != null) {
            descLabel.setText(component.getLongName());
        }
        fetchNodeOrCreateIfNoExist(component);

        // The null checks cover the first calls, which run from guideForComponent before
        // addMainPropertiesFields has created the composites.
        if (respostoryChoiceComposite != null) {
            respostoryChoiceComposite.setNode(nodeContainer.getNode());
        }
        if (isTarget) {
            targetNode = nodeContainer.getNode();
            // In simple FileToTable templates, the target's TABLE parameter is pre-filled from the
            // source file's name.
            if (SetVarietyWizardPage.getTemplateKind() == SetVarietyWizardPage.SIMPLE_Template
                    && getDestTemplate().getName().equals("FileToTable")) {
                setTableName(targetNode);
            }

        }

        if (mainPropertiesComposite != null) {
            mainPropertiesComposite.setInputNode(nodeContainer.getNode());
        }

    }

    /**
     * Reads FILENAME from the frozen node of the first unit in the destination template, keeps the
     * last path segment, and cuts it at the first dot. For "/data/orders.v2.csv" this gives
     * "orders", which is written to TABLE through addQuotes. A name with no dot, or a missing,
     * null or empty FILENAME, leaves TABLE unchanged.
     */
    private void setTableName(Node node) {
        Node sourceNode = getDestTemplate().getComponentUnitList().get(0).getFreezeNode();
        if (sourceNode != null) {
            IElementParameter fileNameEle = sourceNode.getElementParameter(EParameterName.FILENAME.getName());
            if (fileNameEle != null) {
                String fileName = (String) fileNameEle.getValue();
                if(!"".equals(fileName) && fileName!=null){
                    IPath path = new Path(fileName);
                    String lastPart = path.lastSegment();
                    if (lastPart.contains(".")) {
                         lastPart = lastPart.substring(0, lastPart.indexOf("."));
                        IElementParameter tableName = node.getElementParameter(EParameterName.TABLE.getName());
                        if (tableName != null && lastPart != null) {
                            tableName.setValue(TalendTextUtils.addQuotes(lastPart));
                        }
                    }
                }
            
            }
        }

    }

    private void refreshMainComposite() {
        respostoryChoiceComposite.refreshControl();
    }

    /**
     * Rebinds both composites to the current node and updates them. Either composite may still be
     * absent, so each is null-checked.
     */
    public void refresh() {
        if (respostoryChoiceComposite != null) {
            respostoryChoiceComposite.setNode(nodeContainer.getNode());
            respostoryChoiceComposite.update();
        }
        if (mainPropertiesComposite != null) {
            mainPropertiesComposite.setInputNode(nodeContainer.getNode());
            mainPropertiesComposite.update();
        }

    }

    /**
     * Only moves the combo selection. Since select() fires no listener, no node is rebuilt and the
     * unit is not updated here.
     */
    public void refreshTypeGroup(int index) {
        if (componentCombo != null) {
            componentCombo.select(index);
        }
    }

    /**
     * Refills the combo with the components whose lower-cased name contains mark, kept in
     * possibleComponents order. mark is not lower-cased, so a mark with capitals never matches.
     * The combo must already exist. When nothing matches, the combo is left empty and the node,
     * the selection and targetListForComplex are not changed.
     */
    public void refreshTypeGroup(String mark) {
        componentCombo.removeAll();
        final List<IComponent> componentList = new ArrayList<IComponent>(possibleComponents);
        final List<IComponent> list = new ArrayList<IComponent>();
        int index = 0;

        for (IComponent comp : componentList) {
            String title = comp.getName();
            if (title.toLowerCase().contains(mark)) {
                list.add(comp);
                componentCombo.add(comp.getName());
                componentCombo.setData(comp);
            }
        }
        // prefer the first component that is not a bulk one
        for (int i = 0; i < list.size(); i++) {
            IComponent comp = list.get(i);
            String title = comp.getName();
            if (!title.toLowerCase().contains("bulk")) {
                index = i;
                break;
            }
        }
        if (list.size() > 0) {
            setComponentDetail(list, index);
            componentCombo.select(index);
            // Stored so that later combo selections index into this filtered order.
            targetListForComplex = list;
        }
       
    }

    /**
     * Builds the main-properties group: a repository chooser, an optional type combo and the
     * detail composite, all bound to nodeContainer's node. A node must therefore already exist
     * when this runs.
     */
    protected void addMainPropertiesFields(List<IComponent> possibleFiles, Composite container) {
        Group typeGroup = new Group(container, SWT.SHADOW_NONE);
        typeGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        typeGroup.setText(Messages.getString("BasicComponentSettingPage.mainProperties")); //$NON-NLS-1$
        typeGroup.setLayout(new GridLayout());

        boolean isjoblet = SetVarietyWizardPage.getTemplateKind() == SetVarietyWizardPage.JOBLET_Template;
        // In joblet templates the group is still built, only hidden.
        typeGroup.setVisible(!isjoblet);

        // The hide flag is set for the file side of the two mixed templates: the target of
        // TableToFile and the source of FileToTable.
        boolean hide = false;
        if ((jobTemplate.getName().equals("TableToFile") && isTarget)
                || (jobTemplate.getName().equals("FileToTable") && !isTarget)) {
            hide = true;
        }

        respostoryChoiceComposite = new RepositoryChooseComposite(typeGroup, SWT.NONE, nodeContainer.getNode(), hide);
        respostoryChoiceComposite.setSource(!isTarget);
        respostoryChoiceComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        respostoryChoiceComposite.setComponentPage(this);

        // In TableToTable the repository composite hides its type selection, and only target pages
        // get a combo, placed inside this group. Its setup re-selects the first sorted component,
        // which replaces the tMysqlInput preselection from guideForComponent.
        if (jobTemplate.getName().equals("TableToTable")) {
            hidenTypeSelection = true;
            respostoryChoiceComposite.setHidenTypeSelection(hidenTypeSelection);
            if (isTarget) {
                addTypeChoiceFields(possibleComponents, typeGroup);
            }
        } else if (jobTemplate.getName().equals("TableToFile") && !isTarget) {
            if (SetVarietyWizardPage.getTemplateKind() != SetVarietyWizardPage.SIMPLE_Template) {
                hidenTypeSelection = true;
                respostoryChoiceComposite.setHidenTypeSelection(hidenTypeSelection);
            }

        }
        Group detailGroup = new Group(typeGroup, SWT.SHADOW_NONE);
        detailGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        detailGroup.setText(Messages.getString("BasicComponentSettingPage.detailSetting")); //$NON-NLS-1$
        detailGroup.setLayout(new GridLayout());

        mainPropertiesComposite = new PropertiesForComponentComposite(jobTemplate, detailGroup, SWT.NONE, nodeContainer
                .getNode(), isTarget);
        mainPropertiesComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        mainPropertiesComposite.setComponentPage(this);

    }

    /**
     * Removes this page's previous container from the shared helper process before adding the new
     * one. Repeated choices therefore leave just one container from this page there, and the unit
     * always holds the latest node.
     */
    private void fetchNodeOrCreateIfNoExist(IComponent component) {
        org.talend.designer.core.ui.editor.process.Process process = JobTemplateViewsAndProcessUtil.getInstance()
                .getHelpProcess();
        if (nodeContainer != null) {
            process.removeNodeContainer(nodeContainer);
        }
        Node node = new Node(component, process);
        nodeContainer = process.loadNodeContainer(node, false);
        process.addNodeContainer(nodeContainer);
        currentComponentUnit.setFreezeNode(node);
    }

    /**
     * 
     * guide component,when pages first open.
     * 
     * @param possibleComponents
     * @param container
     */
    private void guideForComponent(List<IComponent> possibleComponents, Composite container) {
        // For TableToTable pages, and for TableToFile source pages outside simple templates, no
        // combo is built here. Instead the index of tMysqlInput in possibleComponents is
        // preselected, or 0 when it is absent, so that a node exists before
        // addMainPropertiesFields.
        if (jobTemplate.getName().equals("TableToTable")) { // select tMysqlInput
            int selectedComponent = 0;
            for (int i = 0; i < possibleComponents.size(); i++) {
                if (possibleComponents.get(i).getName().equals("tMysqlInput")) {
                    selectedComponent = i;
                    break;
                }
            }
            setComponentDetail(possibleComponents, selectedComponent);
        } else if (jobTemplate.getName().equals("TableToFile") && !isTarget) {
            if (SetVarietyWizardPage.getTemplateKind() != SetVarietyWizardPage.SIMPLE_Template) {
                int selectedComponent = 0;
                for (int i = 0; i < possibleComponents.size(); i++) {
                    if (possibleComponents.get(i).getName().equals("tMysqlInput")) {
                        selectedComponent = i;
                        break;
                    }
                }
                setComponentDetail(possibleComponents, selectedComponent);
            } else {
                addTypeChoiceFields(possibleComponents, container);
            }
        } else {
            addTypeChoiceFields(possibleComponents, container);
        }
        // Runs last in every branch, because it needs the node created above.
        addMainPropertiesFields(possibleComponents, container);

    }

    @Override
    protected boolean checkFields() {
        // Completion depends only on the error message, which is set or cleared by the joblet
        // INPUT check in setComponentDetail.
        if (getErrorMessage() != null) {
            return false;
        }
        return true;
    }

    @Override
    protected void restoreModelToWidgets() {

    }

    @Override
    public IWizardPage getNextPage() {
        // Table templates with a chosen connection item prepare the table-selector page from it.
        if (SetVarietyWizardPage.getTemplateKind() == SetVarietyWizardPage.Table_Template
                && respostoryChoiceComposite.getConnectionItem() != null) {
            ConnectionItem connItem = respostoryChoiceComposite.getConnectionItem();
            // The item is copied with EcoreUtil, and its connection and data packages are copied
            // and re-attached separately. The next pages then work on copies, not on the
            // repository item.
            connItem = EcoreUtil.copy(connItem);
            // manual copy connections and packages
            Connection conn = connItem.getConnection();
            Connection temConn = EcoreUtil.copy(conn);
            Collection<orgomg.cwm.objectmodel.core.Package> dataPackage = EcoreUtil.copyAll(conn.getDataPackage());
            ConnectionHelper.addPackages(dataPackage, temConn);
            connItem.setConnection(temConn);
            // use the new copy for the next page
            DatabaseConnection daConn = null;
            IMetadataConnection metadataConnection = null;
            if (temConn instanceof DatabaseConnection) {
                // get meta info connection
                daConn = (DatabaseConnection) temConn;
                // The metadata connection gets its own copy of the packages on its current
                // connection.
                metadataConnection = ConvertionHelper.convert(daConn);
                EList<orgomg.cwm.objectmodel.core.Package> dp = temConn.getDataPackage();
                Collection<orgomg.cwm.objectmodel.core.Package> newDataPackage = EcoreUtil.copyAll(dp);
                ConnectionHelper.addPackages(newDataPackage, ((DatabaseConnection) metadataConnection
                        .getCurrentConnection()));
                // The URL is rebuilt from the individual fields for every database type except
                // GODBC, Access and general JDBC, which keep their stored URL.
                if (!metadataConnection.getDbType().equals(EDatabaseConnTemplate.GODBC.getDBDisplayName())
                        && !metadataConnection.getDbType().equals(EDatabaseConnTemplate.ACCESS.getDBDisplayName())
                        && !metadataConnection.getDbType().equals(EDatabaseConnTemplate.GENERAL_JDBC.getDBDisplayName())) {
                    String genUrl = DatabaseConnStrUtil.getURLString(metadataConnection.getDbType(), metadataConnection
                            .getDbVersionString(), metadataConnection.getServerName(), metadataConnection.getUsername(),
                            metadataConnection.getPassword(), metadataConnection.getPort(), metadataConnection
                                    .getDatabase(), metadataConnection.getFileFieldName(), metadataConnection
                                    .getDataSourceName(), metadataConnection.getDbRootPath(), metadataConnection
                                    .getAdditionalParams());
                    metadataConnection.setUrl(genUrl);
                }
                ManagerConnection managerConnection = new ManagerConnection();
                // The skip result is ignored; the call only runs the connection check and the
                // table listing.
                checkConnectStatus(managerConnection, metadataConnection);

                // Works on daConn, the copied connection, and passes each table's label to
                // removeTables.
                Set<MetadataTable> tables = ConnectionHelper.getTables(daConn);
                for (MetadataTable metadataTable : tables) {
                    ProjectNodeHelper.removeTables(metadataTable.getLabel(), null, daConn);
                }

            }

            // Pages already in the wizard's dynamic list are reused, not duplicated. An existing
            // selector page receives the connection only on source pages, and an existing job-name
            // page enables its out button only when the shared map holds more than one entry.
            List<IWizardPage> pageList = ((NewJobWithTemplateWizard) getWizard()).getDynamicPages();
            boolean addSelcPage = true;
            boolean addSetname = true;
            for (IWizardPage page : pageList) {
                if (page instanceof SelectorTableWizardPage) {

                    if (metadataConnection != null) {
                        if (!isTarget) {
                            ((SelectorTableWizardPage) page).setTemplateConnection(connItem, metadataConnection);
                        }
                        addSelcPage = false;
                    }

                } else if (page instanceof SetJobsNameWizardPage) {
                    if (RepositoryChooseComposite.repositoryObjectMap.size() > 1) {
                        ((SetJobsNameWizardPage) page).setEnableForOutButton(true);
                    } else {
                        ((SetJobsNameWizardPage) page).setEnableForOutButton(false);
                    }
                    addSetname = false;
                }
            }
            // A missing selector page is inserted at index 1, but only for database connections.
            if (addSelcPage && metadataConnection != null) {
                selectorPage = new SelectorTableWizardPage(connItem, true, new TableInfoParameters(), metadataConnection,
                        true);
                selectorPage.setWizard(getWizard());
                pageList.add(1, selectorPage);
            }
            // The job-name page goes in at index 3, which needs at least three pages. For example,
            // [p0, selector, p2] becomes [p0, selector, p2, setName].
            if (((NewJobWithTemplateWizard) getWizard()).getDynamicPages().size() >= 3) {
                if (addSetname) {
                    setNamePage = new SetJobsNameWizardPage(Messages.getString("BasicComponentSettingPage.SetJobName"), //$NON-NLS-1$
                            selectorPage, property, destinationPath);
                    setNamePage.setWizard(getWizard());
                    pageList.add(3, setNamePage);
                }
            }
        } else if (SetVarietyWizardPage.getTemplateKind() == SetVarietyWizardPage.JOBLET_Template) {
            // Joblet templates disable the out button on an existing job-name page. Otherwise they
            // insert one at index 2, when at least two pages exist and the first is a
            // FileTemplateWizardPage.
            List<IWizardPage> pageList = ((NewJobWithTemplateWizard) getWizard()).getDynamicPages();
            boolean addSetname = true;
            for (IWizardPage page : pageList) {
                if (page instanceof SetJobsNameWizardPage) {
                    ((SetJobsNameWizardPage) page).setEnableForOutButton(false);
                    addSetname = false;
                }
            }
            if (pageList.size() >= 2) {
                if (addSetname && pageList.get(0) instanceof FileTemplateWizardPage) {
                    setNamePage = new SetJobsNameWizardPage(Messages.getString("BasicComponentSettingPage.SetJobName"), //$NON-NLS-1$
                            (TemplateWizardPage) pageList.get(0), property, destinationPath);
                    setNamePage.setWizard(getWizard());
                    pageList.add(2, setNamePage);
                }
            }
        }
        // Without any entry in the shared repository map, a table template page is marked
        // incomplete, but the next page is still returned.
        if (SetVarietyWizardPage.getTemplateKind() == SetVarietyWizardPage.Table_Template
                && RepositoryChooseComposite.repositoryObjectMap.size() < 1) { // check valid connection selected
            setPageComplete(false);
        }
        return super.getNextPage();
    }

    /**
     * Returns true when a step should be skipped. That happens when the connection check fails, or
     * when the table list is empty or null; a null list follows any listing exception, which is
     * handled and logged.
     */
    public boolean checkConnectStatus(ManagerConnection managerConnection, IMetadataConnection metadataConnection) {

        boolean skipStep = false;
        managerConnection.check(metadataConnection);
        if (managerConnection.getIsValide()) { // if its connection valid
            // get table list
            List<String> itemTableName = null;
            try {
                itemTableName = ExtractMetaDataFromDataBase.returnTablesFormConnection(metadataConnection);
            } catch (ClassNotFoundException e) {
                CommonExceptionHandler.process(e);
            } catch (InstantiationException e) {
                CommonExceptionHandler.process(e);
            } catch (IllegalAccessException e) {
                CommonExceptionHandler.process(e);
            } catch (SQLException e) {
                CommonExceptionHandler.process(e);
            }
            // if table list empty, skip step
            if ((itemTableName == null) || itemTableName.isEmpty()) {
                skipStep = true;
            }

        } else { // if connection invalid
            skipStep = true;
        }
        return skipStep;
    }

    @Override
    protected void saveWidgetValues() {
        // Delegates to the properties composite, which must have been created by
        // addMainPropertiesFields.
        mainPropertiesComposite.saveWidgetValues();
    }

    public NodeContainer getNodeContainer() {
        return this.nodeContainer;
    }
    
    /**
     * Returns null on source pages, and on target pages before any component is chosen.
     */
    public Node getTargerNode(){
        return targetNode;
    }

    public void performFinish() {

    }

    public boolean isPathFromDialog() {
        return this.isPathFromDialog;
    }

    public void setPathFromDialog(boolean isPathFromDialog) {
        this.isPathFromDialog = isPathFromDialog;
    }

    /**
     * True once setComponentDetail has stored both a component and a node on the unit.
     */
    public boolean isChoiceComponent() {
        if (currentComponentUnit.getFreezeComponent() != null && currentComponentUnit.getFreezeNode() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the page's own candidate list, in the caller's order, not the sorted combo order.
     */
    public List<IComponent> getComponent() {
        return this.possibleComponents;
    }

    public boolean isTableToTable() {
        if (jobTemplate.getName().equals("TableToTable")) {
            return true;
        }
        return false;
    }

    /**
     * Scans the graphical nodes of the joblet's process for an INPUT joblet node. A non-joblet
     * component always yields false.
     */
    private boolean hasInputNodes(IComponent component) {
        if (component instanceof AbstractJobletComponent) {
            IProcess2 jobletGEFProcess = ((AbstractJobletComponent) component).getJobletGEFProcess();
            for (INode node : jobletGEFProcess.getGraphicalNodes()) {
                if (isInputNodes(node)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for a non-null node whose component is a JobletInputOutputComponent of type INPUT.
     */
    private boolean isInputNodes(INode inputNode) {
        if (inputNode != null) {
            IComponent component = inputNode.getComponent();
            if (component instanceof JobletInputOutputComponent
                    && ((JobletInputOutputComponent) component).getJobletNodeType() == EJobletNodeType.INPUT) {
                return true;
            }
        }
        return false;
    }

}
