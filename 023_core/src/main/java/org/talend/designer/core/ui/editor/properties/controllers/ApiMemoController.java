/*
 * Shows a component's memo parameter as a read-only tabbed view. OpenApiUtils splits the memo
 * string into a metadata map and an OpenAPI YAML fragment, and the results are cached in fields.
 * From that cache the code fills a settings table, a bold-keyed YAML text, a parameter tree (only
 * when the YAML yields parameter rows) and, for tAPIOperation nodes, a security summary.
 * createControl builds the tabs, while refresh and propertyChange reparse only when the memo
 * string changes and then push the cache into the existing widgets. The security tab analyzes the
 * linked contract node's OpenAPI document for the node's PATH and METHOD parameters, and can open
 * a mapping dialog whose results are written back to the contract node through
 * PropertyChangeCommand.
 */
package org.talend.designer.core.ui.editor.properties.controllers;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.media.Content;
import io.swagger.v3.oas.models.media.MediaType;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.parameters.Parameter;
import io.swagger.v3.oas.models.parameters.RequestBody;
import io.swagger.v3.oas.models.security.SecurityScheme;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.talend.apifirst.core.model.OperationKey;
import org.talend.apifirst.core.security.OpenApiSecurityAnalyzer;
import org.talend.apifirst.core.utils.OpenApiUtils;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.apifirst.ApiContractNodeResolver;
import org.talend.designer.core.apifirst.security.ApiSecurityConfigurationService;
import org.talend.designer.core.apifirst.security.ApiSecurityRuntimeReadinessAnalyzer;
import org.talend.designer.core.apifirst.security.RuntimeSecurityProfile;
import org.talend.designer.core.apifirst.security.RuntimeSecurityProfileCatalog;
import org.talend.designer.core.apifirst.security.SecurityProfilesMappingDialog;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;

public class ApiMemoController extends AbstractElementPropertySectionController {

    /**
     * Returned unchanged by estimateRowSize, so the tab folder is always this height plus
     * getAdditionalHeightSize, whatever the memo holds.
     */
    private static final int ROW_HEIGHT = 240;

    /**
     * Index of the tab the user last picked. It is reapplied after every build and refresh,
     * clamped to the last tab, because the parameters and security tabs may be absent.
     */
    private int selectedTabIndex = 0;

    private CTabFolder tabFolder;

    private StyledText yamlText;

    private Table settingsTable;

    private CTabItem parametersTabItem;

    private TreeViewer parametersViewer;

    /**
     * Value labels of the security tab; they stay null until createSecurityTab runs, and
     * refreshSecurityTab treats a null securitySourceValue as "no security tab".
     */
    private Label securitySourceValue;

    private Label contractSecurityValue;

    private Label schemeValue;

    private Label scopesValue;

    private Label runtimeProfileValue;

    /**
     * Created for each contract tab and disposed by the dispose listener on yamlText, so each font
     * lives exactly as long as its widget.
     */
    private Font monoFont;

    /**
     * The four cache fields below always come from the same memo string, because
     * parseMemoIfUpdated replaces them together; they start empty so tabs built before any parse
     * render empty.
     */
    private Map<String, String> cachedMeta = Map.of();

    private String cachedYaml = "";

    private List<OperationParameterRow> cachedParameterRows = List.of();

    /**
     * Starts null, so a null memo on the first call compares equal and leaves the caches empty
     * without calling the parser.
     */
    private String memoValue;

    public ApiMemoController(IDynamicProperty dp) {
        super(dp);
    }

