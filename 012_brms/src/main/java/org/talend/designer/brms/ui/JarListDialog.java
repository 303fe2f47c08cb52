/*
 * Selection dialog for picking a rules project as groupId, artifactId and version. The first tab
 * is a table filled from the BRMS server's REST interface; the second tab takes a typed GAV. The
 * owning SelectJarFileDialog supplies the server URL, webapp, user name, password and job node,
 * and it is logged out when this dialog closes through cancel, success or a jar-reading error. On
 * OK the choice is validated, its jar is downloaded into the project's temp folder and the class
 * names inside it are collected. An empty jar can be swapped for a local model jar, which marks a
 * migration.
 */
package org.talend.designer.brms.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.database.utils.BaseConnectionContextHelper;
import org.talend.core.model.general.Project;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.repository.ResourceModelUtils;
import org.talend.designer.brms.i18n.Messages;
import org.talend.designer.brms.util.DroolProject;
import org.talend.designer.brms.util.EditJar;
import org.talend.designer.brms.util.JarDownloadUtil;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.repository.ProjectManager;
import org.talend.utils.json.JSONArray;
import org.talend.utils.json.JSONException;
import org.talend.utils.json.JSONObject;

public class JarListDialog extends SelectionDialog {

    private TableViewer fTableViewer;

    /**
     * Table size in character units, 87 wide by 15 high, turned into pixels from the dialog font
     * in createDialogArea.
     */
    private int widthInChars = 87;

    private int heightInChars = 15;

    /**
     * Rows of the master table; this list object is the viewer's input, and initResourceJarList
     * appends to it.
     */
    private List<DroolProject> allJarPath = new ArrayList<DroolProject>();

    /**
     * Table selection captured by checkValues on OK and set to null on cancel.
     */
    private IStructuredSelection selection;

    /**
     * Class names read from the downloaded jar, or from the local model jar in a migration; null
     * until okPressed gets past the download.
     */
    private List<String> classes;

    /**
     * Local path of the downloaded jar: the project location, then "/temp/", then the project's
     * jar name.
     */
    private String temPath;

    private Label messLabel;

    private SelectJarFileDialog dia;

    /**
     * Package name of the chosen project; downLoad appends it after "/maven2/" in the download
     * URL.
     */
    private String packageName = ""; //$NON-NLS-1$

    private boolean migration = false;

    private String migrationModelPath;

    /**
     * Read from the job node's CHOOSE_BRMS_DISTRIBUTION parameter. When it equals REDHAT_BRMS_73,
     * the REST paths use spaces instead of repositories and the fourth column is headed "Space".
     */
    private String distribution = null;

    private final String REDHAT_BRMS_73 = "REDHAT_BRMS_7.3";

    /**
     * True while the custom GAV tab is selected; it decides how checkValues builds
     * currentDroolProject.
     */
    private boolean isCustModel = false;

    private Text customGroupIdText = null;

    private Text customArtifactIdText = null;

    private Text customVersionText = null;

    /**
     * Project whose jar is downloaded, set by checkValues on each OK.
     */
    private DroolProject currentDroolProject = null;

    /**
     * The distribution is read here, so the owning dialog must already hold its node. Without a
     * node getParameterValue gives null, and the dialog works in repository mode.
     */
    protected JarListDialog(Shell parentShell, SelectJarFileDialog dia) {
        super(parentShell);
        setTitle(Messages.getString("FileTreeDialog_select_jar")); //$NON-NLS-1$

        this.dia = dia;
        distribution = getParameterValue("CHOOSE_BRMS_DISTRIBUTION"); //$NON-NLS-1$
    }

