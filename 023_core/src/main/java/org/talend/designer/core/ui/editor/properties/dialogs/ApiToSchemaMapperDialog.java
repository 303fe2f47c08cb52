/*
 * Lets the user bind request sources from an API model (path, query, header and cookie parameters,
 * and request-body fields) to the columns of a Talend output schema. createDialogArea builds the
 * widgets, turns the SchemaRow list into a source tree, loads the output columns, then overlays
 * bindings saved as JSON on the node. A binding is made by dragging a tree node, whose id travels
 * as text, onto a table row. AutoMap instead rebuilds every column from ApiSchemaAutoMapper rules.
 * On OK the columns become a FLOW MetadataTable plus a JSON string, which callers read through the
 * two getters after the dialog closes.
 */
package org.talend.designer.core.ui.editor.properties.dialogs;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.talend.apifirst.core.mapping.ApiSchemaAutoMapper;
import org.talend.apifirst.core.mapping.MappingRule;
import org.talend.apifirst.core.model.SchemaRow;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.MetadataColumn;
import org.talend.core.model.metadata.MetadataTable;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.ui.metadata.dialog.MetadataDialog;

public class ApiToSchemaMapperDialog extends Dialog {

    /**
     * Name of the node parameter that restoreMappingFromNode reads saved bindings from; the dialog
     * never writes it and only exposes new JSON through getResultMappingJson.
     */
    private static final String PARAM_MAPPING_JSON = "OUTPUT_SCHEMA_JSON";

    private final INode node;
    /**
     * Never null after construction: a null argument becomes an empty list, so the stream and loop
     * code can run without checks.
     */
    private final List<SchemaRow> apiModel;
    /**
     * The same list object is the table viewer's input, so every method edits it in place and then
     * refreshes the viewer; list order is the output column order.
     */
    private final List<TargetColumn> targetColumns = new ArrayList<>();
    /**
     * Input of the source tree, rebuilt by buildSourceTreeModel and searched by findSourceNodeById
     * when drops and restored bindings are resolved.
     */
    private final List<SourceGroup> sourceGroups = new ArrayList<>();

    /**
     * Set only by the four-argument constructor; when present it takes precedence over reading the
     * schema from the node.
     */
    private IMetadataTable initialOutputTable;

    /**
     * Both result fields stay null unless okPressed runs, so a cancelled dialog yields null from
     * the getters.
     */
    private IMetadataTable resultOutputTable;
    private String resultMappingJson;

    private TreeViewer sourceTreeViewer;
    private TableViewer targetTableViewer;
    private Text sourceDetailsText;

    public ApiToSchemaMapperDialog(Shell parentShell, INode node, List<SchemaRow> apiModel) {
        super(parentShell);
        this.node = node;
        this.apiModel = apiModel != null ? apiModel : Collections.emptyList();
        // Adds resize and maximize to the default dialog shell style.
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
    }

    public ApiToSchemaMapperDialog(Shell parentShell, INode node, List<SchemaRow> apiModel, IMetadataTable initialOutputTable) {
        super(parentShell);
        this.node = node;
        this.apiModel = apiModel != null ? apiModel : Collections.emptyList();
        this.initialOutputTable = initialOutputTable;
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Request → Talend Output Mapping");
        newShell.setSize(1400, 820);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(1, false));

        createToolbar(area);
        createMainSplit(area);
        createDetailsBlock(area);

        buildSourceTreeModel();
        loadCurrentOutputSchema();
        restoreMappingFromNode();