    @Override
    public Control createControl(Composite parent, IElementParameter param, int numInRow, int nbInRow, int top,
            Control lastControl) {
        // Parsing must happen before the tabs are built, because the parameters tab is created
        // only when cachedParameterRows is non-empty.
        String memo = (String) param.getValue();
        parseMemoIfUpdated(memo);

        Label label = getWidgetFactory().createLabel(parent, param.getDisplayName());
        FormData labelData = new FormData();
        labelData.left = new FormAttachment(0, 0);
        labelData.top = new FormAttachment(0, top);
        label.setLayoutData(labelData);

        // The folder sits 5 pixels right of the label and stretches to the right edge of the
        // parent.
        tabFolder = new CTabFolder(parent, SWT.BORDER);
        tabFolder.setSimple(false);
        tabFolder.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Save the tab index
                selectedTabIndex = tabFolder.getSelectionIndex();
            }
        });
        FormData folderData = new FormData();
        folderData.left = new FormAttachment(label, 5);
        folderData.right = new FormAttachment(100, 0);
        folderData.top = new FormAttachment(0, top);
        folderData.height = estimateRowSize(parent, param) + getAdditionalHeightSize();
        tabFolder.setLayoutData(folderData);

        // Tabs are added in a fixed order: settings at 0, contract at 1, parameters at 2 when
        // present, then security. The same stored index can therefore point at different tabs on
        // different nodes.
        createSettingsTab(tabFolder, param);
        createContractTab(tabFolder, param);
        if (!cachedParameterRows.isEmpty()) {
            createParametersTab(tabFolder, param);
        }
        if (isApiOperation()) {
            createSecurityTab(tabFolder);
        }
        // Clamping keeps the selection valid, e.g. a stored index 3 with only settings, contract
        // and security tabs gives min(3, 2) = 2, the security tab.
        tabFolder.setSelection(Math.min(selectedTabIndex, tabFolder.getItemCount() - 1));

        return tabFolder;
    }

    private void createSettingsTab(CTabFolder folder, final IElementParameter param) {
        CTabItem item = new CTabItem(folder, SWT.NONE);
        item.setText("Settings table");

        Composite composite = new Composite(folder, SWT.NONE);
        composite.setLayout(new FillLayout());

        // Settings table
        settingsTable = new Table(composite,
                SWT.FULL_SELECTION | SWT.BORDER | SWT.READ_ONLY);
        settingsTable.setHeaderVisible(true);
        settingsTable.setLinesVisible(true);

        TableColumn nameCol = new TableColumn(settingsTable, SWT.NONE);
        nameCol.setText("Name");
        nameCol.setWidth(160);
        TableColumn valueCol = new TableColumn(settingsTable, SWT.NONE);
        valueCol.setText("Value");
        valueCol.setWidth(320);

        // Needs settingsTable to be assigned first, since the fill method returns early while the
        // field is null.
        fillSettingsTableFromCache();

        item.setControl(composite);
    }

    private void createContractTab(CTabFolder folder, final IElementParameter param) {
        CTabItem item = new CTabItem(folder, SWT.NONE);
        item.setText("Operation Contract");

        // The StyledText is the tab's control itself, with no wrapping composite.
        yamlText = new StyledText(folder, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
        // Copies the widget's current first FontData, renames it and enlarges it by one point; the
        // resulting Font is a native resource, hence the dispose listener below.
        FontData fd = yamlText.getFont().getFontData()[0];
        fd.setName("Monospace");
        fd.setHeight(fd.getHeight() + 1);
        monoFont = new Font(folder.getDisplay(), fd);
        yamlText.setFont(monoFont);
        yamlText.addDisposeListener(e -> {
            if (monoFont != null && !monoFont.isDisposed()) {
                monoFont.dispose();
            }
        });

        // Text must be set before styling because applyYamlStyles computes ranges from the
        // widget's current text.
        yamlText.setText(cachedYaml);
        applyYamlStyles(yamlText);

        item.setControl(yamlText);
    }

    private void createParametersTab(CTabFolder folder, IElementParameter param) {
        parametersTabItem = new CTabItem(folder, SWT.NONE);
        parametersTabItem.setText("Operation Parameters");

        Composite composite = new Composite(folder, SWT.NONE);
        composite.setLayout(new FillLayout());

        // Section nodes are the roots and OperationParameterRow objects are their children; each
        // label provider below switches on which of the two it receives.
        parametersViewer = new TreeViewer(composite,
                SWT.FULL_SELECTION | SWT.BORDER);
        Tree detailsTree = parametersViewer.getTree();
        detailsTree.setHeaderVisible(true);
        detailsTree.setLinesVisible(true);

        TreeViewerColumn nameColViewer = new TreeViewerColumn(parametersViewer, SWT.NONE);
        TreeColumn nameCol = nameColViewer.getColumn();
        nameCol.setText("Name");
        nameCol.setWidth(210);
        nameColViewer.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                // Section nodes show only their name; the other columns return an empty string for
                // them.
                if (element instanceof ParameterSection section) {
                    return section.name;
                }
                return ((OperationParameterRow) element).name;
            }
        });

        TreeViewerColumn typeColViewer = new TreeViewerColumn(parametersViewer, SWT.NONE);
        TreeColumn typeCol = typeColViewer.getColumn();
        typeCol.setText("Type");
        typeCol.setWidth(140);
        typeColViewer.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof ParameterSection) {
                    return "";
                }
                return ((OperationParameterRow) element).type;
            }
        });

        TreeViewerColumn requiredColViewer = new TreeViewerColumn(parametersViewer, SWT.NONE);
        TreeColumn requiredCol = requiredColViewer.getColumn();
        requiredCol.setText("Required");
        requiredCol.setWidth(80);
        requiredColViewer.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof ParameterSection) {
                    return "";
                }
                return ((OperationParameterRow) element).required ? "Yes" : "No";
            }
        });

        TreeViewerColumn descriptionColViewer = new TreeViewerColumn(parametersViewer, SWT.NONE);
        TreeColumn descriptionCol = descriptionColViewer.getColumn();
        descriptionCol.setText("Description");
        descriptionCol.setWidth(320);
        descriptionColViewer.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public String getText(Object element) {
                if (element instanceof ParameterSection) {
                    return "";
                }
                return ((OperationParameterRow) element).description;
            }
        });

        // The content provider has to be in place before refreshParametersViewer sets the input.
        parametersViewer.setContentProvider(new ParameterTreeContentProvider());
        refreshParametersViewer();

        parametersTabItem.setControl(composite);
    }

    private void createSecurityTab(CTabFolder folder) {
        CTabItem item = new CTabItem(folder, SWT.NONE);
        item.setText("Security");

        Composite composite = new Composite(folder, SWT.NONE);
        composite.setBackground(folder.getDisplay().getSystemColor(25));
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 14;
        layout.marginHeight = 12;
        layout.horizontalSpacing = 16;
        layout.verticalSpacing = 8;
        composite.setLayout(layout);

        Button configure = new Button(composite, SWT.PUSH);
        configure.setText("Configure Security Profiles...");
        // The same node and contract checks are repeated in openSecurityProfiles, since the button
        // state is fixed when the tab is built.
        configure.setEnabled(elem instanceof INode
                && ApiSecurityConfigurationService.resolveApiContract((INode) elem) != null);
        GridData buttonData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        buttonData.horizontalSpan = 2;
        buttonData.verticalIndent = 0;
        buttonData.verticalSpan = 1;
        configure.setLayoutData(buttonData);
        // The button spans both grid columns so it sits alone above the key/value rows.
        configure.addListener(SWT.Selection, event -> openSecurityProfiles());

        // Each call adds a bold key label and a wrapping value label, filling one two-column grid
        // row, so the call order is the row order.
        securitySourceValue = securityField(composite, "Security source");
        contractSecurityValue = securityField(composite, "Contract security");
        schemeValue = securityField(composite, "Scheme");
        scopesValue = securityField(composite, "Required scopes");
        runtimeProfileValue = securityField(composite, "Runtime profile");
        item.setControl(composite);
        // Must run after the labels exist, otherwise refreshSecurityTab returns early and the
        // placeholders stay.
        refreshSecurityTab();
    }

    private Label securityField(Composite parent, String name) {
        Label key = new Label(parent, SWT.NONE);
        key.setText(name + ":");
        key.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        key.setBackground(parent.getBackground());
        Label value = new Label(parent, SWT.WRAP);
        // Placeholder dash shown until refreshSecurityTab sets real values.
        value.setText("—");
        value.setBackground(parent.getBackground());
        value.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return value;
    }

    /**
     * Reparses only when the string differs from the last one seen, so repeated refreshes with the
     * same memo do no YAML parsing.
     */
    private void parseMemoIfUpdated(String memo) {
        if (!Objects.equals(memo, this.memoValue)) {
            this.cachedMeta = OpenApiUtils.getMemoStringMetaData(memo);
            this.cachedYaml = OpenApiUtils.getMemoStringYaml(memo);
            this.cachedParameterRows = parseOperationParameterRows(this.cachedYaml);
            this.memoValue = memo;
        }
    }

    private void fillSettingsTableFromCache() {
        // Refresh or property changes may arrive before the tab exists or after its widgets are
        // disposed.
        if (settingsTable == null || settingsTable.isDisposed())
            return;

        // Clears old rows so a reparse replaces rather than appends; new rows follow the metadata
        // map's iteration order.
        settingsTable.removeAll();

        for (Map.Entry<String, String> e : cachedMeta.entrySet()) {
            TableItem item = new TableItem(settingsTable, SWT.NONE);
            item.setText(0, e.getKey());
            item.setText(1, e.getValue());
        }

    }

    /**
     * Keeps the parameters tab in step with the cache. It disposes the tab when there are no rows
     * and creates it when rows appear. Otherwise it only reloads the tree.
     */
    private void fillParametersTableFromCache() {
        if (cachedParameterRows.isEmpty()) {
            if (parametersTabItem != null && !parametersTabItem.isDisposed()) {
                parametersTabItem.dispose();
            }
            parametersTabItem = null;
            parametersViewer = null;
            return;
        }

        if (parametersTabItem == null || parametersTabItem.isDisposed()) {
            // A tab created here is appended after any existing tabs, including security;
            // createParametersTab ignores its param argument, so null is accepted.
            createParametersTab(tabFolder, null);
            return;
        }

        refreshParametersViewer();
    }

    private void refreshParametersViewer() {
        if (parametersViewer == null || parametersViewer.getTree().isDisposed()) {
            return;
        }
        // Replaces the whole input and expands every section so all rows are visible at once.
        parametersViewer.setInput(buildParameterSections());
        parametersViewer.expandAll();
    }

    /**
     * Sections appear in this fixed order whatever order the rows were parsed in. A row whose
     * location is none of these five, such as "Cookie" or an empty location, gets no section and
     * is not displayed.
     */
    private List<ParameterSection> buildParameterSections() {
        List<ParameterSection> sections = new ArrayList<>();
        addParameterSection(sections, "Headers");
        addParameterSection(sections, "Query");
        addParameterSection(sections, "Path");
        addParameterSection(sections, "Body");
        addParameterSection(sections, "Info");
        return sections;
    }

    /**
     * Matches locations by exact string and keeps cache order within a section; a location with no
     * rows adds no section.
     */
    private void addParameterSection(List<ParameterSection> sections, String location) {
        List<OperationParameterRow> rows = new ArrayList<>();
        for (OperationParameterRow row : this.cachedParameterRows) {
            if (Objects.equals(location, row.location)) {
                rows.add(row);
            }
        }
        if (!rows.isEmpty()) {
            sections.add(new ParameterSection(location, rows));
        }
    }

    /**
     * Rows are produced in three steps: path-level parameters, then operation-level parameters,
     * then the request body. Blank YAML yields no rows and so no tab. Any exception during parsing
     * yields a single Info row, so the tab still appears with a message.
     */
    private List<OperationParameterRow> parseOperationParameterRows(String yaml) {
        List<OperationParameterRow> rows = new ArrayList<>();
        if (yaml == null || yaml.trim().isEmpty()) {
            return rows;
        }
        try {
            OpenAPI api = OpenApiUtils.readFromYamlString(yaml);
            // Only the first operation found in the fragment is examined.
            OperationContext context = findSingleOperation(api);
            if (context == null || context.operation == null) {
                return rows;
            }

            // Shared by both parameter passes, so an operation-level parameter with the same
            // location and name as a path-level one is skipped and the path-level row is kept.
            Set<String> addedParameters = new HashSet<>();
            if (context.pathItem != null && context.pathItem.getParameters() != null) {
                addOpenApiParameters(rows, addedParameters, context.pathItem.getParameters());
            }
            if (context.operation.getParameters() != null) {
                addOpenApiParameters(rows, addedParameters, context.operation.getParameters());
            }
            addRequestBody(rows, context.operation.getRequestBody());
        } catch (Exception e) {
            rows.add(new OperationParameterRow("Info", "Operation parameters", "", false,
                    "Unable to parse operation contract YAML."));
        }
        return rows;
    }

    /**
     * Walks paths in map order and returns the first operation of the first path item that has
     * one. The inner loop returns on its first entry, while a null item or an empty operations map
     * moves on to the next path.
     */
    private OperationContext findSingleOperation(OpenAPI api) {
        if (api == null || api.getPaths() == null) {
            return null;
        }
        for (Map.Entry<String, PathItem> pathEntry : api.getPaths().entrySet()) {
            PathItem pathItem = pathEntry.getValue();
            if (pathItem == null || pathItem.readOperationsMap() == null) {
                continue;
            }
            for (Map.Entry<io.swagger.v3.oas.models.PathItem.HttpMethod, Operation> operationEntry : pathItem
                    .readOperationsMap().entrySet()) {
                return new OperationContext(pathItem, operationEntry.getValue());
            }
        }
        return null;
    }

    /**
     * De-duplicates by location and name, e.g. a header named X-Id becomes the key "Headers:X-Id".
     * Set.add returns false for a key already present, which skips the parameter.
     */
    private void addOpenApiParameters(List<OperationParameterRow> rows, Set<String> addedParameters,
            List<Parameter> parameters) {

        for (Parameter parameter : parameters) {
            if (parameter == null) {
                continue;
            }
            String location = parameterLocation(parameter.getIn());
            String name = safe(parameter.getName());
            String key = location + ":" + name;
            if (!addedParameters.add(key)) {
                continue;
            }
            // Required is shown only when the parameter explicitly says true; null counts as not
            // required.
            rows.add(new OperationParameterRow(location, name, schemaType(parameter.getSchema()),
                    Boolean.TRUE.equals(parameter.getRequired()), safe(parameter.getDescription())));
        }
    }

    /**
     * A body with no content gives one generic "body" row. Otherwise each media type gives a row
     * named by its content type, followed by one "body.<property>" row per schema property.
     */
    private void addRequestBody(List<OperationParameterRow> rows, RequestBody requestBody) {
        if (requestBody == null) {
            return;
        }
        Content content = requestBody.getContent();
        if (content == null || content.isEmpty()) {
            rows.add(new OperationParameterRow("Body", "body", "", Boolean.TRUE.equals(requestBody.getRequired()),
                    safe(requestBody.getDescription())));
            return;
        }
        for (Map.Entry<String, MediaType> entry : content.entrySet()) {
            Schema schema = entry.getValue() != null ? entry.getValue().getSchema() : null;
            String contentType = safe(entry.getKey());
            // These two values are the same for every media type; they are read inside the loop
            // for each entry.
            boolean required = Boolean.TRUE.equals(requestBody.getRequired());
            String requestDescription = safe(requestBody.getDescription());
            rows.add(new OperationParameterRow("Body", contentType, schemaType(schema), required, requestDescription));
            Map<String, Schema> properties = schema != null ? schema.getProperties() : null;
            if (properties == null || properties.isEmpty()) {
                continue;
            }
            // A property is required only if the whole body is required and the property is listed
            // in the schema's required list. Example: a required body with required [id] and
            // properties id and name marks body.id Yes and body.name No.
            List<String> requiredProperties = schema.getRequired();
            for (Map.Entry<String, Schema> property : properties.entrySet()) {
                String propertyName = property.getKey();
                rows.add(new OperationParameterRow("Body", "body." + propertyName,
                        schemaType(property.getValue()), required && requiredProperties != null
                                && requiredProperties.contains(propertyName),
                        safe(property.getValue() != null ? property.getValue().getDescription() : "")));
            }
        }
    }

    /**
     * Does nothing before the contract tab exists or after it is disposed.
     */
    private void updateYamlFromCache() {
        if (yamlText == null || yamlText.isDisposed())
            return;

        String currentText = yamlText.getText();
        // Text is only reset when it changed, so an unchanged memo leaves the widget's content and
        // styles untouched.
        if (!cachedYaml.equals(currentText)) {
            // Redraw is suspended while text and styles are replaced, and the finally block turns
            // it back on even if styling throws.
            yamlText.setRedraw(false);
            try {
                yamlText.setText(cachedYaml);
                applyYamlStyles(yamlText);
            } finally {
                yamlText.setRedraw(true);
            }
        }
    }

    /**
     * Bolds each line from its start up to and including the first colon. A colon at position 0,
     * or no colon at all, adds no range.
     */
    private void applyYamlStyles(StyledText text) {
        String content = text.getText();
        List<StyleRange> ranges = new ArrayList<>();
        String[] lines = content.split("\n");
        int offset = 0;
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                StyleRange range = new StyleRange();
                range.start = offset;
                range.length = colon + 1;
                range.fontStyle = SWT.BOLD;
                ranges.add(range);
            }
            // Adds one for the newline removed by split. Example: "name: foo\nid: 1" gives the
            // range (0, 5) for "name:" and then (10, 3) for "id:". A carriage return stays inside
            // the line and is counted by length, so offsets still align.
            offset += line.length() + 1;
        }
        text.setStyleRanges(ranges.toArray(new StyleRange[0]));
    }

    @Override
    public int estimateRowSize(Composite composite, IElementParameter param) {
        return ROW_HEIGHT;
    }

    @Override
    public boolean hasDynamicRowSize() {
        return true;
    }

    @Override
    public void refresh(IElementParameter param, boolean force) {
        if (tabFolder == null || tabFolder.isDisposed()) {
            return;
        }
        String memo = (String) param.getValue();
        parseMemoIfUpdated(memo);

        tabFolder.setRedraw(false);
        try {
            fillSettingsTableFromCache();
            fillParametersTableFromCache();
            updateYamlFromCache();
            refreshSecurityTab();
            // Clamping runs after the tab count may have changed through
            // fillParametersTableFromCache.
            tabFolder.setSelection(Math.min(selectedTabIndex, tabFolder.getItemCount() - 1));
        } finally {
            tabFolder.setRedraw(true);
        }
    }

    /**
     * Expects the event's new value to be the memo string. Only the cache and the security labels
     * are updated here; the other tabs pick up the cache on the next refresh.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        parseMemoIfUpdated((String) evt.getNewValue());
        refreshSecurityTab();
    }

    /**
     * Only the component named exactly tAPIOperation gets the security tab.
     */
    private boolean isApiOperation() {
        return elem instanceof INode
                && ((INode) elem).getComponent() != null
                && "tAPIOperation".equals(((INode) elem).getComponent().getName());
    }

    /**
     * The two callbacks store the edited profiles and scheme bindings as JSON parameters on the
     * contract node, not on this operation node. The summary is recomputed once open returns.
     */
    private void openSecurityProfiles() {
        if (!(elem instanceof INode)) {
            return;
        }
        INode operationNode = (INode) elem;
        INode contractNode = ApiSecurityConfigurationService.resolveApiContract(operationNode);
        if (contractNode == null) {
            return;
        }
        OpenAPI openApi = ApiContractNodeResolver.loadOpenApi(contractNode);
        new SecurityProfilesMappingDialog(tabFolder.getShell(), contractNode, openApi,
                profiles -> persistSecurityParameter(contractNode, "SECURITY_PROFILES_JSON",
                        ApiSecurityConfigurationService.profilesJson(contractNode, profiles)),
                bindings -> persistSecurityParameter(contractNode, "SECURITY_SCHEME_BINDINGS_JSON",
                        ApiSecurityConfigurationService.bindingsJson(contractNode, bindings)),
                operationSecuritySchemeName(openApi, operationNode)).open();
        refreshSecurityTab();
    }

    /**
     * Gives the dialog a scheme name only when the operation's effective security names exactly
     * one scheme. Zero or several names, a missing PATH or METHOD, or an unknown operation all
     * give null.
     */
    private String operationSecuritySchemeName(OpenAPI openApi, INode operationNode) {
        if (openApi == null || operationNode == null) {
            return null;
        }
        String path = ApiContractNodeResolver.getStringParameter(operationNode, "PATH");
        String method = ApiContractNodeResolver.getStringParameter(operationNode, "METHOD");
        if (path == null || method == null) {
            return null;
        }
        OpenApiSecurityAnalyzer.OperationSecurity operation = new OpenApiSecurityAnalyzer().analyze(null, openApi)
                .getLoadedOperation(new OperationKey(path, method));
        return operation != null && operation.getEffectiveSecurity().getSchemeNames().size() == 1
                ? operation.getEffectiveSecurity().getSchemeNames().iterator().next()
                : null;
    }

    /**
     * A contract node lacking the target parameter raises IllegalStateException inside the dialog
     * callback rather than skipping the save.
     */
    private void persistSecurityParameter(INode contractNode, String parameterName, String value) {
        if (contractNode.getElementParameter(parameterName) == null) {
            throw new IllegalStateException("Unable to save API First security configuration: tAPIContract parameter '"
                    + parameterName
                    + "' is missing");
        }
        // A command is executed only when the stored string differs, so saving unchanged JSON
        // creates no property change.
        if (!Objects.equals(ApiContractNodeResolver.getStringParameter(contractNode, parameterName), value)) {
            executeCommand(new PropertyChangeCommand(contractNode, parameterName, value));
        }
    }

    /**
     * Returns early before the security tab exists or when the element is not a node. Every case
     * with no contract document, no PATH or METHOD, or no matching operation shows the same public
     * defaults.
     */
    private void refreshSecurityTab() {
        if (securitySourceValue == null || securitySourceValue.isDisposed() || !(elem instanceof INode)) {
            return;
        }
        INode operationNode = (INode) elem;
        INode contractNode = ApiSecurityConfigurationService.resolveApiContract(operationNode);
        OpenAPI openApi = ApiContractNodeResolver.loadOpenApi(contractNode);
        String path = ApiContractNodeResolver.getStringParameter(operationNode, "PATH");
        String method = ApiContractNodeResolver.getStringParameter(operationNode, "METHOD");
        if (openApi == null || path == null || method == null) {
            setSecurityValues("None", "Public", "—", "—", "Unused");
            return;
        }
        OpenApiSecurityAnalyzer.OperationSecurity operation = new OpenApiSecurityAnalyzer().analyze(null, openApi)
                .getLoadedOperation(new OperationKey(path, method));
        if (operation == null) {
            setSecurityValues("None", "Public", "—", "—", "Unused");
            return;
        }
        OpenApiSecurityAnalyzer.EffectiveSecurity security = operation.getEffectiveSecurity();
        // Argument order must match the label order in setSecurityValues.
        setSecurityValues(sourceText(security), contractSecurityText(security), schemeText(security),
                requiredScopesText(openApi, security), runtimeProfileText(contractNode, security));
    }

    private void setSecurityValues(String source, String contractSecurity, String schemes, String scopes,
            String runtimeProfile) {
        securitySourceValue.setText(source);
        contractSecurityValue.setText(contractSecurity);
        schemeValue.setText(schemes);
        scopesValue.setText(scopes);
        runtimeProfileValue.setText(runtimeProfile);
        // Re-lays out the security composite and its children so wrapping labels get room for
        // longer texts.
        securitySourceValue.getParent().layout(true, true);
    }

    /**
     * The switch expression maps each of the four source values to its display label.
     */
    private String sourceText(OpenApiSecurityAnalyzer.EffectiveSecurity security) {
        return switch (security.getSource()) {
        case OPERATION_LEVEL -> "Operation-level";
        case GLOBAL_INHERITED -> "Global";
        case EXPLICITLY_PUBLIC -> "Explicit public override";
        case NONE -> "None";
        };
    }

    /**
     * Alternatives are joined with " OR " and schemes within one alternative with " + ". Example:
     * alternatives [A] and [B, C] become "labelA OR labelB + labelC". An alternative with no
     * schemes contributes "Public".
     */
    private String contractSecurityText(OpenApiSecurityAnalyzer.EffectiveSecurity security) {
        if (security.isPublic()) {
            return "Public";
        }
        if (security.isInvalidOrUnresolved()) {
            return security.getClassification().getLabel();
        }
        return security.getAlternatives().stream()
                .map(alternative -> alternative.getSchemes().stream()
                        .map(OpenApiSecurityAnalyzer.SchemeReference::getTypeLabel)
                        .reduce((left, right) -> left + " + " + right).orElse("Public"))
                .reduce((left, right) -> left + " OR " + right).orElse("Public");
    }

    /**
     * Same joining as contractSecurityText but with scheme names, e.g. [apiKey] and [oauth, basic]
     * give "apiKey OR oauth + basic".
     */
    private String schemeText(OpenApiSecurityAnalyzer.EffectiveSecurity security) {
        if (security.getSchemeNames().isEmpty()) {
            return "—";
        }
        return security.getAlternatives().stream()
                .map(alternative -> alternative.getSchemes().stream()
                        .map(OpenApiSecurityAnalyzer.SchemeReference::getName)
                        .reduce((left, right) -> left + " + " + right).orElse("—"))
                .reduce((left, right) -> left + " OR " + right).orElse("—");
    }

    /**
     * Collects scopes only from references whose named component scheme is OAuth2 or OpenID
     * Connect. The LinkedHashSet drops repeats and keeps first-seen order, e.g. read, write plus
     * write again gives "read, write".
     */
    private String requiredScopesText(OpenAPI openApi, OpenApiSecurityAnalyzer.EffectiveSecurity security) {
        if (openApi == null || openApi.getComponents() == null || openApi.getComponents().getSecuritySchemes() == null) {
            return "—";
        }
        Set<String> scopes = new LinkedHashSet<>();
        for (OpenApiSecurityAnalyzer.SecurityAlternative alternative : security.getAlternatives()) {
            for (OpenApiSecurityAnalyzer.SchemeReference reference : alternative.getSchemes()) {
                SecurityScheme scheme = openApi.getComponents().getSecuritySchemes().get(reference.getName());
                if (scheme != null && (scheme.getType() == SecurityScheme.Type.OAUTH2
                        || scheme.getType() == SecurityScheme.Type.OPENIDCONNECT)) {
                    scopes.addAll(reference.getScopes());
                }
            }
        }
        return scopes.isEmpty() ? "—" : String.join(", ", scopes);
    }

    /**
     * Public security shows "Unused" and a security the readiness analyzer rejects shows "Not
     * supported". Otherwise each alternative is rendered by profileAlternativeText and the results
     * are joined with " OR ", with no alternatives giving "Not mapped".
     */
    private String runtimeProfileText(INode contractNode, OpenApiSecurityAnalyzer.EffectiveSecurity security) {
        if (security.isPublic()) {
            return "Unused";
        }
        if (ApiSecurityRuntimeReadinessAnalyzer.isRuntimeUnsupported(security)) {
            return "Not supported";
        }
        Map<String, String> bindings = ApiSecurityConfigurationService.loadBindings(contractNode);
        Map<String, RuntimeSecurityProfile> profiles = ApiSecurityConfigurationService
                .indexProfiles(ApiSecurityConfigurationService.loadProfiles(contractNode));
        OpenAPI openApi = ApiContractNodeResolver.loadOpenApi(contractNode);
        // Falls back to an empty map when the contract has no components or no security schemes,
        // so the lookups in profileAlternativeText need no null checks on the map.
        Map<String, SecurityScheme> schemes = openApi == null || openApi.getComponents() == null
                || openApi.getComponents().getSecuritySchemes() == null ? Map.of()
                        : openApi.getComponents().getSecuritySchemes();
        return security.getAlternatives().stream()
                .map(alternative -> profileAlternativeText(alternative, bindings, profiles, schemes))
                .reduce((left, right) -> left + " OR " + right).orElse("Not mapped");
    }

    private String profileAlternativeText(OpenApiSecurityAnalyzer.SecurityAlternative alternative,
            Map<String, String> bindings, Map<String, RuntimeSecurityProfile> profiles,
            Map<String, SecurityScheme> schemes) {
        // Maps each scheme name through the bindings to a profile key and looks that up in the
        // indexed profiles. The profile's name is shown only when the catalog reports the scheme
        // and profile as compatible, otherwise "Not mapped". Example: jwt bound to a compatible
        // profile P1 and key without one gives "P1 + Not mapped".
        return alternative.getSchemes().stream().map(scheme -> {
            RuntimeSecurityProfile profile = profiles.get(bindings.get(scheme.getName()));
            return RuntimeSecurityProfileCatalog.isCompatible(schemes.get(scheme.getName()), profile)
                    ? profile.getName() : "Not mapped";
        }).reduce((left, right) -> left + " + " + right).orElse("Unused");
    }

    /**
     * A $ref resolves to its last segment, e.g. "#/components/schemas/Pet" gives "Pet". A typeless
     * schema with properties counts as object. Arrays with items recurse, giving e.g.
     * "array<string (date)>", and they return before the format check. Otherwise a format is
     * appended as "integer (int64)".
     */
    private String schemaType(Schema schema) {
        if (schema == null) {
            return "";
        }
        if (!isBlank(schema.get$ref())) {
            return refName(schema.get$ref());
        }
        String type = schema.getType();
        if (isBlank(type) && schema.getProperties() != null && !schema.getProperties().isEmpty()) {
            type = "object";
        }
        if (isBlank(type)) {
            type = "";
        }
        if ("array".equals(type) && schema.getItems() != null) {
            return "array<" + schemaType(schema.getItems()) + ">";
        }
        if (!isBlank(schema.getFormat())) {
            return type + " (" + schema.getFormat() + ")";
        }
        return type;
    }

    /**
     * Without a slash the whole reference is returned.
     */
    private String refName(String ref) {
        int idx = ref.lastIndexOf('/');
        return idx >= 0 ? ref.substring(idx + 1) : ref;
    }

    /**
     * The three usual locations map case-insensitively to their section names. Any other value
     * only gets its first letter upper-cased, e.g. "cookie" gives "Cookie", and a blank value
     * gives an empty string.
     */
    private String parameterLocation(String value) {
        if (isBlank(value)) {
            return "";
        }
        if ("header".equalsIgnoreCase(value)) {
            return "Headers";
        }
        if ("query".equalsIgnoreCase(value)) {
            return "Query";
        }
        if ("path".equalsIgnoreCase(value)) {
            return "Path";
        }
        return value.substring(0, 1).toUpperCase() + value.substring(1);
    }

    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Turns null into an empty string so table cells and row fields never hold null.
     */
    private String safe(String value) {
        return value != null ? value : "";
    }

    /**
     * One line of the parameter tree. location must equal a section name from
     * buildParameterSections for the row to be shown.
     */
    private static class OperationParameterRow {

        private final String location;

        private final String name;

        private final String type;

        private final boolean required;

        private final String description;

        private OperationParameterRow(String location, String name, String type, boolean required, String description) {
            this.location = location;
            this.name = name;
            this.type = type;
            this.required = required;
            this.description = description;
        }
    }

    /**
     * Root node of the parameter tree, holding the rows for one location in parse order.
     */
    private static class ParameterSection {

        private final String name;

        private final List<OperationParameterRow> rows;

        private ParameterSection(String name, List<OperationParameterRow> rows) {
            this.name = name;
            this.rows = rows;
        }
    }

    /**
     * Keeps the path item next to its operation so path-level parameters can be merged with the
     * operation's own.
     */
    private static class OperationContext {

        private final PathItem pathItem;

        private final Operation operation;

        private OperationContext(PathItem pathItem, Operation operation) {
            this.pathItem = pathItem;
            this.operation = operation;
        }
    }

    /**
     * Turns the viewer input list into root sections and each section into its rows; rows have no
     * children and no parent is tracked.
     */
    private static class ParameterTreeContentProvider implements ITreeContentProvider {

        @Override
        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof List) {
                return ((List<?>) inputElement).toArray();
            }
            return new Object[0];
        }

        @Override
        public Object[] getChildren(Object parentElement) {
            if (parentElement instanceof ParameterSection section) {
                return section.rows.toArray();
            }
            return new Object[0];
        }

        @Override
        public Object getParent(Object element) {
            return null;
        }

        @Override
        public boolean hasChildren(Object element) {
            // A section with an empty row list reports no children, though addParameterSection
            // never builds such a section.
            return element instanceof ParameterSection section && !section.rows.isEmpty();
        }
    }

}