    @Override
    protected Control createDialogArea(Composite container) {
        Composite parent = (Composite) super.createDialogArea(container);
        TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
        tabFolder.setLayout(new GridLayout(1, true));
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        tabFolder.setLayoutData(gd);

        TabItem tabItemMaster = new TabItem(tabFolder, SWT.NONE);
        tabItemMaster.setText(Messages.getString("JarListDialog.MasterTab")); //$NON-NLS-1$
        Composite masterComposite = new Composite(tabFolder, SWT.NONE);
        masterComposite.setLayout(new GridLayout(1, true));

        Composite customComposite = new Composite(tabFolder, 1);
        customComposite.setLayout(new GridLayout(2, false));

        fTableViewer = new TableViewer(masterComposite, getTableStyle());
        tabItemMaster.setControl(masterComposite);
        Table table = fTableViewer.getTable();

        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        GridData data = new GridData(GridData.FILL_BOTH);
        data.heightHint = convertHeightInCharsToPixels(heightInChars);
        data.widthHint = convertWidthInCharsToPixels(widthInChars);

        table.setLayoutData(data);
        table.setFont(container.getFont());

        TableLayout tableLayout = new TableLayout();
        table.setLayout(tableLayout);
        // i walks tableColumnWidth in step with the column names, so both arrays must keep the
        // same length (four each).
        int i = 0;

        String repOrSpaceName = REDHAT_BRMS_73.equals(distribution) ? "Space" : "Repository";

        String[] tableColumnNames = { Messages.getString("JarListDialog.GroupId"),
                Messages.getString("JarListDialog.ArtifactId"), Messages.getString("JarListDialog.Version"), repOrSpaceName }; //$NON-NLS-1$
        int[] tableColumnWidth = { 175, 130, 110, 120 };
        for (String tableColumnName : tableColumnNames) {
            tableLayout.addColumnData(new ColumnPixelData(tableColumnWidth[i++]));
            new TableColumn(table, SWT.NONE).setText(tableColumnName);
        }

        fTableViewer.setContentProvider(new TableViewerContentProvider());
        fTableViewer.setLabelProvider(new TableViewerLabelProvider());

        // Double-clicking a row runs the same validation and download as the OK button.
        fTableViewer.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {

                okPressed();

            }
        });

        fTableViewer.setInput(allJarPath);

        // Red message area that okPressed fills with the text from checkValues.
        messLabel = createMessageArea(parent);
        messLabel.setForeground(new Color(Display.getDefault(), new RGB(255, 102, 102)));
        messLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        addCustomTab(tabFolder, customComposite);
        return parent;
    }

    /**
     * Fills the custom tab with label/text pairs for groupId, artifactId and version in a
     * two-column grid. It also tracks which tab is active.
     */
    private void addCustomTab(final TabFolder tabFolder, final Composite customComposite) {

        GridData labelGridData = new GridData();
        labelGridData.widthHint = 85;

        GridData textData = new GridData();
        textData.widthHint = 290;

        TabItem tabItemCust = new TabItem(tabFolder, SWT.NONE);
        tabItemCust.setText(Messages.getString("JarListDialog.CustomTab")); //$NON-NLS-1$

        tabItemCust.setControl(customComposite);

        Label groupIdLabel = new Label(customComposite, 1);
        groupIdLabel.setText(Messages.getString("JarListDialog.GroupId")); //$NON-NLS-1$
        groupIdLabel.setLayoutData(labelGridData);

        customGroupIdText = new Text(customComposite, SWT.LEFT | SWT.BORDER);

        customGroupIdText.setLayoutData(textData);

        Label artifactIdLabel = new Label(customComposite, SWT.LEFT | 1);
        artifactIdLabel.setText(Messages.getString("JarListDialog.ArtifactId")); //$NON-NLS-1$
        artifactIdLabel.setLayoutData(labelGridData);

        customArtifactIdText = new Text(customComposite, SWT.LEFT | SWT.BORDER);
        customArtifactIdText.setLayoutData(textData);

        Label versionLabel = new Label(customComposite, 1);
        versionLabel.setText(Messages.getString("JarListDialog.Version")); //$NON-NLS-1$
        versionLabel.setLayoutData(labelGridData);

        customVersionText = new Text(customComposite, SWT.LEFT | SWT.BORDER);

        customVersionText.setLayoutData(textData);

        // The master tab starts selected, which matches the initial isCustModel value of false.
        tabFolder.setSelection(0);
        // the first tab lists the server projects, the second one takes a custom GAV
        tabFolder.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // Index 0 is the master table and any other index means custom mode. The message
                // is cleared so an error from the other tab does not stay on screen.
                int selectionIndex = tabFolder.getSelectionIndex();
                if (selectionIndex == 0) {
                    isCustModel = false;
                } else {
                    isCustModel = true;
                }

                messLabel.setText(""); //$NON-NLS-1$

            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });

    }

    protected int getTableStyle() {
        // Allows several selected rows, but checkValues uses only the first one.
        return SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
    }

    /**
     * An empty auth string returns at once, so the server is not contacted and the table stays
     * empty. Otherwise it fetches the repository (or space) list, keeps each non-blank "name",
     * then fetches URL/name/projects for each name. For a repository "demo" that is getRestUrl() +
     * "/demo/projects". Each string in that array becomes a DroolProject row.
     */
    protected void initResourceJarList(String basicAuth) throws IOException, JSONException {
        if (org.apache.commons.lang3.StringUtils.isEmpty(basicAuth)) {
            return;
        }
        String url = getRestUrl();
        String allRepositoriesString = convertStreamToString(getInputStreamFromUrl(url, basicAuth));
        JSONArray jsonObj = new JSONArray(allRepositoriesString);
        List<String> repositories = new ArrayList<String>();
        for (int i = 0; i < jsonObj.length(); i++) {
            JSONObject obj = jsonObj.getJSONObject(i);
            // optString gives "" when an entry has no name, and the trim check then skips that
            // entry.
            String repoName = obj.optString("name");
            if (!"".equals(repoName.trim())) {
                repositories.add(repoName);
            }
        }

        for (String oneRepository : repositories) {
            String allProjectsOfOneRepo = convertStreamToString(getInputStreamFromUrl(url + "/" + oneRepository + "/projects",
                    basicAuth));
            JSONArray jsonArray = new JSONArray(allProjectsOfOneRepo);
            for (int i = 0; i < jsonArray.length(); i++) {
                String oneProject = jsonArray.getString(i);
                DroolProject newProject = new DroolProject(oneProject);
                // Only non-7.3 distributions record the repository name for the fourth column.
                if (!REDHAT_BRMS_73.equals(distribution)) {
                    newProject.setRepOrSpaceName(oneRepository);
                }
                allJarPath.add(newProject);
            }
        }
    }

    /**
     * Builds the Authorization header value through JarDownloadUtil from the REST URL and the
     * owning dialog's webapp and credential fields.
     */
    protected String getBasicAuthString() throws IOException {
        String url = getRestUrl();
        String tacWebapp = dia.getTacWebappText().getText();
        String userName = dia.getUserNameText().getText();
        String password = dia.getPassText().getText();
        return JarDownloadUtil.getInstance().getBasicAuthString(url, tacWebapp, userName, password);
    }

    /**
     * Appends the REST root to the URL field and then removes every double quote. A field holding
     * "X" in quotes becomes X/rest/repositories, or X/rest/spaces for 7.3.
     */
    private String getRestUrl() {
        String url = null;
        if (REDHAT_BRMS_73.equals(distribution)) {
            url = dia.getUrlText().getText() + "/rest/spaces";
        } else {
            url = dia.getUrlText().getText() + "/rest/repositories";
        }
        if (url.contains("\"")) { //$NON-NLS-1$
            url = url.replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return url;
    }

    /**
     * Returns null without a node, and "" when the node lacks the parameter. Otherwise it resolves
     * the parameter's value against the job's last-run context, or against the default context
     * when the job has not been run.
     */
    private String getParameterValue(String parameter) {
        Node node = dia.getNode();
        if (node == null) {
            return null;
        }
        String value = ""; //$NON-NLS-1$
        IProcess2 process = (IProcess2) node.getProcess();
        IContext selectedContext = process.getLastRunContext();
        if (selectedContext == null) {
            selectedContext = node.getProcess().getContextManager().getDefaultContext();
        }

        IElementParameter element = node.getElementParameter(parameter);
        if (element != null) {
            value = BaseConnectionContextHelper.getOriginalValue(selectedContext, (String) element.getValue());
        }
        return value;
    }

    /**
     * Opens the URL with the given Authorization header; the caller must close the returned
     * stream, which convertStreamToString does.
     */
    private InputStream getInputStreamFromUrl(String urlGet, String basicAuth) throws IOException {
        URL url = new URL(urlGet);
        URLConnection connection = url.openConnection();
        connection.setRequestProperty("Authorization", basicAuth);  // $NON-NLS-1$
        return connection.getInputStream();
    }

    /**
     * Reads line by line and appends "\n" after each line, so non-empty output always ends with a
     * newline. A read error is printed and the text read so far is returned. The stream is closed
     * in every case.
     */
    String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n"); //$NON-NLS-1$
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Turns a List input into its elements and any other input into an empty array.
     */
    private class TableViewerContentProvider implements IStructuredContentProvider {

        @Override
        public Object[] getElements(Object element) {
            if (element instanceof List) {
                return ((List<?>) element).toArray();
            }
            return new Object[0];
        }

        @Override
        public void dispose() {

        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

        }

    }

    private class TableViewerLabelProvider implements ITableLabelProvider {

        @Override
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        @Override
        public String getColumnText(Object element, int columnIndex) {
            DroolProject pro = (DroolProject) element;
            if (columnIndex == 0) {
                return pro.getGroupId();
            } else if (columnIndex == 1) {
                return pro.getName();
            } else if (columnIndex == 2) {
                return pro.getVersion();
            } else if (columnIndex == 3) {
                return pro.getRepOrSpaceName();
            }
            return ""; //$NON-NLS-1$
        }

        @Override
        public void addListener(ILabelProviderListener listener) {

        }

        @Override
        public void dispose() {

        }

        @Override
        public boolean isLabelProperty(Object element, String property) {
            return false;
        }

        @Override
        public void removeListener(ILabelProviderListener listener) {

        }
    }

    @Override
    protected void okPressed() {
        if (!checkValues()) {
            messLabel.setText(getMessage());
            return;
        }
        
        if(!downLoad()){
            MessageDialog.openError(getShell(), "Download failed", "Fail to download the jars from drools server");
            return;
        }

        EditJar jar = null;

        // EditJar takes command-line style arguments, here "-jarFile" followed by the downloaded
        // jar's path.
        String[] args = { "-jarFile", temPath }; //$NON-NLS-1$
        try {
            jar = new EditJar();
            classes = jar.getClassFiles(args);
            if (classes.size() == 0) {
                boolean response = MessageDialog
                        .openQuestion(
                                getParentShell(),
                                "Error",
                                "No class is contained in the JAR file. The program can not proceed. "
                                        + "\nHowever, if you are migrating from a Talend 5.x project, you can browse the existing data model file. Is this your case?");
                if (!response) {
                    messLabel.setText(getMessage());
                    super.okPressed();
                    dia.logOut();
                    return;
                }

                FileDialog dialog = new FileDialog(getParentShell(), SWT.OPEN);
                dialog.setFilterExtensions(new String[] { "*.jar" }); //$NON-NLS-1$
                String result = dialog.open();
                if (result == null) {
                    return;
                } else {
                    setMigration(true);
                    setMigrationModelPath(result);
                    String[] local_file_args = { "-jarFile", result }; //$NON-NLS-1$
                    try {
                        classes = new EditJar().getClassFiles(local_file_args);
                    } catch (Exception e) {
                        ExceptionHandler.process(e);
                        return;
                    }
                }

            }

        } catch (Exception e) {
            ExceptionHandler.process(e);
            dia.logOut();
            return;
        }

        dia.logOut();
        super.okPressed();
    }

    /**
     * In master mode a row must be selected. In custom mode all three fields must be non-empty;
     * isEmpty is used, so a field of spaces passes. A failure stores a message, which okPressed
     * copies into the label.
     */
    private boolean checkValues() {
        // The table selection is read in both modes, so getSelection reflects the table even when
        // the custom tab was used.
        selection = (IStructuredSelection) fTableViewer.getSelection();
        if (!isCustModel) {
            if (selection == null || selection.getFirstElement() == null) {
                setMessage(Messages.getString("FileTreeDialog_select")); //$NON-NLS-1$
                return false;
            }
            currentDroolProject = (DroolProject) getSelection().getFirstElement();
        } else {
            String groupId = customGroupIdText.getText();
            String artifactId = customArtifactIdText.getText();
            String version = customVersionText.getText();

            if (org.apache.commons.lang3.StringUtils.isEmpty(groupId)
                    || org.apache.commons.lang3.StringUtils.isEmpty(artifactId)
                    || org.apache.commons.lang3.StringUtils.isEmpty(version)) {
                setMessage(Messages.getString("JarListDialog.InputGAVError"));
                return false;
            }
            currentDroolProject = new DroolProject(groupId, artifactId, version);
        }
        return true;
    }

    public IStructuredSelection getSelection() {
        return selection;
    }

    @Override
    protected void cancelPressed() {
        selection = null;
        dia.logOut();
        super.cancelPressed();
    }

    /**
     * Returns false when there is no project folder or no chosen project. Otherwise it fetches the
     * URL field + "/maven2/" + package name into temPath, and the result is whatever
     * JarDownloadUtil.download reports. packageName and temPath are set before the download, so
     * they hold values even when it fails.
     */
    private boolean downLoad() {

        Project project = ProjectManager.getInstance().getCurrentProject();
        IProject fsProject = null;
        try {
            fsProject = ResourceModelUtils.getProject(project);
        } catch (PersistenceException e2) {
            ExceptionHandler.process(e2);
        }
        if (fsProject == null || currentDroolProject == null) {
            return false;
        }
        packageName = currentDroolProject.getPackageName();

        temPath = fsProject.getLocationURI().getPath() + "/temp/" + currentDroolProject.getJarName(); //$NON-NLS-1$

        String urlText = dia.getUrlText().getText();
        StringBuffer url = new StringBuffer(urlText);
        url.append("/maven2/"); //$NON-NLS-1$
        url.append(packageName);
        return JarDownloadUtil.getInstance().download(dia.getUserNameText().getText(), dia.getPassText().getText(),
                url.toString(), temPath, dia.getTacWebappText().getText());
    }

    public List<String> getClasses() {
        return classes;
    }

    public String getTemplatePath() {
        return this.temPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isMigration() {
        return migration;
    }

    public void setMigration(boolean migration) {
        this.migration = migration;
    }

    public String getMigrationModelPath() {
        return migrationModelPath;
    }

    public void setMigrationModelPath(String migrationModelPath) {
        this.migrationModelPath = migrationModelPath;
    }

    public DroolProject getCurrentDroolProject() {
        return currentDroolProject;
    }
}