        refreshAll();
        return area;
    }

    private void createToolbar(Composite parent) {
        Composite toolbar = new Composite(parent, SWT.NONE);
        toolbar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Six grid columns hold the three buttons, two hint labels and a grabbing spacer on a
        // single row.
        toolbar.setLayout(new GridLayout(6, false));

        Button autoMap = new Button(toolbar, SWT.PUSH);
        autoMap.setText("AutoMap");
        autoMap.setToolTipText("Generate output columns and bindings from request contract");
        autoMap.addListener(SWT.Selection, e -> onAutoMap());

        Button addColumn = new Button(toolbar, SWT.PUSH);
        addColumn.setText("Edit schema");
        addColumn.setToolTipText("Edit output schema columns");
        addColumn.addListener(SWT.Selection, e -> onEditTalendSchema());

        Button removeColumn = new Button(toolbar, SWT.PUSH);
        removeColumn.setText("Remove Column");
        removeColumn.setToolTipText("Remove selected output schema column(s)");
        removeColumn.addListener(SWT.Selection, e -> onRemoveSelectedColumns());

        Label hint = new Label(toolbar, SWT.NONE);
        hint.setText("Drag source from left and drop onto output column on the right.");

        Label hint2 = new Label(toolbar, SWT.NONE);
        hint2.setText("Delete clears binding. Remove Column deletes schema field.");

        Label spacer = new Label(toolbar, SWT.NONE);
        spacer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    private void createMainSplit(Composite parent) {
        SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        createLeftSourceTree(sash);
        createRightTargetTable(sash);

        // Gives the source tree about 42% and the output table about 58% of the width.
        sash.setWeights(new int[] { 42, 58 });
    }

    private void createDetailsBlock(Composite parent) {
        Composite bottom = new Composite(parent, SWT.NONE);
        bottom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        bottom.setLayout(new GridLayout(1, false));

        Label title = new Label(bottom, SWT.NONE);
        title.setText("Selected Source Details");

        sourceDetailsText = new Text(bottom, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER | SWT.READ_ONLY);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        gd.heightHint = 130;
        sourceDetailsText.setLayoutData(gd);
    }

    private void createLeftSourceTree(Composite parent) {
        Composite left = new Composite(parent, SWT.NONE);
        left.setLayout(new GridLayout(1, false));

        Label title = new Label(left, SWT.NONE);
        title.setText("Available Request Sources");
        title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Tree tree = new Tree(left, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        sourceTreeViewer = new TreeViewer(tree);
        sourceTreeViewer.setContentProvider(new SourceTreeContentProvider());
        sourceTreeViewer.setLabelProvider(new SourceTreeLabelProvider());

        sourceTreeViewer.addSelectionChangedListener(event -> onSourceSelectionChanged());

        addSourceTreeDnDSupport();
    }

    /**
     * Groups come out in a fixed order, Path, Query, Headers, Cookies, then Body Fields. Parameter
     * groups with no rows are left out, while the body group is always added. Rows of any other
     * origin are grouped but never shown. Every row needs a non-null origin, since
     * Collectors.groupingBy throws NullPointerException on a null key.
     */
    private void buildSourceTreeModel() {
        sourceGroups.clear();

        Map<SchemaRow.Origin, List<SchemaRow>> grouped = apiModel.stream()
                .collect(Collectors.groupingBy(SchemaRow::getOrigin));

        addSourceGroupFromSchemaRows("Path Parameters", grouped.get(SchemaRow.Origin.PATH_PARAM));
        addSourceGroupFromSchemaRows("Query Parameters", grouped.get(SchemaRow.Origin.QUERY_PARAM));
        addSourceGroupFromSchemaRows("Headers", grouped.get(SchemaRow.Origin.HEADER_PARAM));
        addSourceGroupFromSchemaRows("Cookies", grouped.get(SchemaRow.Origin.COOKIE_PARAM));

        SourceGroup bodyGroup = new SourceGroup("Body Fields");
        List<SchemaRow> bodyRows = grouped.get(SchemaRow.Origin.REQUEST_BODY);
        if (bodyRows != null && !bodyRows.isEmpty()) {
            // A lone body row named "body" already stands for the whole payload and becomes the
            // root directly with expression "$". Any other set of body rows, for example "name"
            // and "age", is wrapped under a synthetic "body" root, so the children get "$.name"
            // and "$.age".
            boolean hasSingleBodyRoot = bodyRows.size() == 1 && "body".equals(bodyRows.get(0).getName());
            if (!hasSingleBodyRoot) {
                // The synthetic root has id "REQUEST_BODY|$" and is marked optional, so dropping
                // it onto a column forces that column nullable.
                RequestSourceNode bodyRoot = new RequestSourceNode(
                        buildNodeId(SchemaRow.Origin.REQUEST_BODY, "$"),
                        "body",
                        SchemaRow.Origin.REQUEST_BODY,
                        "$",
                        "object",
                        false);
                for (SchemaRow row : bodyRows) {
                    bodyRoot.children.add(convertSchemaRow(row, "$"));
                }
                bodyGroup.children.add(bodyRoot);
            } else {
                bodyGroup.children.add(convertSchemaRow(bodyRows.get(0), "$"));
            }
        } else {
            // With no body rows, a childless "body" placeholder still lets the user bind a column
            // to the whole payload "$".
            bodyGroup.children.add(new RequestSourceNode(
                    buildNodeId(SchemaRow.Origin.REQUEST_BODY, "$"),
                    "body",
                    SchemaRow.Origin.REQUEST_BODY,
                    "$",
                    "object",
                    false));
        }
        sourceGroups.add(bodyGroup);

        sourceTreeViewer.setInput(sourceGroups);
        sourceTreeViewer.expandAll();
    }

    /**
     * Skips null or empty row lists so the tree shows no empty group headers.
     */
    private void addSourceGroupFromSchemaRows(String title, List<SchemaRow> rows) {
        if (rows == null || rows.isEmpty()) {
            return;
        }
        SourceGroup group = new SourceGroup(title);
        for (SchemaRow row : rows) {
            // Parameters get a null parent path; buildSourceExpression returns their bare name and
            // never reads it.
            group.children.add(convertSchemaRow(row, null));
        }
        sourceGroups.add(group);
    }

    /**
     * Recursively converts a row and its descendants into tree nodes. Expressions come from
     * buildSourceExpression, and a null type becomes "". Ids are built from origin and expression,
     * so they match what buildNodeId produces later for restored bindings.
     */
    private RequestSourceNode convertSchemaRow(SchemaRow row, String parentBodyPath) {
        SchemaRow.Origin origin = row.getOrigin();
        String expr = buildSourceExpression(row, origin, parentBodyPath);
        RequestSourceNode node = new RequestSourceNode(
                buildNodeId(origin, expr),
                row.getName(),
                origin,
                expr,
                safe(row.getType()),
                row.isRequired());

        if (row.getChildren() != null) {
            // A body node passes its own expression down as the parent path, so the children of
            // "address" ("$.address") become "$.address.city". Non-body origins pass the incoming
            // path through unchanged.
            String childParentBodyPath = parentBodyPath;
            if (origin == SchemaRow.Origin.REQUEST_BODY && "$".equals(expr)) {
                childParentBodyPath = "$";
            } else if (origin == SchemaRow.Origin.REQUEST_BODY) {
                childParentBodyPath = expr;
            }
            for (SchemaRow child : row.getChildren()) {
                node.children.add(convertSchemaRow(child, childParentBodyPath));
            }
        }
        return node;
    }

    /**
     * Builds the expression stored in bindings. Parameters use the bare name, for example query
     * "limit" gives "limit". A body row named "body" gives "$". Other body rows append ".name" to
     * the parent path, treating a null, blank or "$" parent as the root: "id" under "$" gives
     * "$.id". Any remaining origin falls back to the name.
     */
    private String buildSourceExpression(SchemaRow row, SchemaRow.Origin origin, String parentBodyPath) {
        if (origin == SchemaRow.Origin.PATH_PARAM
                || origin == SchemaRow.Origin.QUERY_PARAM
                || origin == SchemaRow.Origin.HEADER_PARAM
                || origin == SchemaRow.Origin.COOKIE_PARAM) {
            return row.getName();
        }
        if (origin == SchemaRow.Origin.REQUEST_BODY && "body".equals(row.getName())) {
            return "$";
        }
        if (origin == SchemaRow.Origin.REQUEST_BODY) {
            if (parentBodyPath == null || parentBodyPath.isBlank() || "$".equals(parentBodyPath)) {
                return "$." + row.getName();
            }
            return parentBodyPath + "." + row.getName();
        }
        return row.getName();
    }

    /**
     * Ids have the form ORIGIN|expr, for example "QUERY_PARAM|limit" or
     * "REQUEST_BODY|$.address.city". A null origin becomes "UNKNOWN" and a null expression becomes
     * empty. Two nodes with the same origin and expression get the same id, and lookup then
     * returns the first one found.
     */
    private String buildNodeId(SchemaRow.Origin origin, String expr) {
        String originPart = origin != null ? origin.name() : "UNKNOWN";
        String exprPart = expr != null ? expr : "";
        return originPart + "|" + exprPart;
    }

    /**
     * Only RequestSourceNode selections can start a drag, so group headers cannot be bound. The
     * transferred text is the node id, which the table's drop adapter resolves back into a node.
     */
    private void addSourceTreeDnDSupport() {
        int operations = DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE;
        Transfer[] transferTypes = new Transfer[] { TextTransfer.getInstance() };

        sourceTreeViewer.addDragSupport(operations, transferTypes, new DragSourceAdapter() {
            @Override
            public void dragStart(DragSourceEvent event) {
                IStructuredSelection selection = sourceTreeViewer.getStructuredSelection();
                Object first = selection.getFirstElement();
                event.doit = first instanceof RequestSourceNode;
                if (event.doit) {
                    event.detail = DND.DROP_MOVE;
                }
            }

            @Override
            public void dragSetData(DragSourceEvent event) {
                // Fills event.data only for the text transfer type, the one type both sides
                // register.
                if (!TextTransfer.getInstance().isSupportedType(event.dataType)) {
                    return;
                }
                IStructuredSelection selection = sourceTreeViewer.getStructuredSelection();
                Object first = selection.getFirstElement();
                if (first instanceof RequestSourceNode) {
                    RequestSourceNode node = (RequestSourceNode) first;
                    event.data = node.id;
                }
            }
        });
    }

    /**
     * Keeps the panels in step. Selecting a source node shows its details and selects every output
     * column bound to the same origin and expression. Selecting a group or nothing clears the
     * output selection.
     */
    private void onSourceSelectionChanged() {
        IStructuredSelection selection = sourceTreeViewer.getStructuredSelection();
        if (selection.isEmpty()) {
            sourceDetailsText.setText("");
            targetTableViewer.setSelection(StructuredSelection.EMPTY);
            return;
        }

        Object selected = selection.getFirstElement();
        if (selected instanceof SourceGroup) {
            SourceGroup group = (SourceGroup) selected;
            sourceDetailsText.setText("Group: " + group.label + System.lineSeparator()
                    + "Items: " + group.children.size());
            targetTableViewer.setSelection(StructuredSelection.EMPTY);
            return;
        }

        if (selected instanceof RequestSourceNode) {
            RequestSourceNode node = (RequestSourceNode) selected;
            sourceDetailsText.setText(buildSourceDetails(node));

            List<TargetColumn> mappedTargets = targetColumns.stream()
                    .filter(tc -> tc.origin == node.origin)
                    .filter(tc -> Objects.equals(tc.sourceExpr, node.sourceExpr))
                    .collect(Collectors.toList());

            if (mappedTargets.isEmpty()) {
                targetTableViewer.setSelection(StructuredSelection.EMPTY);
            } else {
                // The second argument reveals the selected rows, scrolling the table if needed.
                targetTableViewer.setSelection(new StructuredSelection(mappedTargets), true);
            }
        }
    }

    private String buildSourceDetails(RequestSourceNode node) {
        StringBuilder sb = new StringBuilder();
        sb.append("Name: ").append(node.label).append(System.lineSeparator());
        sb.append("Origin: ").append(toOriginLabel(node.origin)).append(System.lineSeparator());
        sb.append("Contract Type: ").append(safe(node.displayType)).append(System.lineSeparator());
        sb.append("Required: ").append(node.required ? "Yes" : "No").append(System.lineSeparator());
        sb.append("Source Expression: ").append(safe(node.sourceExpr)).append(System.lineSeparator());
        // The child count line appears only for nodes that have children, such as body objects.
        if (node.children != null && !node.children.isEmpty()) {
            sb.append("Child Fields: ").append(node.children.size()).append(System.lineSeparator());
        }
        return sb.toString();
    }

    private void createRightTargetTable(Composite parent) {
        Composite right = new Composite(parent, SWT.NONE);
        right.setLayout(new GridLayout(1, false));

        Label title = new Label(right, SWT.NONE);
        title.setText("Output Schema Columns");
        title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Multi-selection lets Clear Mapping, Delete and Remove Column act on several rows at
        // once.
        Table table = new Table(right, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        targetTableViewer = new TableViewer(table);
        // The array content provider reads targetColumns afresh on each refresh, so edits show up
        // after refresh() with no new input.
        targetTableViewer.setContentProvider(ArrayContentProvider.getInstance());

        createColumn("Column", 210, tc -> tc.name);
        createColumn("Talend Type", 130, tc -> toDisplayTalendType(tc.talendType));
        // For unbound columns the Source Kind and Mapped From columns render as empty strings.
        createColumn("Source Kind", 130, TargetColumn::getOriginLabel);
        createColumn("Mapped From", 300, TargetColumn::getMappingSummary);

        targetTableViewer.setInput(targetColumns);

        addTargetTableDropSupport();
        addTargetTableUnbindSupport();
        addTargetTableContextMenu();
    }

    /**
     * Each column's label provider applies fn to the row; the cast holds because the table input
     * holds only TargetColumn objects.
     */
    private void createColumn(String title, int width, Function<TargetColumn, String> fn) {
        TableViewerColumn col = new TableViewerColumn(targetTableViewer, SWT.NONE);
        col.getColumn().setText(title);
        col.getColumn().setWidth(width);
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return fn.apply((TargetColumn) element);
            }
        });
    }

    private void addTargetTableDropSupport() {
        int operations = DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE;
        Transfer[] transferTypes = new Transfer[] { TextTransfer.getInstance() };

        targetTableViewer.addDropSupport(operations, transferTypes, new ViewerDropAdapter(targetTableViewer) {
            @Override
            public boolean validateDrop(Object target, int operation, TransferData transferType) {
                if (!TextTransfer.getInstance().isSupportedType(transferType)) {
                    return false;
                }

                if (target instanceof TargetColumn) {
                    return true;
                }

                IStructuredSelection selection = targetTableViewer.getStructuredSelection();
                return !selection.isEmpty() && selection.getFirstElement() instanceof TargetColumn;
            }

            @Override
            public boolean performDrop(Object data) {
                RequestSourceNode sourceNode = null;

                if (data instanceof String) {
                    String sourceId = (String) data;
                    sourceNode = findSourceNodeById(sourceId);
                }

                if (sourceNode == null) {
                    return false;
                }

                // Prefer the row under the drop position
                TargetColumn targetColumn = null;
                Object currentTarget = getCurrentTarget();

                if (currentTarget instanceof TargetColumn) {
                    targetColumn = (TargetColumn) currentTarget;
                } else {
                    // Fall back to the first selected output row
                    IStructuredSelection rightSelection = targetTableViewer.getStructuredSelection();
                    if (!rightSelection.isEmpty()) {
                        Object firstElement = rightSelection.getFirstElement();
                        if (firstElement instanceof TargetColumn) {
                            targetColumn = (TargetColumn) firstElement;
                        }
                    }
                }

                if (targetColumn == null) {
                    return false;
                }

                targetColumn.origin = sourceNode.origin;
                targetColumn.sourceExpr = sourceNode.sourceExpr;

                // An optional source forces the column nullable, but a required source never
                // clears nullability. Dropping optional query "limit" onto column "limit" sets
                // nullable to true, and a later drop of a required source leaves it true.
                if (!sourceNode.required) {
                    targetColumn.nullable = true;
                }

                targetTableViewer.refresh();
                targetTableViewer.setSelection(new StructuredSelection(targetColumn), true);
                return true;
            }
        });
    }

    /**
     * Searches depth-first, group by group in tree order, visiting each node before its children;
     * the first node whose id matches wins, and null means no match.
     */
    private RequestSourceNode findSourceNodeById(String id) {
        for (SourceGroup group : sourceGroups) {
            RequestSourceNode found = findSourceNodeById(group.children, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private RequestSourceNode findSourceNodeById(List<RequestSourceNode> nodes, String id) {
        for (RequestSourceNode node : nodes) {
            if (Objects.equals(node.id, id)) {
                return node;
            }
            RequestSourceNode child = findSourceNodeById(node.children, id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private void addTargetTableUnbindSupport() {
        targetTableViewer.getTable().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Delete only unbinds the selected columns; the columns themselves stay in the
                // schema.
                if (e.keyCode == SWT.DEL) {
                    clearSelectedBindings();
                }
            }
        });
    }

    private void addTargetTableContextMenu() {
        Menu menu = new Menu(targetTableViewer.getTable());
        targetTableViewer.getTable().setMenu(menu);

        MenuItem clearBinding = new MenuItem(menu, SWT.PUSH);
        clearBinding.setText("Clear Mapping");
        clearBinding.addListener(SWT.Selection, e -> clearSelectedBindings());

        MenuItem removeColumns = new MenuItem(menu, SWT.PUSH);
        removeColumns.setText("Remove Column");
        removeColumns.addListener(SWT.Selection, e -> onRemoveSelectedColumns());
    }

    /**
     * Resets origin and expression on each selected column, which makes isMapped false. Names,
     * types and nullability are kept.
     */
    private void clearSelectedBindings() {
        IStructuredSelection selection = targetTableViewer.getStructuredSelection();
        if (selection.isEmpty()) {
            return;
        }
        for (Object obj : selection.toList()) {
            if (obj instanceof TargetColumn) {
                TargetColumn tc = (TargetColumn) obj;
                tc.origin = null;
                tc.sourceExpr = null;
            }
        }
        targetTableViewer.refresh();
    }

    /**
     * MetadataDialog edits a detached FLOW copy of the columns. Only on OK does applyEditedSchema
     * rebuild targetColumns from that copy, so Cancel leaves columns and bindings untouched.
     */
    private void onEditTalendSchema() {
        IMetadataTable current = cloneCurrentSchema();

        MetadataDialog dlg = new MetadataDialog(getShell(), current, node, null);
        dlg.setText("Edit Output Schema");
        int result = dlg.open();

        if (result == Window.OK) {
            applyEditedSchema(current);
        }
    }

    private void onRemoveSelectedColumns() {
        IStructuredSelection selection = targetTableViewer.getStructuredSelection();
        if (selection.isEmpty()) {
            return;
        }

        // Removal matches by identity, since TargetColumn does not override equals, so each
        // selected row object is removed from the list.
        for (Object obj : new ArrayList<>(selection.toList())) {
            if (obj instanceof TargetColumn) {
                targetColumns.remove((TargetColumn) obj);
            }
        }

        targetTableViewer.refresh();
    }

    /**
     * Only name, Talend type and nullability are copied; bindings are not part of the metadata
     * table and are restored by applyEditedSchema.
     */
    private IMetadataTable cloneCurrentSchema() {
        MetadataTable table = new MetadataTable();
        table.setTableName("FLOW");
        for (TargetColumn tc : targetColumns) {
            MetadataColumn col = new MetadataColumn();
            col.setLabel(tc.name);
            col.setTalendType(tc.talendType);
            col.setNullable(tc.nullable);
            table.getListColumns().add(col);
        }
        return table;
    }

    /**
     * Rebuilds the columns from the edited table and keeps bindings by column name. A renamed
     * column loses its binding, and a column deleted in the editor disappears. With duplicate old
     * names the first column's binding is kept. Type and nullability always come from the edited
     * column.
     */
    private void applyEditedSchema(IMetadataTable editedTable) {
        Map<String, TargetColumn> oldByName = targetColumns.stream()
                .collect(Collectors.toMap(
                        tc -> tc.name,
                        tc -> tc,
                        (a, b) -> a,
                        LinkedHashMap::new));

        targetColumns.clear();

        if (editedTable != null && editedTable.getListColumns() != null) {
            for (IMetadataColumn col : editedTable.getListColumns()) {
                String name = safe(col.getLabel());
                String talendType = safe(col.getTalendType());

                TargetColumn old = oldByName.get(name);
                TargetColumn tc = new TargetColumn(
                        name,
                        talendType,
                        old != null ? old.origin : null,
                        old != null ? old.sourceExpr : null,
                        col.isNullable());
                targetColumns.add(tc);
            }
        }

        targetTableViewer.refresh();
    }

    /**
     * Uses the constructor's table first, otherwise the node's first metadata table. Every loaded
     * column starts unbound with null label or type turned into "". A missing or empty schema
     * leaves targetColumns empty.
     */
    private void loadCurrentOutputSchema() {
        targetColumns.clear();

        IMetadataTable current = null;

        if (initialOutputTable != null) {
            current = initialOutputTable;
        } else if (node != null) {
            current = tryResolveCurrentOutputSchema(node);
        }

        if (current == null || current.getListColumns() == null || current.getListColumns().isEmpty()) {
            return;
        }

        for (IMetadataColumn c : current.getListColumns()) {
            targetColumns.add(new TargetColumn(
                    safe(c.getLabel()),
                    safe(c.getTalendType()),
                    null,
                    null,
                    c.isNullable()));
        }
    }

    /**
     * Calls a public no-argument getMetadataList on the node's runtime class through reflection.
     * Any exception, a non-list result, an empty list or a first element that is not an
     * IMetadataTable yields null. Only the first table is used.
     */
    private IMetadataTable tryResolveCurrentOutputSchema(INode node) {
        try {
            Method m = node.getClass().getMethod("getMetadataList");
            Object value = m.invoke(node);
            if (!(value instanceof List<?>)) {
                return null;
            }
            List<?> list = (List<?>) value;
            if (list.isEmpty()) {
                return null;
            }
            Object first = list.get(0);
            if (!(first instanceof IMetadataTable)) {
                return null;
            }
            return (IMetadataTable) first;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Discards every existing column and binding, manual ones included, before generating new
     * ones. The first column is "body" of type id_String, bound to the whole payload "$" and
     * nullable. Then each mapping rule adds one column, nullable exactly when the rule is not
     * required.
     */
    private void onAutoMap() {
        targetColumns.clear();

        // Add body root column first
        targetColumns.add(new TargetColumn("body", "id_String", SchemaRow.Origin.REQUEST_BODY, "$", true));

        List<MappingRule> rules = ApiSchemaAutoMapper.mapSchema(apiModel);
        for (MappingRule rule : rules) {
            TargetColumn tc = new TargetColumn(
                    safe(rule.getTargetColumn()),
                    safe(rule.getTargetTalendType()),
                    rule.getOrigin(),
                    canonicalizeSourceExpr(rule.getSourcePath()),
                    !rule.isRequired());
            targetColumns.add(tc);
        }

        targetTableViewer.refresh();
    }

    /**
     * Rewrites auto-mapper paths into the expression form that buildSourceExpression gives tree
     * nodes, so the selection sync and later lookups can match them. "body" and "$.body" become
     * "$", "$.body.user.id" becomes "$.user.id", and any other path, null or blank included, is
     * returned unchanged.
     */
    private String canonicalizeSourceExpr(String sourcePath) {
        if (sourcePath == null || sourcePath.isBlank()) {
            return sourcePath;
        }
        if ("body".equals(sourcePath)) {
            return "$";
        }
        if (sourcePath.startsWith("$.body.")) {
            return "$." + sourcePath.substring("$.body.".length());
        }
        if ("$.body".equals(sourcePath)) {
            return "$";
        }
        return sourcePath;
    }

    /**
     * Returns without changes when there is no node, the parameter is missing, its value is not a
     * non-blank string, or nothing parses. Otherwise each loaded column whose name matches a saved
     * entry takes that entry's origin, expression and type. Saved entries with no matching column
     * are ignored.
     */
    private void restoreMappingFromNode() {
        if (node == null) {
            return;
        }

        IElementParameter jsonParam = node.getElementParameter(PARAM_MAPPING_JSON);
        if (jsonParam == null) {
            return;
        }

        Object value = jsonParam.getValue();
        if (!(value instanceof String) || ((String) value).isBlank()) {
            return;
        }

        List<TargetColumn> restored = parseMappingJson((String) value);
        if (restored.isEmpty()) {
            return;
        }

        Map<String, TargetColumn> byName = restored.stream()
                .collect(Collectors.toMap(
                        tc -> tc.name,
                        tc -> tc,
                        (a, b) -> a,
                        LinkedHashMap::new));

        for (TargetColumn existing : targetColumns) {
            TargetColumn restoredTc = byName.get(existing.name);
            if (restoredTc == null) {
                continue;
            }
            existing.origin = restoredTc.origin;
            existing.sourceExpr = restoredTc.sourceExpr;
            if (restoredTc.talendType != null) {
                existing.talendType = restoredTc.talendType;
            }
        }

        // When no schema was loaded, the saved entries become the schema themselves, in saved
        // order, all non-nullable until reconciled below.
        if (targetColumns.isEmpty()) {
            targetColumns.addAll(restored);
        }
        reconcileOptionalSourceNullability();
        targetTableViewer.refresh();
    }

    /**
     * Rebuilds each bound column's node id and looks up its source. An optional source forces the
     * column nullable, and a required one never clears it. A binding whose source is no longer in
     * the model is kept as is.
     */
    private void reconcileOptionalSourceNullability() {
        for (TargetColumn targetColumn : targetColumns) {
            if (targetColumn.origin == null || targetColumn.sourceExpr == null) {
                continue;
            }
            RequestSourceNode sourceNode = findSourceNodeById(buildNodeId(targetColumn.origin, targetColumn.sourceExpr));
            if (sourceNode != null && !sourceNode.required) {
                targetColumn.nullable = true;
            }
        }
    }

    /**
     * Builds the FLOW table from the current columns, name, type and nullability only, and
     * serializes the bindings. Both results are stored before super.okPressed closes the dialog
     * with the OK return code.
     */
    @Override
    protected void okPressed() {
        MetadataTable out = new MetadataTable();
        out.setTableName("FLOW");

        for (TargetColumn tc : targetColumns) {
            MetadataColumn mc = new MetadataColumn();
            mc.setLabel(tc.name);
            mc.setTalendType(tc.talendType);
            mc.setNullable(tc.nullable);
            out.getListColumns().add(mc);
        }

        resultOutputTable = out;
        resultMappingJson = serializeMappingJson(targetColumns);

        super.okPressed();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    public IMetadataTable getResultOutputTable() {
        return resultOutputTable;
    }

    public String getResultMappingJson() {
        return resultMappingJson;
    }

    private void refreshAll() {
        sourceTreeViewer.refresh();
        targetTableViewer.refresh();
    }

    /**
     * Writes the form
     * {"columns":[{"name":"id","talendType":"id_Integer","sourceKind":"QUERY_PARAM","sourceExpr":"id"}]}.
     * Unbound fields become empty strings, and nullability is not written. parseMappingJson relies
     * on this exact key order.
     */
    private static String serializeMappingJson(List<TargetColumn> cols) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"columns\":[");
        for (int i = 0; i < cols.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            TargetColumn c = cols.get(i);
            sb.append("{")
                    .append("\"name\":\"").append(escapeJson(c.name)).append("\",")
                    .append("\"talendType\":\"").append(escapeJson(c.talendType)).append("\",")
                    .append("\"sourceKind\":\"").append(c.origin != null ? c.origin.name() : "").append("\",")
                    .append("\"sourceExpr\":\"").append(escapeJson(c.sourceExpr)).append("\"")
                    .append("}");
        }
        sb.append("]}");
        return sb.toString();
    }

    /**
     * Scans with a regular expression instead of a JSON parser. It accepts only objects with the
     * four string fields in the order serializeMappingJson writes, and skips anything else. A
     * blank or unknown sourceKind gives a null origin. Every parsed column is non-nullable, since
     * nullability is not stored.
     */
    private static List<TargetColumn> parseMappingJson(String json) {
        List<TargetColumn> result = new ArrayList<>();
        Pattern objectPattern = Pattern.compile(
                "\\{\\s*" +
                        "\"name\"\\s*:\\s*\"(.*?)\"\\s*,\\s*" +
                        "\"talendType\"\\s*:\\s*\"(.*?)\"\\s*,\\s*" +
                        "\"sourceKind\"\\s*:\\s*\"(.*?)\"\\s*,\\s*" +
                        "\"sourceExpr\"\\s*:\\s*\"(.*?)\"\\s*" +
                        "\\}");
        Matcher m = objectPattern.matcher(json);
        while (m.find()) {
            String name = unescapeJson(m.group(1));
            String talendType = unescapeJson(m.group(2));
            String sourceKindRaw = unescapeJson(m.group(3));
            String sourceExpr = unescapeJson(m.group(4));

            SchemaRow.Origin origin = null;
            if (!sourceKindRaw.isBlank()) {
                try {
                    origin = SchemaRow.Origin.valueOf(sourceKindRaw);
                } catch (IllegalArgumentException ignored) {
                    origin = null;
                }
            }

            result.add(new TargetColumn(name, talendType, origin, sourceExpr, false));
        }

        return result;
    }

    /**
     * Escapes backslashes before quotes so the backslashes added for quotes are not doubled again;
     * a null value is written as an empty string.
     */
    private static String escapeJson(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Reverses escapeJson for the two escapes it produces; a null group becomes "".
     */
    private static String unescapeJson(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\\"", "\"").replace("\\\\", "\\");
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }

    /**
     * Strips the "id_" prefix for display, so "id_String" shows as "String"; null or blank gives
     * "".
     */
    private static String toDisplayTalendType(String talendType) {
        if (talendType == null || talendType.isBlank()) {
            return "";
        }
        if (talendType.startsWith("id_")) {
            return talendType.substring(3);
        }
        return talendType;
    }

    private static String toOriginLabel(SchemaRow.Origin origin) {
        if (origin == null) {
            return "";
        }
        // A null origin, meaning an unbound column, was already mapped to "" above.
        return switch (origin) {
            case PATH_PARAM -> "Path Param";
            case QUERY_PARAM -> "Query Param";
            case HEADER_PARAM -> "Header";
            case COOKIE_PARAM -> "Cookie";
            case REQUEST_BODY -> "Request Body";
            case RESPONSE_BODY -> "Response Body";
        };
    }

    /**
     * Mutable row model for the output table. A column counts as unbound when origin or sourceExpr
     * is null. Drops, AutoMap, restore and schema edits all change these fields directly.
     */
    private static class TargetColumn {
        String name;
        String talendType;
        SchemaRow.Origin origin;
        String sourceExpr;
        boolean nullable;

        TargetColumn(String name, String talendType, SchemaRow.Origin origin, String sourceExpr, boolean nullable) {
            this.name = name;
            this.talendType = talendType;
            this.origin = origin;
            this.sourceExpr = sourceExpr;
            this.nullable = nullable;
        }

        /**
         * A column also counts as unmapped when it has an origin but a blank expression.
         */
        boolean isMapped() {
            return origin != null && sourceExpr != null && !sourceExpr.isBlank();
        }

        String getOriginLabel() {
            return toOriginLabel(origin);
        }

        /**
         * Shows the bound expression, for example "$.address.city", or "" when the column is not
         * mapped.
         */
        String getMappingSummary() {
            if (!isMapped()) {
                return "";
            }
            return sourceExpr;
        }
    }

    private static class SourceTreeLabelProvider extends LabelProvider {
        @Override
        public String getText(Object element) {
            if (element instanceof SourceGroup) {
                return ((SourceGroup) element).label;
            }
            if (element instanceof RequestSourceNode) {
                RequestSourceNode n = (RequestSourceNode) element;
                String req = n.required ? " *" : "";
                String type = (n.displayType != null && !n.displayType.isBlank()) ? " (" + n.displayType + ")" : "";
                return n.label + type + req;
            }
            return "";
        }
    }

    /**
     * The tree input is the sourceGroups list, whose elements are SourceGroup headers; SourceGroup
     * and RequestSourceNode children come from their child lists, and any other element has none.
     */
    private static class SourceTreeContentProvider implements ITreeContentProvider {
        @Override
        public Object[] getElements(Object inputElement) {
            if (inputElement instanceof List<?>) {
                return ((List<?>) inputElement).toArray();
            }
            return new Object[0];
        }

        @Override
        public Object[] getChildren(Object parentElement) {
            if (parentElement instanceof SourceGroup) {
                return ((SourceGroup) parentElement).children.toArray();
            }
            if (parentElement instanceof RequestSourceNode) {
                return ((RequestSourceNode) parentElement).children.toArray();
            }
            return new Object[0];
        }

        @Override
        public Object getParent(Object element) {
            return null;
        }

        @Override
        public boolean hasChildren(Object element) {
            if (element instanceof SourceGroup) {
                return !((SourceGroup) element).children.isEmpty();
            }
            if (element instanceof RequestSourceNode) {
                return !((RequestSourceNode) element).children.isEmpty();
            }
            return false;
        }
    }

    /**
     * Header node in the source tree; it carries no origin or expression, so it cannot be dragged
     * or bound.
     */
    private static class SourceGroup {
        final String label;
        final List<RequestSourceNode> children = new ArrayList<>();

        SourceGroup(String label) {
            this.label = label;
        }
    }

    /**
     * Tree node for one bindable request source. The id ORIGIN|expr is the drag payload and lookup
     * key, and required controls the nullability forced on bound columns. Only the children list
     * changes after construction.
     */
    private static class RequestSourceNode {
        final String id;
        final String label;
        final SchemaRow.Origin origin;
        final String sourceExpr;
        final String displayType;
        final boolean required;
        final List<RequestSourceNode> children = new ArrayList<>();

        RequestSourceNode(String id, String label, SchemaRow.Origin origin, String sourceExpr, String displayType,
                boolean required) {
            this.id = id;
            this.label = label;
            this.origin = origin;
            this.sourceExpr = sourceExpr;
            this.displayType = displayType;
            this.required = required;
        }
    }
}
