/*
 * Lets a user bind the columns of a node's first main incoming flow to the fields of an OpenAPI
 * response body, and stores the result as a versioned ResponseMapping. createDialogArea builds the
 * step header, action row and the source-table/target-tree split, then loads source columns,
 * builds the target tree from response-body SchemaRows, restores the saved mapping from the node
 * parameter and refreshes. Every edit (drag and drop, AutoMap, cell editing, clear) changes the
 * shared bindingsByTargetPath map, keyed by canonical "$..." paths. Edits reset the validation and
 * preview flags that drive three step circles. okPressed serializes the bindings, and the caller
 * reads the outcome through the result getters.
 */
package org.talend.designer.core.ui.editor.properties.dialogs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.ViewerDropAdapter;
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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.talend.apifirst.core.mapping.ResponseMapping;
import org.talend.apifirst.core.mapping.ResponseTypeCompatibility;
import org.talend.apifirst.core.model.SchemaRow;
import org.talend.apifirst.core.utils.OpenApiJavaTypeResolver;
import org.talend.commons.runtime.model.expressionbuilder.Variable;
import org.talend.commons.ui.runtime.expressionbuilder.IExpressionBuilderDialogController;
import org.talend.commons.ui.runtime.swt.tableviewer.celleditor.CellEditorDialogBehavior;
import org.talend.commons.ui.runtime.swt.tableviewer.celleditor.ExtendedTextCellEditor;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.IService;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.runtime.services.IExpressionBuilderDialogService;

/**
 * A modal mapping editor whose result fields are set only in okPressed; after Cancel,
 * getResultMapping and getResultMappingJson return null and isResultPreviewCompleted returns
 * false.
 */
public class ApiResponseMapperDialog extends Dialog {

    /**
     * Node parameter holding the saved mapping JSON; restoreMappingFromNode reads it, and
     * restoreStepIndicatorState compares a rebuilt mapping against its text.
     */
    private static final String PARAM_RESPONSE_MAPPING_JSON = "RESPONSE_MAPPING_JSON";
    /**
     * Node parameter whose "true" value, together with an identical rebuilt mapping, lets the
     * preview step come back as completed.
     */
    private static final String PARAM_RESPONSE_MAPPING_PREVIEW_COMPLETED = "RESPONSE_MAPPING_PREVIEW_COMPLETED";

    /**
     * Canonical root of every target path built here; putValueByPath, targetDepth and the overlap
     * checks all expect paths that are either exactly "$" or start with "$.".
     */
    private static final String RESPONSE_BODY_PATH = "$";
    /**
     * Mode for string, integer, number and boolean targets: the binding holds a free-text Java
     * expression and no source column, so one column may feed many scalar targets.
     */
    private static final String MAPPING_MODE_SCALAR_EXPRESSION = "SCALAR_EXPRESSION";
    /**
     * Mode for object and array targets: the binding names one whole source column, and that
     * column may hold at most one such binding at a time.
     */
    private static final String MAPPING_MODE_DIRECT_COMPLEX = "DIRECT_COMPLEX";

    private final INode node;
    private final List<SchemaRow> apiModel;

    /**
     * Rebuilt by loadTalendSchema; mappedTargetPath on each entry records its direct-complex
     * binding and is cleared whenever that binding is removed.
     */
    private final List<TalendSourceColumn> sourceColumns = new ArrayList<>();
    /**
     * Input of the target tree; buildResponseTreeModel always puts exactly one group in it.
     */
    private final List<ResponseGroup> targetGroups = new ArrayList<>();
    /**
     * Single source of truth for the mapping: at most one binding per canonical path, read by the
     * label providers, validation, preview and save, which sort by path instead of using insertion
     * order.
     */
    private final Map<String, ResponseTargetBinding> bindingsByTargetPath = new LinkedHashMap<>();

    private TableViewer sourceTableViewer;
    private TreeViewer targetTreeViewer;
    private Text detailsText;
    private StepCircle mappingStepCircle;
    private StepCircle validationStepCircle;
    private StepCircle previewStepCircle;

    /**
     * Mirror of the first selected source row, kept only to fill the details panel.
     */
    private TalendSourceColumn selectedSource;
    private ResponseTargetNode selectedTarget;

    /**
     * Connection name used as the "row." prefix in expressions, variables and previews; empty when
     * the node has no main incoming flow.
     */
    private String incomingRowName;

    /**
     * Set by onValidate and restore, cleared by markMappingChanged; refreshStepIndicatorState also
     * requires a non-empty mapping before it counts.
     */
    private boolean validationCompleted = false;
    private boolean previewCompleted = false;
    /**
     * Text explaining which saved entries were dropped on load; it is shown as a warning on
     * Validate and forces a confirmation on OK, and a blank value means nothing was dropped.
     */
    private String unloadedStoredMappingReason;
    /**
     * Set when the saved mapping has another format version and non-empty entries, which are not
     * loaded at all.
     */
    private boolean legacyMappingNotLoaded;
    private ResponseMapping resultMapping;
    private String resultMappingJson;
    private boolean resultPreviewCompleted;

    /**
     * A null API model becomes an empty list so the stream filters in buildResponseTreeModel and
     * buildPathToJavaClasses work without null checks.
     */
    public ApiResponseMapperDialog(Shell parentShell, INode node, List<SchemaRow> apiModel) {
        super(parentShell);
        this.node = node;
        this.apiModel = apiModel != null ? apiModel : Collections.emptyList();
        setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Operations mapping");
        newShell.setSize(1450, 615);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(1, false));

        createStepHeader(area);
        createActionRow(area);
        createContentSplit(area);

        loadTalendSchema();
        buildResponseTreeModel();
        restoreMappingFromNode();
        refreshAll();

        return area;
    }

    /**
     * Five grid columns hold the three step items with a stretching separator between each pair.
     * The label colour and bold font are shared by all three labels, so they are disposed once,
     * when the header is disposed.
     */
    private void createStepHeader(Composite parent) {
        Composite header = new Composite(parent, SWT.NONE);
        header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout layout = new GridLayout(5, false);
        layout.marginWidth = 12;
        layout.marginHeight = 8;
        layout.horizontalSpacing = 12;
        header.setLayout(layout);

        Color labelColor = new Color(header.getDisplay(), new RGB(0x33, 0x33, 0x33));
        Font labelFont = createBoldFont(header.getDisplay(), header.getFont());
        header.addListener(SWT.Dispose, e -> {
            if (!labelColor.isDisposed()) {
                labelColor.dispose();
            }
            if (!labelFont.isDisposed()) {
                labelFont.dispose();
            }
        });

        mappingStepCircle = createStepHeaderItem(header, "1", "Mapping", labelFont, labelColor);
        createStepSeparator(header);
        validationStepCircle = createStepHeaderItem(header, "2", "Validate", labelFont, labelColor);
        createStepSeparator(header);
        previewStepCircle = createStepHeaderItem(header, "3", "Preview", labelFont, labelColor);

    }

    /**
     * Returns the circle so refreshStepIndicatorState can change its state later; the font and
     * colour passed in belong to the header and are not disposed here.
     */
    private StepCircle createStepHeaderItem(Composite parent, String number, String text, Font labelFont, Color labelColor) {
        Composite step = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 8;
        step.setLayout(layout);

        StepCircle circle = new StepCircle(step, number);

        Label title = new Label(step, SWT.NONE);
        title.setText(text);
        title.setFont(labelFont);
        title.setForeground(labelColor);
        title.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        return circle;
    }

    private void createStepSeparator(Composite parent) {
        Label separator = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    private void createActionRow(Composite parent) {
        Composite actions = new Composite(parent, SWT.NONE);
        actions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Three equal-width cells: AutoMap and Clear all on the left, Validate centred and Preview
        // JSON right-aligned.
        GridLayout layout = new GridLayout(3, true);
        layout.marginWidth = 12;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 12;
        actions.setLayout(layout);

        Composite mappingActions = new Composite(actions, SWT.NONE);
        mappingActions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout mappingLayout = new GridLayout(2, false);
        mappingLayout.marginWidth = 0;
        mappingLayout.marginHeight = 0;
        mappingActions.setLayout(mappingLayout);

        Button autoMap = new Button(mappingActions, SWT.PUSH);
        autoMap.setText("AutoMap");
        autoMap.setToolTipText("Try to map Talend columns to response fields by name");
        autoMap.addListener(SWT.Selection, e -> onAutoMap());

        Button clearAll = new Button(mappingActions, SWT.PUSH);
        clearAll.setText("Clear all");
        clearAll.setToolTipText("Remove all mappings");
        clearAll.addListener(SWT.Selection, e -> onClearAll());

        Button validate = new Button(actions, SWT.PUSH);
        validate.setText("Validate");
        validate.setToolTipText("Validate required fields and mapping conflicts");
        validate.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
        validate.addListener(SWT.Selection, e -> onValidate());

        Button preview = new Button(actions, SWT.PUSH);
        preview.setText("Preview JSON");
        preview.setToolTipText("Show a preview of the JSON structure that will be produced");
        preview.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        preview.addListener(SWT.Selection, e -> onPreviewJson());
    }

    private void createContentSplit(Composite parent) {
        SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        createMappingPanel(sash);
        createDetailsPanel(sash);

        // The mapping panel takes 78 percent of the width and the details panel 22 percent; the
        // inner split gives the source table 40 and the target tree 60.
        sash.setWeights(new int[] { 78, 22 });
    }

    private void createMappingPanel(Composite parent) {
        Group mapping = new Group(parent, SWT.NONE);
        mapping.setText("Mapping");
        mapping.setLayout(new GridLayout(1, false));

        SashForm mappingSash = new SashForm(mapping, SWT.HORIZONTAL);
        mappingSash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        createLeftSourceTable(mappingSash);
        createRightTargetTree(mappingSash);
        mappingSash.setWeights(new int[] { 40, 60 });
    }

    private void createDetailsPanel(Composite parent) {
        Group details = new Group(parent, SWT.NONE);
        details.setText("Details");
        details.setLayout(new GridLayout(1, false));

        Label lblInfo = new Label(details, SWT.NONE);
        lblInfo.setText("Selection");

        // Read-only and wrapped, because updateDetailsPanel rewrites the whole text on every
        // selection or mapping change.
        detailsText = new Text(details, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
        GridData gdDetails = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdDetails.minimumHeight = 160;
        detailsText.setLayoutData(gdDetails);
    }

    private void createLeftSourceTable(Composite parent) {
        Composite left = new Composite(parent, SWT.NONE);
        left.setLayout(new GridLayout(1, false));

        Label title = new Label(left, SWT.NONE);
        title.setText("Output columns");
        title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Table table = new Table(left, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        sourceTableViewer = new TableViewer(table);
        sourceTableViewer.setContentProvider(ArrayContentProvider.getInstance());

        // The initial widths apply only until the first resize event, after which
        // resizeSourceColumns sets them from the client width.
        createSourceColumn("Column", 150, s -> s.columnName);
        createSourceColumn("Type", 90, s -> toDisplayTalendType(s.talendType));
        createSourceColumn("Java type", 110, s -> safe(s.javaType));

        table.addListener(SWT.Resize, e -> resizeSourceColumns(table));

        sourceTableViewer.setInput(sourceColumns);
        // Only the first element of a multi-selection feeds the details panel and selectedSource.
        sourceTableViewer.addSelectionChangedListener(e -> {
            IStructuredSelection sel = (IStructuredSelection) sourceTableViewer.getSelection();
            selectedSource = sel.isEmpty() ? null : (TalendSourceColumn) sel.getFirstElement();
            updateDetailsPanel();
        });

        addSourceDnDSupport();
    }

    /**
     * Splits the client width 45/25 between name and type and gives the rest to the Java type. For
     * example, a width of 400 gives 180, 100 and 120. From 425 pixels upward, floors of 120 and 75
     * are applied to the first two columns before the remainder is computed.
     */
    private void resizeSourceColumns(Table table) {
        if (table == null || table.isDisposed()) {
            return;
        }

        TableColumn[] columns = table.getColumns();
        int availableWidth = table.getClientArea().width;
        // Skips widths of zero or less, which the table reports before it is laid out, and any
        // column count other than the three created here.
        if (columns.length != 3 || availableWidth <= 0) {
            return;
        }

        int columnWidth = availableWidth * 45 / 100;
        int typeWidth = availableWidth * 25 / 100;
        if (availableWidth >= 425) {
            columnWidth = Math.max(120, columnWidth);
            typeWidth = Math.max(75, typeWidth);
        }
        int javaTypeWidth = availableWidth - columnWidth - typeWidth;

        columns[0].setWidth(columnWidth);
        columns[1].setWidth(typeWidth);
        columns[2].setWidth(javaTypeWidth);
    }

    /**
     * Each column's text comes from the given function applied to the row's TalendSourceColumn, so
     * the viewer input must contain only that type.
     */
    private void createSourceColumn(String title, int width, Function<TalendSourceColumn, String> provider) {
        TableViewerColumn col = new TableViewerColumn(sourceTableViewer, SWT.NONE);
        col.getColumn().setText(title);
        col.getColumn().setWidth(width);
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return provider.apply((TalendSourceColumn) element);
            }
        });
    }

    /**
     * Rebuilds the source list from the incoming connection's metadata table. Null labels and
     * types become empty strings, and the Java type is derived from the Talend type name. The
     * viewer is refreshed in both branches so an earlier list never stays visible.
     */
    private void loadTalendSchema() {
        sourceColumns.clear();
        IConnection connection = resolveIncomingFlowConnection();
        incomingRowName = connection != null ? safe(connection.getName()) : "";
        IMetadataTable table = connection != null ? connection.getMetadataTable() : null;
        if (table != null && table.getListColumns() != null) {
            for (IMetadataColumn col : table.getListColumns()) {
                sourceColumns.add(new TalendSourceColumn(
                        safe(col.getLabel()),
                        safe(col.getTalendType()),
                        talendTypeToJavaType(col.getTalendType()),
                        col.isNullable()));
            }
            sourceTableViewer.refresh();
            return;
        }

        sourceTableViewer.refresh();
    }

    /**
     * Uses only the first FLOW_MAIN incoming connection. With no node or no such connection it
     * returns null, which leaves the source list empty and the row name blank.
     */
    private IConnection resolveIncomingFlowConnection() {
        if (node == null) {
            return null;
        }
        if (node.getIncomingConnections(EConnectionType.FLOW_MAIN) != null
                && !node.getIncomingConnections(EConnectionType.FLOW_MAIN).isEmpty()) {
            return node.getIncomingConnections(EConnectionType.FLOW_MAIN).get(0);
        }
        return null;
    }

    /**
     * Drags carry only the column name as plain text; the drop side looks it up again by name, so
     * with duplicate names the first column in the list is the one bound.
     */
    private void addSourceDnDSupport() {
        int operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT;
        Transfer[] transferTypes = new Transfer[] { TextTransfer.getInstance() };

        sourceTableViewer.addDragSupport(operations, transferTypes, new DragSourceAdapter() {
            @Override
            public void dragStart(DragSourceEvent event) {
                IStructuredSelection selection = (IStructuredSelection) sourceTableViewer.getSelection();
                Object first = selection.getFirstElement();
                // The drag is refused unless the first selected element is a source column; the
                // move detail only signals the intended operation to the drop target.
                event.doit = (first instanceof TalendSourceColumn);
                if (event.doit) {
                    event.detail = DND.DROP_MOVE;
                }
            }

            @Override
            public void dragSetData(DragSourceEvent event) {
                // Fills the payload only for the text transfer type the drop target accepts; for
                // other types event.data is left unset.
                if (!TextTransfer.getInstance().isSupportedType(event.dataType)) {
                    return;
                }
                IStructuredSelection selection = (IStructuredSelection) sourceTableViewer.getSelection();
                Object first = selection.getFirstElement();
                if (first instanceof TalendSourceColumn) {
                    TalendSourceColumn src = (TalendSourceColumn) first;
                    event.data = src.columnName;
                }
            }
        });
    }

    /**
     * Builds the three-column target tree with tooltips, the expression editor, drop, Delete-key
     * and context-menu support, plus a Clear button that runs the same removal as Delete and the
     * menu entry.
     */
    private void createRightTargetTree(Composite parent) {
        Composite right = new Composite(parent, SWT.NONE);
        right.setLayout(new GridLayout(1, false));

        Label title = new Label(right, SWT.NONE);
        title.setText("Response body fields");
        title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Tree tree = new Tree(right, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tree.setHeaderVisible(true);
        tree.setLinesVisible(true);

        targetTreeViewer = new TreeViewer(tree);
        targetTreeViewer.setContentProvider(new TargetTreeContentProvider());
        ColumnViewerToolTipSupport.enableFor(targetTreeViewer);

        TreeViewerColumn fieldColumn = new TreeViewerColumn(targetTreeViewer, SWT.NONE);
        fieldColumn.getColumn().setText("Response field");
        fieldColumn.getColumn().setWidth(220);
        fieldColumn.setLabelProvider(new TargetTreeLabelProvider());

        TreeViewerColumn typeColumn = new TreeViewerColumn(targetTreeViewer, SWT.NONE);
        typeColumn.getColumn().setText("Expected type");
        typeColumn.getColumn().setWidth(105);
        // Shows a Java simple name for scalars and "JSON array" or "JSON object" for containers,
        // as worked out by expectedTypeLabel.
        typeColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                if (!(element instanceof ResponseTargetNode)) {
                    return "";
                }
                ResponseTargetNode target = (ResponseTargetNode) element;
                return expectedTypeLabel(target);
            }
        });

        TreeViewerColumn expressionColumn = new TreeViewerColumn(targetTreeViewer, SWT.NONE);
        expressionColumn.getColumn().setText("Expression");
        expressionColumn.getColumn().setWidth(480);
        // A scalar binding shows its expression as typed, and a direct-complex binding shows
        // "row.column". For example, row "row1" and column "items" display "row1.items"; unbound
        // fields stay empty.
        expressionColumn.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                if (!(element instanceof ResponseTargetNode)) {
                    return "";
                }
                ResponseTargetNode target = (ResponseTargetNode) element;
                ResponseTargetBinding binding = bindingsByTargetPath.get(target.targetPath);
                if (binding == null) {
                    return "";
                }
                if (MAPPING_MODE_SCALAR_EXPRESSION.equals(binding.mappingMode)) {
                    return safe(binding.expression);
                }
                return isBlank(binding.sourceColumn) ? "" : safe(incomingRowName) + "." + binding.sourceColumn;
            }
        });
        // Editing is further limited by canEdit to mappable scalar targets, so object and array
        // cells are filled only by dragging or by AutoMap.
        expressionColumn.setEditingSupport(new ResponseExpressionEditingSupport(targetTreeViewer));

        tree.addListener(SWT.Resize, e -> resizeTargetColumns(tree));

        // Group rows give a null selectedTarget, so the details panel then shows only the source
        // part.
        targetTreeViewer.addSelectionChangedListener(e -> {
            IStructuredSelection sel = (IStructuredSelection) targetTreeViewer.getSelection();
            Object first = sel.getFirstElement();
            selectedTarget = (first instanceof ResponseTargetNode) ? (ResponseTargetNode) first : null;
            updateDetailsPanel();
        });

        addTargetDropSupport();
        addTargetKeyboardSupport();
        addTargetContextMenu();

        Button clearMapping = new Button(right, SWT.PUSH);
        clearMapping.setText("Clear");
        clearMapping.setToolTipText("Remove the selected response field mapping");
        clearMapping.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        clearMapping.addListener(SWT.Selection, e -> clearSelectedTargetMappings());
    }

    /**
     * Gives the field name 30 percent and the expected type 16 percent, with floors of 210 and
     * 105, and gives the rest to the expression with a floor of 320. At 1000 pixels this is 300,
     * 160 and 540. At 600 pixels it is 210, 105 and 320, which together are wider than the client
     * area.
     */
    private void resizeTargetColumns(Tree tree) {
        if (tree == null || tree.isDisposed()) {
            return;
        }

        TreeColumn[] columns = tree.getColumns();
        int availableWidth = tree.getClientArea().width;
        if (columns.length != 3 || availableWidth <= 0) {
            return;
        }

        int fieldWidth = Math.max(210, availableWidth * 30 / 100);
        int expectedTypeWidth = Math.max(105, availableWidth * 16 / 100);
        int expressionWidth = Math.max(320, availableWidth - fieldWidth - expectedTypeWidth);
        columns[0].setWidth(fieldWidth);
        columns[1].setWidth(expectedTypeWidth);
        columns[2].setWidth(expressionWidth);
    }

    /**
     * Scalars show the simple Java type; other types fall through to "JSON array", "JSON object"
     * or the simple Java type, which is "Object" when the type is blank.
     */
    private String expectedTypeLabel(ResponseTargetNode target) {
        if (target == null) {
            return "";
        }
        if (isScalarTarget(target)) {
            return simpleJavaType(target.targetJavaType);
        }
        if ("array".equals(target.schemaType)) {
            return "JSON array";
        }
        if ("object".equals(target.schemaType)) {
            return "JSON object";
        }
        return simpleJavaType(target.targetJavaType);
    }

    /**
     * Uses only rows whose origin is RESPONSE_BODY. With no such rows, a synthetic mappable "body"
     * object at "$" is the only target. Several roots are wrapped under that synthetic body, and a
     * single root becomes the top node itself. The tree is fully expanded so nested fields are
     * visible at once.
     */
    private void buildResponseTreeModel() {
        targetGroups.clear();

        List<SchemaRow> responseRoots = apiModel.stream()
                .filter(r -> r.getOrigin() == SchemaRow.Origin.RESPONSE_BODY)
                .collect(Collectors.toList());

        ResponseGroup group = new ResponseGroup("Response Body");

        if (responseRoots.isEmpty()) {
            ResponseTargetNode body = new ResponseTargetNode(
                    "RESPONSE_BODY|$",
                    "body",
                    RESPONSE_BODY_PATH,
                    "object",
                    "",
                    "Object",
                    false,
                    true,
                    true);
            group.children.add(body);
        } else {
            // With one root, that root's own type decides whether the whole body is an object or
            // an array, which hasWholeBodyLikeMapping and the required-body rule then rely on.
            boolean hasSingleRoot = responseRoots.size() == 1;
            if (!hasSingleRoot) {
                ResponseTargetNode body = new ResponseTargetNode(
                        "RESPONSE_BODY|$",
                        "body",
                        RESPONSE_BODY_PATH,
                        "object",
                        "",
                        "Object",
                        false,
                        true,
                        true);
                for (SchemaRow root : responseRoots) {
                    body.children.add(convertResponseRow(root, RESPONSE_BODY_PATH));
                }
                group.children.add(body);
            } else {
                group.children.add(convertResponseRow(responseRoots.get(0), RESPONSE_BODY_PATH));
            }
        }

        targetGroups.add(group);
        targetTreeViewer.setInput(targetGroups);
        targetTreeViewer.expandAll();
    }

    private ResponseTargetNode convertResponseRow(SchemaRow row, String parentPath) {
        return convertResponseRow(row, parentPath, false);
    }

    /**
     * Converts a schema row and its children into tree nodes recursively. insideArray is passed
     * down once an array row has been seen, so the array row itself stays mappable while every
     * descendant does not. For example, "items" (array) with child "id" gives a mappable "$.items"
     * and an unmappable "$.items.id".
     */
    private ResponseTargetNode convertResponseRow(SchemaRow row, String parentPath, boolean insideArray) {
        String path = buildResponsePath(row, parentPath);
        String javaType = resolveTargetJavaType(row);
        boolean mappable = !insideArray && isResponseNodeMappable(row);
        String label = safe(row.getName());
        // Any row that resolves to the root path is labelled "body", whatever its schema name is.
        if (RESPONSE_BODY_PATH.equals(path)) {
            label = "body";
        }
        ResponseTargetNode node = new ResponseTargetNode(
                buildTargetNodeId(path),
                label,
                path,
                safe(row.getType()),
                safe(row.getFormat()),
                safe(javaType),
                row.isRequired(),
                inferNullable(row),
                mappable);

        if (row.getChildren() != null) {
            boolean childrenInsideArray = insideArray || "array".equals(row.getType());
            for (SchemaRow child : row.getChildren()) {
                node.children.add(convertResponseRow(child, path, childrenInsideArray));
            }
        }

        return node;
    }

    /**
     * An explicit schema path wins after canonicalization; otherwise the path is built from names.
     * For example, "status" under "$" gives "$.status", "id" under "$.user" gives "$.user.id", and
     * a blank name or a "response"/"body" name gives "$".
     */
    private String buildResponsePath(SchemaRow row, String parentPath) {
        if (row == null) {
            return RESPONSE_BODY_PATH;
        }
        String rawPath = safe(row.getPath());
        if (!rawPath.isBlank()) {
            return canonicalizeResponsePath(rawPath);
        }

        String name = safe(row.getName());
        if (name.isBlank()) {
            return RESPONSE_BODY_PATH;
        }
        String type = safe(row.getType());

        if (isSyntheticResponseRootName(name)) {
            return RESPONSE_BODY_PATH;
        }
        // An object or array directly under the body root is treated as the body itself.
        if (RESPONSE_BODY_PATH.equals(parentPath) && ("object".equals(type) || "array".equals(type))) {
            return RESPONSE_BODY_PATH;
        }

        if (parentPath == null || parentPath.isBlank() || RESPONSE_BODY_PATH.equals(parentPath)) {
            return RESPONSE_BODY_PATH + "." + name;
        }
        return parentPath + "." + name;
    }

    /**
     * Folds the "response" and "body" spellings, with or without "$", "[]" or "[*]", into "$". It
     * replaces those prefixes with "$." and puts "$." in front of bare paths. For example,
     * "response.user.id" and "user.id" both become "$.user.id", while a path already starting with
     * "$", such as "$.items[*].id", is returned unchanged after trimming.
     */
    private String canonicalizeResponsePath(String rawPath) {
        if (rawPath == null || rawPath.isBlank()) {
            return RESPONSE_BODY_PATH;
        }

        String p = rawPath.trim();
        if (RESPONSE_BODY_PATH.equals(p)
                || "response".equals(p)
                || "body".equals(p)
                || "$.response".equals(p)
                || "$.body".equals(p)
                || "response[]".equals(p)
                || "body[]".equals(p)
                || "$.response[]".equals(p)
                || "$.body[]".equals(p)
                || "response[*]".equals(p)
                || "body[*]".equals(p)
                || "$.response[*]".equals(p)
                || "$.body[*]".equals(p)) {
            return RESPONSE_BODY_PATH;
        }

        if (p.startsWith("$.response.")) {
            return RESPONSE_BODY_PATH + "." + p.substring("$.response.".length());
        }
        if (p.startsWith("$.body.")) {
            return RESPONSE_BODY_PATH + "." + p.substring("$.body.".length());
        }
        if (p.startsWith("response.")) {
            return RESPONSE_BODY_PATH + "." + p.substring("response.".length());
        }
        if (p.startsWith("body.")) {
            return RESPONSE_BODY_PATH + "." + p.substring("body.".length());
        }
        if (p.startsWith("$response.")) {
            return RESPONSE_BODY_PATH + "." + p.substring("$response.".length());
        }
        if (p.startsWith("$body.")) {
            return RESPONSE_BODY_PATH + "." + p.substring("$body.".length());
        }
        if (!p.startsWith("$")) {
            return RESPONSE_BODY_PATH + "." + p;
        }
        return p;
    }

    private boolean isSyntheticResponseRootName(String name) {
        return "response".equals(name) || "body".equals(name);
    }

    /**
     * Node ids are "TARGET|" plus the path; restore and lookups use targetPath, not this id.
     */
    private String buildTargetNodeId(String targetPath) {
        return "TARGET|" + safe(targetPath);
    }

    /**
     * Accepts the four scalar JSON types plus object and array, and otherwise defers to the row's
     * own mapping-candidate flag; rows inside arrays are excluded earlier by the caller.
     */
    private boolean isResponseNodeMappable(SchemaRow row) {
        if (row == null) {
            return false;
        }
        String type = safe(row.getType());
        if ("string".equals(type)
                || "integer".equals(type)
                || "number".equals(type)
                || "boolean".equals(type)
                || "object".equals(type)
                || "array".equals(type)
                || row.isMappingCandidate()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts text drops on a mappable node. When the pointer is not over a node, it falls back to
     * the first selected node, so a drop on empty tree space binds to the current selection.
     */
    private void addTargetDropSupport() {
        int operations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT;
        Transfer[] transferTypes = new Transfer[] { TextTransfer.getInstance() };

        targetTreeViewer.addDropSupport(operations, transferTypes, new ViewerDropAdapter(targetTreeViewer) {
            @Override
            public boolean validateDrop(Object target, int operation, TransferData transferType) {
                if (!TextTransfer.getInstance().isSupportedType(transferType)) {
                    return false;
                }
                if (target instanceof ResponseTargetNode) {
                    ResponseTargetNode node = (ResponseTargetNode) target;
                    return node.mappable;
                }

                IStructuredSelection selection = (IStructuredSelection) targetTreeViewer.getSelection();
                Object firstElement;
                if (!selection.isEmpty() && (firstElement = selection.getFirstElement()) instanceof ResponseTargetNode) {
                    ResponseTargetNode selectedNode = (ResponseTargetNode) firstElement;
                    if (selectedNode.mappable) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean performDrop(Object data) {
                if (!(data instanceof String)) {
                    return false;
                }

                // The dropped text must match a current column name exactly; text dragged in from
                // elsewhere finds no column and the drop is rejected.
                String sourceColumnName = (String) data;
                TalendSourceColumn src = findSourceColumnByName(sourceColumnName);
                if (src == null) {
                    return false;
                }

                ResponseTargetNode targetNode = null;
                Object currentTarget = getCurrentTarget();
                if (currentTarget instanceof ResponseTargetNode) {
                    targetNode = (ResponseTargetNode) currentTarget;
                } else {
                    IStructuredSelection selection = (IStructuredSelection) targetTreeViewer.getSelection();
                    Object firstElement;
                    if (!selection.isEmpty() && (firstElement = selection.getFirstElement()) instanceof ResponseTargetNode) {
                        ResponseTargetNode selectedNode = (ResponseTargetNode) firstElement;
                        targetNode = selectedNode;
                    }
                }

                if (targetNode == null || !targetNode.mappable) {
                    return false;
                }

                // applyBinding chooses between a scalar expression and a direct-complex binding
                // from the target's type; the two setSelection calls then move both viewers to the
                // pair and update the details panel.
                applyBinding(src, targetNode);
                refreshAll();
                targetTreeViewer.setSelection(new StructuredSelection(targetNode), true);
                sourceTableViewer.setSelection(new StructuredSelection(src), true);
                return true;
            }
        });
    }

    private void addTargetKeyboardSupport() {
        targetTreeViewer.getTree().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Delete runs the same removal as the Clear button and the context menu, after
                // committing any open cell edit.
                if (e.keyCode == SWT.DEL) {
                    clearSelectedTargetMappings();
                }
            }
        });
    }

    private void addTargetContextMenu() {
        Menu menu = new Menu(targetTreeViewer.getTree());
        targetTreeViewer.getTree().setMenu(menu);

        MenuItem clearMapping = new MenuItem(menu, SWT.PUSH);
        clearMapping.setText("Clear Mapping");
        clearMapping.addListener(SWT.Selection, e -> clearSelectedTargetMappings());

        new MenuItem(menu, SWT.SEPARATOR);

        MenuItem preview = new MenuItem(menu, SWT.PUSH);
        preview.setText("Preview JSON");
        preview.addListener(SWT.Selection, e -> onPreviewJson());
    }

    /**
     * For scalar targets the column becomes the expression "row.column", without recording
     * mappedTargetPath, because scalars may reuse a column. For object or array targets it first
     * removes any binding on the same path, an ancestor or a descendant, then any other direct
     * binding of this column. A column therefore ends up bound to at most one complex target.
     */
    private void applyBinding(TalendSourceColumn source, ResponseTargetNode target) {
        if (source == null || target == null || !target.mappable) {
            return;
        }

        if (isScalarTarget(target)) {
            setScalarExpression(target, incomingRowName + "." + source.columnName);
            return;
        }

        // Overlap removal runs before the source check, so binding "$.user" replaces existing
        // bindings on "$.user.name" or "$".
        removeOverlappingBindings(target.targetPath);
        removeSourceExistingBinding(source.columnName);

        ResponseTargetBinding binding = new ResponseTargetBinding();
        binding.targetPath = target.targetPath;
        binding.targetName = target.label;
        binding.targetSchemaType = target.schemaType;
        binding.targetJavaType = target.targetJavaType;
        binding.required = target.required;
        binding.nullable = target.nullable;
        binding.sourceColumn = source.columnName;
        binding.sourceTalendType = source.talendType;
        binding.sourceJavaType = source.javaType;
        binding.mappingMode = MAPPING_MODE_DIRECT_COMPLEX;

        bindingsByTargetPath.put(target.targetPath, binding);
        source.mappedTargetPath = target.targetPath;
        markMappingChanged();
    }

    /**
     * The expression is trimmed. An empty result deletes the binding on this exact path only.
     * Otherwise overlapping bindings are removed, which can drop a direct binding on an enclosing
     * object, before the new one is stored. Unlike applyBinding, this method refreshes the viewers
     * itself.
     */
    private void setScalarExpression(ResponseTargetNode target, String expression) {
        if (target == null || !isScalarTarget(target)) {
            return;
        }

        String normalizedExpression = expression == null ? "" : expression.trim();
        if (normalizedExpression.isEmpty()) {
            bindingsByTargetPath.remove(target.targetPath);
            markMappingChanged();
            refreshAll();
            return;
        }

        removeOverlappingBindings(target.targetPath);

        ResponseTargetBinding binding = new ResponseTargetBinding();
        binding.targetPath = target.targetPath;
        binding.targetName = target.label;
        binding.targetSchemaType = target.schemaType;
        binding.targetJavaType = target.targetJavaType;
        binding.required = target.required;
        binding.nullable = target.nullable;
        binding.mappingMode = MAPPING_MODE_SCALAR_EXPRESSION;
        binding.expression = normalizedExpression;
        bindingsByTargetPath.put(target.targetPath, binding);

        markMappingChanged();
        refreshAll();
    }

    private boolean isScalarTarget(ResponseTargetNode target) {
        return target != null && isPrimitiveSchemaType(target.schemaType);
    }

    /**
     * Pushes text still open in the cell editor through setValue, so that clear, AutoMap,
     * validate, preview and OK see the latest expression instead of the value from before the
     * edit.
     */
    private void commitPendingExpressionEdit() {
        if (targetTreeViewer != null
                && targetTreeViewer.getControl() != null
                && !targetTreeViewer.getControl().isDisposed()
                && targetTreeViewer.isCellEditorActive()) {
            targetTreeViewer.applyEditorValue();
        }
    }

    /**
     * Removes only bindings whose path equals a selected node's path; descendants of a selected
     * object keep their bindings. The tree is created without SWT.MULTI, so the loop sees at most
     * one node.
     */
    private void clearSelectedTargetMappings() {
        commitPendingExpressionEdit();

        IStructuredSelection selection = (IStructuredSelection) targetTreeViewer.getSelection();
        if (selection.isEmpty()) {
            return;
        }

        List<String> selectedPaths = new ArrayList<>();
        for (Object obj : selection.toList()) {
            if (obj instanceof ResponseTargetNode) {
                ResponseTargetNode node = (ResponseTargetNode) obj;
                selectedPaths.add(node.targetPath);
            }
        }

        boolean mappingChanged = false;
        for (String path : selectedPaths) {
            // Scalar bindings have no source column, so the lookup returns null for them and no
            // column state changes.
            ResponseTargetBinding binding = bindingsByTargetPath.remove(path);
            if (binding != null) {
                mappingChanged = true;
                TalendSourceColumn src = findSourceColumnByName(binding.sourceColumn);
                if (src != null) {
                    src.mappedTargetPath = null;
                }
            }
        }

        if (mappingChanged) {
            markMappingChanged();
        }
        // Refreshes even when nothing was removed, so the details panel and circles always match
        // the current map.
        refreshAll();
    }

    /**
     * Marks the mapping changed even when it was already empty, which always resets the validation
     * and preview steps.
     */
    private void onClearAll() {
        bindingsByTargetPath.clear();
        for (TalendSourceColumn col : sourceColumns) {
            col.mappedTargetPath = null;
        }
        markMappingChanged();
        refreshAll();
    }

    /**
     * Only direct-complex bindings carry a sourceColumn, so scalar expressions that mention the
     * column are never removed here.
     */
    private void removeSourceExistingBinding(String sourceColumn) {
        if (isBlank(sourceColumn)) {
            return;
        }

        // Keys are collected into a list first because removing entries while streaming over the
        // same map's entry set would fail.
        List<String> toRemove = bindingsByTargetPath.entrySet().stream()
                .filter(e -> sourceColumn.equals(e.getValue().sourceColumn))
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());

        for (String path : toRemove) {
            ResponseTargetBinding binding = bindingsByTargetPath.remove(path);
            if (binding != null) {
                TalendSourceColumn src = findSourceColumnByName(binding.sourceColumn);
                if (src != null) {
                    src.mappedTargetPath = null;
                }
            }
        }
    }

    /**
     * Treats the target, its ancestors and its descendants as conflicting. For "$.user" this
     * removes "$.user", "$.user.name" and also "$", since the root is every path's ancestor.
     */
    private void removeOverlappingBindings(String targetPath) {
        if (isBlank(targetPath)) {
            return;
        }

        List<String> toRemove = bindingsByTargetPath.keySet().stream()
                .filter(existing -> isSameOrAncestorOrDescendant(existing, targetPath))
                .collect(Collectors.toList());

        for (String path : toRemove) {
            ResponseTargetBinding binding = bindingsByTargetPath.remove(path);
            if (binding != null) {
                TalendSourceColumn src = findSourceColumnByName(binding.sourceColumn);
                if (src != null) {
                    src.mappedTargetPath = null;
                }
            }
        }
    }

    /**
     * Appending "." before the prefix test keeps "$.user" from matching "$.username" while still
     * matching "$.user.id".
     */
    private boolean isSameOrAncestorOrDescendant(String first, String second) {
        if (Objects.equals(first, second)) {
            return true;
        }
        if (isBlank(first) || isBlank(second)) {
            return false;
        }
        return first.startsWith(second + ".") || second.startsWith(first + ".");
    }

    /**
     * Sources already bound to complex targets are excluded for further complex targets.
     * Candidates are unbound mappable targets other than objects, sorted with arrays first and
     * then by depth, shallowest first. Each candidate takes the best-scoring source, and only
     * complex bindings use a column up, so one column may fill several scalar fields.
     */
    private void onAutoMap() {
        commitPendingExpressionEdit();

        Set<String> alreadyUsedSources = bindingsByTargetPath.values().stream()
                .filter(b -> MAPPING_MODE_DIRECT_COMPLEX.equals(b.mappingMode))
                .map(b -> b.sourceColumn)
                .collect(Collectors.toSet());

        List<ResponseTargetNode> candidates = getAllMappableTargets().stream()
                .filter(n -> !bindingsByTargetPath.containsKey(n.targetPath))
                .filter(n -> !"object".equals(n.schemaType)) // objects are not auto-mapped
                .sorted(Comparator
                        .comparingInt(this::autoMapPriority)
                        .thenComparingInt(n -> targetDepth(n.targetPath)))
                .collect(Collectors.toList());

        for (ResponseTargetNode target : candidates) {
            TalendSourceColumn best = findBestAutoMapSource(target, alreadyUsedSources);
            if (best != null) {
                applyBinding(best, target);
                if (!isScalarTarget(target)) {
                    alreadyUsedSources.add(best.columnName);
                }
            }
        }

        refreshAll();
    }

    /**
     * Null sorts after everything with 100; otherwise arrays get 0 and everything else 1.
     */
    private int autoMapPriority(ResponseTargetNode node) {
        if (node == null) {
            return 100;
        }
        // Arrays first, then all other targets.
        if ("array".equals(node.schemaType)) {
            return 0;
        }
        return 1;
    }

    /**
     * Counts dot-separated segments after "$.". For example, "$" gives 0, "$.id" gives 1 and
     * "$.user.address.city" gives 3.
     */
    private int targetDepth(String path) {
        if (path == null || path.isBlank() || RESPONSE_BODY_PATH.equals(path)) {
            return 0;
        }
        String p = path.startsWith("$.") ? path.substring(2) : path;
        if (p.isBlank()) {
            return 0;
        }
        return p.split("\\.").length;
    }

    /**
     * Scalar targets skip columns whose Java type ResponseTypeCompatibility cannot convert, and
     * complex targets skip columns already used. The strict ">" keeps the first column in list
     * order on a tie. A best score under 50 means no binding at all.
     */
    private TalendSourceColumn findBestAutoMapSource(ResponseTargetNode target, Set<String> alreadyUsedSources) {
        String pathNorm = normalizeName(target.targetPath);
        String leafNorm = normalizeName(target.label);

        TalendSourceColumn best = null;
        int bestScore = Integer.MIN_VALUE;

        for (TalendSourceColumn src : sourceColumns) {
            // Scalars may mirror one Talend column into several expressions.
            if ((!isScalarTarget(target) && alreadyUsedSources.contains(src.columnName))
                    || (isScalarTarget(target)
                    && !ResponseTypeCompatibility.canConvert(src.javaType, target.targetJavaType))) {
                continue;
            }

            String srcNorm = normalizeName(src.columnName);
            int score = scoreAutoMap(srcNorm, leafNorm, pathNorm, target);
            if (score > bestScore) {
                bestScore = score;
                best = src;
            }
        }

        // The depth penalty can push weak matches below this line. For example, a leaf-contains
        // score of 55 at depth 3 becomes 45 and is rejected.
        return bestScore >= 50 ? best : null;
    }

    /**
     * The six tiers are exclusive and tried in order, so only the first match counts. Scalar
     * targets then lose 5 points per level below the first, and arrays gain 10. For target
     * "$.user.id" (leaf "id"), column "userId" normalizes to "user_id", matches the path exactly
     * and scores 100 - 5 = 95, while column "id" matches the leaf exactly and scores 90 - 5 = 85.
     */
    private int scoreAutoMap(String srcNorm, String leafNorm, String pathNorm, ResponseTargetNode target) {
        if (isBlank(srcNorm)) {
            return 0;
        }

        int score = 0;

        // 1) Exact normalized path match
        if (srcNorm.equals(pathNorm)) {
            score = 100;
        }
        // 2) Exact normalized leaf match
        else if (srcNorm.equals(leafNorm)) {
            score = 90;
        }
        // 3) Suffix/prefix semantic matches with separators
        else if (pathNorm.endsWith("_" + srcNorm) || srcNorm.endsWith("_" + pathNorm)) {
            score = 80;
        }
        // 4) Leaf suffix semantic match
        else if (pathNorm.endsWith("_" + leafNorm) && srcNorm.endsWith("_" + leafNorm)) {
            score = 78;
        }
        // 5) Contains match, but weaker
        else if (pathNorm.contains(srcNorm) || srcNorm.contains(pathNorm)) {
            score = 65;
        }
        // 6) Leaf contains fallback
        else if (leafNorm.contains(srcNorm) || srcNorm.contains(leafNorm)) {
            score = 55;
        }

        // Penalize deeper non-array targets
        if (score > 0 && target != null) {
            if ("array".equals(target.schemaType)) {
                score += 10; // encourage array auto-map
            } else {
                score -= Math.max(0, targetDepth(target.targetPath) - 1) * 5;
            }
        }

        return score;
    }

    /**
     * Turns paths and names into comparable snake-case keys. For example, "$.user.firstName"
     * becomes "user_first_name", "Order-ID" becomes "order_id", and "$.response.items[*].id"
     * becomes "items_id". The "response_" prefix is stripped before "body_", so "response_body_x"
     * loses both prefixes.
     */
    private String normalizeName(String s) {
        if (s == null) {
            return "";
        }

        String v = s;

        // Remove common JSON path decorations
        v = v.replace("$.", "");
        v = v.replace("$", "");
        v = v.replace("[*]", "");
        v = v.replace("[]", "");

        // Separators to underscore
        v = v.replace('.', '_');
        v = v.replace('-', '_');

        // camelCase to snake-ish
        v = splitCamelCase(v);

        // Lower + keep alnum/_
        v = v.toLowerCase(Locale.ROOT);
        v = v.replaceAll("[^a-z0-9_]+", "_");
        // Runs of underscores left by the replacements collapse to one, so "a__b" and "a._b"
        // compare the same.
        v = v.replaceAll("_+", "_");
        v = trimUnderscores(v);

        // strip common prefixes
        if (v.startsWith("response_")) {
            v = v.substring("response_".length());
        }
        if (v.startsWith("body_")) {
            v = v.substring("body_".length());
        }
        return v;
    }

    /**
     * Inserts "_" only between a lowercase letter or digit and an uppercase letter: "orderId"
     * becomes "order_Id", while a run of capitals such as "ID" stays together.
     */
    private String splitCamelCase(String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("([a-z0-9])([A-Z])", "$1_$2");
    }

    /**
     * Removes every leading and trailing underscore one at a time; an all-underscore input ends as
     * "".
     */
    private String trimUnderscores(String s) {
        if (s == null) {
            return "";
        }
        String v = s;
        while (v.startsWith("_")) {
            v = v.substring(1);
        }
        while (v.endsWith("_")) {
            v = v.substring(0, v.length() - 1);
        }
        return v;
    }

    /**
     * The preview counts as done only when validation already passed with a non-empty mapping.
     * Previewing first leaves the step open, and any later edit clears it again through
     * markMappingChanged.
     */
    private void onPreviewJson() {
        commitPendingExpressionEdit();
        String preview = buildPreviewJson();
        MessageBox box = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
        box.setText("Response JSON Preview");
        box.setMessage(preview);
        box.open();
        previewCompleted = validationCompleted && !bindingsByTargetPath.isEmpty();
        refreshStepIndicatorState();
    }

    /**
     * Builds a nested map from the sorted bindings and renders it as indented pseudo-JSON with
     * placeholders instead of values. For example, a scalar "row1.id" on "$.user.id" gives
     * {"user": {"id": "<row1.id>"}}, and a direct column "items" of type Object gives
     * "<row1.items:Object>".
     */
    private String buildPreviewJson() {
        Map<String, Object> root = new LinkedHashMap<>();
        List<ResponseTargetBinding> rows = new ArrayList<>(bindingsByTargetPath.values());
        rows.sort(Comparator.comparing(r -> r.targetPath));

        for (ResponseTargetBinding row : rows) {
            String placeholder = MAPPING_MODE_SCALAR_EXPRESSION.equals(row.mappingMode)
                    ? "<" + row.expression + ">"
                    : "<" + incomingRowName + "." + row.sourceColumn + ":" + simpleJavaType(row.sourceJavaType) + ">";
            putValueByPath(root, row.targetPath, placeholder);
        }

        return toPrettyJsonLikeString(root, 0);
    }

    /**
     * Commits any open edit, then shows errors and warnings in one box. Validation passes only for
     * a non-empty mapping with no errors, and warnings never block it; a failed run also clears
     * the preview step.
     */
    private void onValidate() {
        commitPendingExpressionEdit();
        List<String> errors = collectValidationErrors();
        List<String> warnings = collectValidationWarnings();

        StringBuilder sb = new StringBuilder();
        if (!errors.isEmpty()) {
            sb.append("Errors:").append(System.lineSeparator());
            for (String e : errors) {
                sb.append(" - ").append(e).append(System.lineSeparator());
            }
        } else {
            sb.append("Errors: none").append(System.lineSeparator());
        }

        sb.append(System.lineSeparator());

        if (!warnings.isEmpty()) {
            sb.append("Warnings:").append(System.lineSeparator());
            for (String w : warnings) {
                sb.append(" - ").append(w).append(System.lineSeparator());
            }
        } else {
            sb.append("Warnings: none");
        }

        MessageBox box = new MessageBox(getShell(), (errors.isEmpty() ? SWT.ICON_INFORMATION : SWT.ICON_WARNING) | SWT.OK);
        box.setText("Validation");
        box.setMessage(sb.toString());
        box.open();
        validationCompleted = !bindingsByTargetPath.isEmpty() && errors.isEmpty();
        if (!validationCompleted) {
            previewCompleted = false;
        }
        refreshStepIndicatorState();
    }

    /**
     * Starts each top-level node with its parent marked present, so the root level is always
     * checked; the required-field rules live in collectRequiredTargetErrors.
     */
    private List<String> collectValidationErrors() {
        List<String> errors = new ArrayList<>();

        // Whole body / root-array mappings have one synthetic target, not the nested
        // schema tree; their structure is checked at runtime.
        if (hasWholeBodyLikeMapping()) {
            return errors;
        }

        for (ResponseGroup group : targetGroups) {
            for (ResponseTargetNode root : group.children) {
                collectRequiredTargetErrors(root, true, errors);
            }
        }

        return errors;
    }

    /**
     * Checks scalar expressions only when they are exactly "row.column". An expression such as
     * "row1.a + 1" leaves "a + 1" after the prefix, which matches no column, so no warning is
     * raised for it.
     */
    private List<String> collectTypeCompatibilityWarnings() {
        List<String> warnings = new ArrayList<>();
        for (ResponseTargetBinding binding : bindingsByTargetPath.values()) {
            if (!MAPPING_MODE_SCALAR_EXPRESSION.equals(binding.mappingMode)) {
                continue;
            }
            TalendSourceColumn column = findPlainColumnReference(binding.expression);
            if (column != null && !ResponseTypeCompatibility.canConvert(
                    column.javaType, binding.targetJavaType)) {
                warnings.add("Target " + binding.targetPath + " expects "
                        + simpleJavaType(binding.targetJavaType) + ", but column "
                        + column.columnName + " is " + simpleJavaType(column.javaType)
                        + ". The Job will not compile unless the expression converts the value.");
            }
        }
        return warnings;
    }

    /**
     * Returns null when there is no row name, because the "row." prefix would then be just "." and
     * would not identify a column.
     */
    private TalendSourceColumn findPlainColumnReference(String expression) {
        if (isBlank(expression) || isBlank(incomingRowName)) {
            return null;
        }
        String prefix = incomingRowName + ".";
        String trimmed = expression.trim();
        return trimmed.startsWith(prefix)
                ? findSourceColumnByName(trimmed.substring(prefix.length())) : null;
    }

    /**
     * Warning order is dropped-entry text, legacy format notice, type mismatches, whole-body
     * notice, then direct bindings whose source Java type is the generic Object.
     */
    private List<String> collectValidationWarnings() {
        List<String> warnings = new ArrayList<>();
        if (!isBlank(unloadedStoredMappingReason)) {
            warnings.add(unloadedStoredMappingReason
                    + " Saving will replace it; automatic migration is not supported.");
        }
        if (legacyMappingNotLoaded) {
            warnings.add("The saved response mapping uses an unsupported legacy format and was not loaded. Saving will replace it.");
        }
        warnings.addAll(collectTypeCompatibilityWarnings());
        if (hasWholeBodyLikeMapping()) {
            warnings.add("Whole body/root array mapping is used. The produced JSON will be validated against the response schema at runtime.");
        }

        // talendTypeToJavaType yields "Object" for any Talend type outside its known suffix list,
        // so such columns bound to objects or arrays raise this warning.
        for (ResponseTargetBinding binding : bindingsByTargetPath.values()) {
            if (MAPPING_MODE_DIRECT_COMPLEX.equals(binding.mappingMode)
                    && "Object".equals(simpleJavaType(binding.sourceJavaType))) {
                warnings.add("Source type is generic Object for complex target: " + binding.targetPath);
            }
        }

        return warnings;
    }

    /**
     * Loads only format version 2. Another version with entries sets the legacy flag and loads
     * nothing, and an empty mapping is ignored silently. Each entry must name an existing,
     * mappable, not yet bound target and pass its mode's checks. Rejected entries become text in
     * unloadedStoredMappingReason, and accepted ones go straight into the binding map.
     */
    private void restoreMappingFromNode() {
        if (node == null) {
            return;
        }
        IElementParameter param = node.getElementParameter(PARAM_RESPONSE_MAPPING_JSON);
        if (param == null) {
            return;
        }
        Object value = param.getValue();
        if (!(value instanceof String)) {
            return;
        }
        String json = (String) value;
        if (json.isBlank()) {
            return;
        }
        ResponseMapping rm = null;
        // Any exception from parsing becomes a user-visible reason rather than an error, leaving
        // the dialog empty but usable.
        try {
            rm = ResponseMapping.fromJson(json);
        } catch (Exception e) {
            unloadedStoredMappingReason = "The saved response mapping is malformed and could not be loaded.";
            return;
        }
        if (rm == null) {
            unloadedStoredMappingReason = "The saved response mapping could not be loaded.";
            return;
        }
        // Comparing through Integer.valueOf(2).equals also treats a null version as "not 2".
        if (!Integer.valueOf(2).equals(rm.getFormatVersion())) {
            if (rm.getMappings() != null && !rm.getMappings().isEmpty()) {
                legacyMappingNotLoaded = true;
            }
            return;
        }
        if (rm.getMappings() == null || rm.getMappings().isEmpty()) {
            return;
        }
        Set<String> missingTargetPaths = new LinkedHashSet<>();
        List<String> invalidEntries = new ArrayList<>();
        // Counts from 1 so the message for an entry without a target matches its position as a
        // user would count it.
        int rowIndex = 0;
        for (ResponseMapping.MappingRow row : rm.getMappings()) {
            rowIndex++;
            if (row == null || isBlank(row.getMappedTargetPath())) {
                invalidEntries.add("entry " + rowIndex + " has no target path");
                continue;
            }
            // The stored path is canonicalized before the lookup, so "response.user.id" still
            // finds the "$.user.id" node.
            ResponseTargetNode target = findTargetNodeByPath(canonicalizeResponsePath(row.getMappedTargetPath()));
            if (target == null) {
                missingTargetPaths.add(row.getMappedTargetPath());
                continue;
            }
            if (!target.mappable) {
                invalidEntries.add(row.getMappedTargetPath()
                        + " is not a mappable response field (fields inside array items cannot be mapped individually)");
                continue;
            }
            // When two saved entries target the same path, the first one wins and the later one is
            // reported as a duplicate.
            if (bindingsByTargetPath.containsKey(target.targetPath)) {
                invalidEntries.add(row.getMappedTargetPath() + " duplicates an earlier target mapping");
                continue;
            }

            ResponseTargetBinding binding = new ResponseTargetBinding();
            binding.targetPath = target.targetPath;
            binding.targetName = target.label;
            binding.targetSchemaType = safe(target.schemaType);
            binding.targetJavaType = safe(target.targetJavaType);
            binding.required = target.required;
            binding.nullable = target.nullable;
            binding.mappingMode = row.getMappingMode();

            if (MAPPING_MODE_SCALAR_EXPRESSION.equals(binding.mappingMode)) {
                if (!isScalarTarget(target) || isBlank(row.getExpression())) {
                    invalidEntries.add(row.getMappedTargetPath()
                            + " is not a valid non-empty scalar expression mapping");
                    continue;
                }
                binding.expression = row.getExpression().trim();
            } else if (MAPPING_MODE_DIRECT_COMPLEX.equals(binding.mappingMode)) {
                TalendSourceColumn source = findSourceColumnByName(row.getSourceColumn());
                if (isScalarTarget(target) || source == null) {
                    invalidEntries.add(row.getMappedTargetPath()
                            + (source == null
                                    ? " refers to a source column that no longer exists"
                                    : " is not a complex response target"));
                    continue;
                }
                binding.sourceColumn = source.columnName;
                // Source types come from the saved row rather than from the current column, while
                // the column name must still exist in the current schema.
                binding.sourceTalendType = safe(row.getSourceTalendType());
                binding.sourceJavaType = safe(row.getSourceJavaType());
                source.mappedTargetPath = binding.targetPath;
            } else {
                invalidEntries.add(row.getMappedTargetPath() + " uses unsupported mapping mode "
                        + safe(row.getMappingMode()));
                continue;
            }
            bindingsByTargetPath.put(binding.targetPath, binding);
        }

        List<String> unloadReasons = new ArrayList<>();
        if (!missingTargetPaths.isEmpty()) {
            unloadReasons.add(buildMissingTargetMappingReason(missingTargetPaths));
        }
        if (!invalidEntries.isEmpty()) {
            unloadReasons.add("The saved response mapping also contains entries that could not be loaded: "
                    + String.join("; ", invalidEntries) + ".");
        }
        // Joining an empty list gives "", which the isBlank checks treat as nothing dropped.
        unloadedStoredMappingReason = String.join(" ", unloadReasons);
        // Reached only after the loop; every early return above leaves both step flags false.
        restoreStepIndicatorState(json);
        refreshAll();
    }

    /**
     * Lists paths as written in the saved mapping; the LinkedHashSet removes repeats and keeps
     * their first-seen order.
     */
    static String buildMissingTargetMappingReason(Collection<String> targetPaths) {
        return "The saved response mapping contains entries for response fields that no longer exist"
                + " in the current OpenAPI contract: " + String.join(", ", targetPaths)
                + ". Those entries were not loaded.";
    }

    @Override
    protected void okPressed() {
        commitPendingExpressionEdit();
        if (!isBlank(unloadedStoredMappingReason)) {
            MessageBox warning = new MessageBox(getShell(), SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
            warning.setText("Replace Existing Response Mapping?");
            warning.setMessage(unloadedStoredMappingReason + System.lineSeparator() + System.lineSeparator()
                    + "Saving now will replace the existing configuration and discard any entries"
                    + " that were not loaded. Choose Cancel to keep the original configuration unchanged.");
            if (warning.open() != SWT.OK) {
                return;
            }
        }
        List<String> validationErrors = collectValidationErrors();
        // An empty mapping never asks this question and is saved as an empty row list.
        if (!validationErrors.isEmpty() && !bindingsByTargetPath.isEmpty()) {
            MessageBox confirmation = new MessageBox(getShell(), SWT.ICON_WARNING | SWT.YES | SWT.NO);
            confirmation.setText("Save Incomplete Response Mapping?");
            confirmation.setMessage(buildIncompleteMappingQuestion(validationErrors));
            if (confirmation.open() != SWT.YES) {
                return;
            }
        }
        resultMapping = buildResponseMapping();
        resultMappingJson = resultMapping != null ? resultMapping.toJson() : null;
        // Here validation needs only zero errors, so an empty mapping counts as validated; the
        // preview flag survives only if it was already set and there are no errors.
        validationCompleted = validationErrors.isEmpty();
        previewCompleted = validationCompleted && previewCompleted;
        resultPreviewCompleted = previewCompleted;
        super.okPressed();
    }

    /**
     * One line per error under a fixed heading, followed by the question whose YES answer
     * okPressed requires before saving.
     */
    static String buildIncompleteMappingQuestion(Collection<String> validationErrors) {
        StringBuilder message = new StringBuilder("Some required response fields are not mapped:");
        for (String error : validationErrors) {
            message.append(System.lineSeparator()).append(" - ").append(error);
        }
        message.append(System.lineSeparator()).append(System.lineSeparator())
                .append("The Job will not build until the response mapping is completed.")
                .append(System.lineSeparator())
                .append("Save this incomplete mapping and close the dialog?");
        return message.toString();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    public ResponseMapping getResultMapping() {
        return resultMapping;
    }

    public String getResultMappingJson() {
        return resultMappingJson;
    }

    public boolean isResultPreviewCompleted() {
        return resultPreviewCompleted;
    }

    /**
     * Writes format version 2, the only version restore accepts. Rows are sorted by path so the
     * same bindings always give rows in the same order, which the JSON comparison in
     * restoreStepIndicatorState depends on. Scalar rows carry only the expression; complex rows
     * carry the source column and types.
     */
    private ResponseMapping buildResponseMapping() {
        ResponseMapping rm = new ResponseMapping();
        rm.setFormatVersion(2);

        List<ResponseMapping.MappingRow> rows = new ArrayList<>();
        List<ResponseTargetBinding> ordered = new ArrayList<>(bindingsByTargetPath.values());
        ordered.sort(Comparator.comparing(item -> item.targetPath));
        for (ResponseTargetBinding b : ordered) {
            ResponseMapping.MappingRow row = new ResponseMapping.MappingRow();
            row.setMappingMode(b.mappingMode);
            if (MAPPING_MODE_SCALAR_EXPRESSION.equals(b.mappingMode)) {
                row.setExpression(b.expression);
            } else {
                row.setSourceColumn(b.sourceColumn);
                row.setSourceTalendType(b.sourceTalendType);
                row.setSourceJavaType(b.sourceJavaType);
            }
            row.setMappedTargetPath(b.targetPath);
            row.setTargetJavaType(b.targetJavaType);
            row.setRequired(b.required);
            row.setNullable(b.nullable);
            rows.add(row);
        }
        rm.setMappings(rows);

        rm.setPathToJavaClasses(buildPathToJavaClasses());
        return rm;
    }

    /**
     * Built from the API model rather than from the tree or the bindings, so it covers object
     * schemas whether or not anything is mapped to them.
     */
    private Map<String, String> buildPathToJavaClasses() {
        Map<String, String> out = new LinkedHashMap<>();
        List<SchemaRow> responseRoots = apiModel.stream()
                .filter(r -> r.getOrigin() == SchemaRow.Origin.RESPONSE_BODY)
                .collect(Collectors.toList());
        for (SchemaRow root : responseRoots) {
            collectPathToSchemaName(out, root);
        }
        return out;
    }

    /**
     * Records only object rows that have both a schema name and an explicit path, under the path's
     * canonical form; a later row with the same canonical path overwrites an earlier one.
     */
    private void collectPathToSchemaName(Map<String, String> out, SchemaRow row) {
        if (row == null) {
            return;
        }
        if ("object".equals(row.getType())
                && row.getSchemaName() != null && !row.getSchemaName().isBlank()
                && row.getPath() != null && !row.getPath().isBlank()) {
            out.put(canonicalizeResponsePath(row.getPath()), row.getSchemaName());
        }
        if (row.getChildren() != null) {
            for (SchemaRow child : row.getChildren()) {
                collectPathToSchemaName(out, child);
            }
        }
    }

    /**
     * Writes a source block and then a target block, separated by a blank line when both exist,
     * and appends the target's current binding if it has one.
     */
    private void updateDetailsPanel() {
        StringBuilder sb = new StringBuilder();

        if (selectedSource != null) {
            sb.append("Source: ").append(selectedSource.columnName).append(System.lineSeparator());
            sb.append("Source Talend Type: ").append(safe(selectedSource.talendType)).append(System.lineSeparator());
            sb.append("Source Java Type: ").append(safe(selectedSource.javaType)).append(System.lineSeparator());
            sb.append("Mapped To: ").append(safe(selectedSource.mappedTargetPath)).append(System.lineSeparator());
        }

        if (selectedTarget != null) {
            if (sb.length() > 0) {
                sb.append(System.lineSeparator());
            }
            sb.append("Target: ").append(selectedTarget.targetPath).append(System.lineSeparator());
            sb.append("Target Type: ").append(safe(selectedTarget.schemaType));
            if (!isBlank(selectedTarget.schemaFormat)) {
                sb.append(" (").append(selectedTarget.schemaFormat).append(")");
            }
            sb.append(System.lineSeparator());
            sb.append("Target Java Type: ").append(safe(selectedTarget.targetJavaType)).append(System.lineSeparator());
            sb.append("Required: ").append(selectedTarget.required).append(System.lineSeparator());
            sb.append("Nullable: ").append(selectedTarget.nullable).append(System.lineSeparator());
            sb.append("Mappable: ").append(selectedTarget.mappable).append(System.lineSeparator());

            ResponseTargetBinding binding = bindingsByTargetPath.get(selectedTarget.targetPath);
            if (binding != null) {
                sb.append("Mapping Mode: ").append(safe(binding.mappingMode)).append(System.lineSeparator());
                if (MAPPING_MODE_SCALAR_EXPRESSION.equals(binding.mappingMode)) {
                    sb.append("Expression: ").append(safe(binding.expression)).append(System.lineSeparator());
                } else {
                    sb.append("Mapped Source: ").append(binding.sourceColumn).append(System.lineSeparator());
                }
            }
        }

        detailsText.setText(sb.toString());
    }

    /**
     * Null checks let this run from restore paths before every viewer exists; it always ends by
     * recomputing the step circles.
     */
    private void refreshAll() {
        if (sourceTableViewer != null) {
            sourceTableViewer.refresh();
        }
        if (targetTreeViewer != null) {
            targetTreeViewer.refresh();
        }
        updateDetailsPanel();
        refreshStepIndicatorState();
    }

    /**
     * Any mapping edit invalidates both validation and preview; viewers are not refreshed here, so
     * callers still call refreshAll.
     */
    private void markMappingChanged() {
        validationCompleted = false;
        previewCompleted = false;
        refreshStepIndicatorState();
    }

    /**
     * Recomputes validation from the loaded bindings. Preview is restored only when the node flag
     * is "true" and the rebuilt JSON equals the stored text exactly, so any dropped entry or
     * changed detail leaves preview open. A null flag value becomes "null", which parses as false.
     */
    private void restoreStepIndicatorState(String mappingJson) {
        validationCompleted = !bindingsByTargetPath.isEmpty() && collectValidationErrors().isEmpty();
        previewCompleted = false;
        if (!validationCompleted || node == null) {
            return;
        }
        IElementParameter previewCompletedParam =
                node.getElementParameter(PARAM_RESPONSE_MAPPING_PREVIEW_COMPLETED);
        if (previewCompletedParam == null
                || !Boolean.parseBoolean(String.valueOf(previewCompletedParam.getValue()))) {
            return;
        }
        String restoredMappingJson = buildResponseMapping().toJson();
        previewCompleted = mappingJson.equals(restoredMappingJson);
    }

    /**
     * Maps the flags onto four visual states: nothing mapped, mapped, validated and previewed. A
     * later step counts only if the earlier ones do, so a set preview flag with an empty map still
     * shows step 1 as current.
     */
    private void refreshStepIndicatorState() {
        if (mappingStepCircle == null || validationStepCircle == null || previewStepCircle == null) {
            return;
        }

        boolean hasMappings = !bindingsByTargetPath.isEmpty();
        boolean validated = hasMappings && validationCompleted;
        boolean previewed = validated && previewCompleted;

        if (previewed) {
            mappingStepCircle.setState(StepState.COMPLETED);
            validationStepCircle.setState(StepState.COMPLETED);
            previewStepCircle.setState(StepState.COMPLETED);
        } else if (validated) {
            mappingStepCircle.setState(StepState.COMPLETED);
            validationStepCircle.setState(StepState.COMPLETED);
            previewStepCircle.setState(StepState.CURRENT);
        } else if (hasMappings) {
            mappingStepCircle.setState(StepState.COMPLETED);
            validationStepCircle.setState(StepState.CURRENT);
            previewStepCircle.setState(StepState.UPCOMING);
        } else {
            mappingStepCircle.setState(StepState.CURRENT);
            validationStepCircle.setState(StepState.UPCOMING);
            previewStepCircle.setState(StepState.UPCOMING);
        }
    }

    /**
     * Exact, case-sensitive match; the first column with the name wins, and a blank name always
     * gives null.
     */
    private TalendSourceColumn findSourceColumnByName(String name) {
        if (isBlank(name)) {
            return null;
        }
        for (TalendSourceColumn col : sourceColumns) {
            if (name.equals(col.columnName)) {
                return col;
            }
        }
        return null;
    }

    private ResponseTargetNode findTargetNodeByPath(String path) {
        for (ResponseGroup group : targetGroups) {
            ResponseTargetNode node = findTargetNodeByPath(group.children, path);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /**
     * Depth-first, pre-order search that returns the first node whose path matches.
     */
    private ResponseTargetNode findTargetNodeByPath(List<ResponseTargetNode> nodes, String path) {
        for (ResponseTargetNode node : nodes) {
            if (Objects.equals(node.targetPath, path)) {
                return node;
            }
            ResponseTargetNode child = findTargetNodeByPath(node.children, path);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Collects in pre-order, parents before children, which AutoMap's stable sort keeps for
     * targets of equal priority and depth.
     */
    private List<ResponseTargetNode> getAllMappableTargets() {
        List<ResponseTargetNode> result = new ArrayList<>();
        for (ResponseGroup group : targetGroups) {
            collectMappableTargets(group.children, result);
        }
        return result;
    }

    private void collectMappableTargets(List<ResponseTargetNode> nodes, List<ResponseTargetNode> out) {
        for (ResponseTargetNode node : nodes) {
            if (node.mappable) {
                out.add(node);
            }
            collectMappableTargets(node.children, out);
        }
    }

    /**
     * Reports a required field that has no binding, or a required object with no mapped descendant
     * either. A non-object root body counts as required. Children are checked only under an object
     * that is present: the root, required, bound, or holding a bound descendant. Array children
     * are never checked. For example, optional "$.user" with required "$.user.id" gives no error
     * until "$.user.name" is bound.
     */
    private void collectRequiredTargetErrors(ResponseTargetNode target, boolean parentPresent, List<String> errors) {
        if (target == null || !parentPresent) {
            return;
        }
        boolean directMapping = bindingsByTargetPath.containsKey(target.targetPath);
        boolean descendantMapping = hasMappedDescendant(target.targetPath);
        boolean root = RESPONSE_BODY_PATH.equals(target.targetPath);
        boolean requiredRootBody = root && !"object".equals(target.schemaType);
        if ((target.required || requiredRootBody)
                && !isRequiredTargetCovered(target, directMapping, descendantMapping)) {
            String kind = "array".equals(target.schemaType) ? " array" : "";
            errors.add("Required response" + kind + " field is not mapped: " + target.targetPath);
        }
        if ("object".equals(target.schemaType)) {
            boolean targetPresent = root || target.required
                    || directMapping || descendantMapping;
            for (ResponseTargetNode child : target.children) {
                collectRequiredTargetErrors(child, targetPresent, errors);
            }
        }
    }

    /**
     * Arrays and scalars need a binding of their own; an object is also covered by a binding
     * anywhere below it.
     */
    private boolean isRequiredTargetCovered(ResponseTargetNode target, boolean directMapping, boolean descendantMapping) {
        if (directMapping) {
            return true;
        }
        return "object".equals(target.schemaType) && descendantMapping;
    }

    /**
     * The "." suffix keeps "$.user" from counting "$.username"; for "$" the prefix "$." matches
     * every other binding.
     */
    private boolean hasMappedDescendant(String targetPath) {
        String descendantPrefix = targetPath + ".";
        for (String mappedPath : bindingsByTargetPath.keySet()) {
            if (mappedPath.startsWith(descendantPrefix)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPrimitiveSchemaType(String schemaType) {
        String t = safe(schemaType);
        return "string".equals(t)
                || "integer".equals(t)
                || "number".equals(t)
                || "boolean".equals(t);
    }

    /**
     * True when the root path itself is bound or a top-level array node is bound; in either case
     * collectValidationErrors skips the per-field checks.
     */
    private boolean hasWholeBodyLikeMapping() {
        if (bindingsByTargetPath.containsKey(RESPONSE_BODY_PATH)) {
            return true;
        }

        for (ResponseGroup group : targetGroups) {
            for (ResponseTargetNode rootNode : group.children) {
                if (rootNode != null && "array".equals(rootNode.schemaType)
                        && bindingsByTargetPath.containsKey(rootNode.targetPath)) {
                    return true;
                }
            }
        }

        return false;
    }

    private String resolveTargetJavaType(SchemaRow row) {
        return OpenApiJavaTypeResolver.resolve(row);
    }

    /**
     * A null row counts as not nullable.
     */
    private boolean inferNullable(SchemaRow row) {
        if (row != null && row.isNullable()) {
            return true;
        }
        return false;
    }

    /**
     * Matches Talend type ids by suffix, for example "id_String" gives "String" and
     * "id_BigDecimal" gives "java.math.BigDecimal". Null and unknown ids give "Object".
     */
    private static String talendTypeToJavaType(String talendType) {
        if (talendType == null) {
            return "Object";
        }
        String t = talendType.trim();
        if (t.endsWith("String")) {
            return "String";
        }
        if (t.endsWith("Integer")) {
            return "Integer";
        }
        if (t.endsWith("Long")) {
            return "Long";
        }
        if (t.endsWith("Short")) {
            return "Short";
        }
        if (t.endsWith("Byte")) {
            return "Byte";
        }
        if (t.endsWith("Boolean")) {
            return "Boolean";
        }
        if (t.endsWith("Double")) {
            return "Double";
        }
        if (t.endsWith("Float")) {
            return "Float";
        }
        if (t.endsWith("BigDecimal")) {
            return "java.math.BigDecimal";
        }
        if (t.endsWith("Date")) {
            return "java.util.Date";
        }
        return "Object";
    }

    /**
     * Drops a leading "id_" for display, so "id_Integer" shows as "Integer"; other ids are shown
     * unchanged.
     */
    private static String toDisplayTalendType(String talendType) {
        if (talendType == null || talendType.isBlank()) {
            return "";
        }
        return talendType.startsWith("id_") ? talendType.substring(3) : talendType;
    }

    /**
     * Keeps the text after the last dot, so "java.math.BigDecimal" gives "BigDecimal"; null or
     * blank gives "Object".
     */
    private static String simpleJavaType(String javaType) {
        if (javaType == null || javaType.isBlank()) {
            return "Object";
        }
        int idx = javaType.lastIndexOf('.');
        return idx >= 0 ? javaType.substring(idx + 1) : javaType;
    }

    /**
     * Whitespace-only strings count as blank, unlike String.isEmpty.
     */
    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String safe(String s) {
        return s == null ? "" : s;
    }

    /**
     * Adds bold to every FontData entry of the base font; the returned Font is new and must be
     * disposed by its caller, which both callers do on their widget's Dispose event.
     */
    private static Font createBoldFont(Display display, Font baseFont) {
        FontData[] data = baseFont.getFontData();
        for (FontData fontData : data) {
            fontData.setStyle(fontData.getStyle() | SWT.BOLD);
        }
        return new Font(display, data);
    }

    /**
     * Walks a "$." path into nested maps, creating any missing or non-map intermediate level, and
     * puts the value at the last segment. For example, "$.a.b" stores the value under
     * root["a"]["b"]. A binding on "$" itself goes under the key "_body", and paths not starting
     * with "$" are ignored.
     */
    private void putValueByPath(Map<String, Object> root, String path, Object value) {
        if (root == null || isBlank(path) || !path.startsWith(RESPONSE_BODY_PATH)) {
            return;
        }
        if (RESPONSE_BODY_PATH.equals(path)) {
            root.put("_body", value);
            return;
        }

        String p = path.substring(1);
        if (p.startsWith(".")) {
            p = p.substring(1);
        }
        if (p.isBlank()) {
            return;
        }

        String[] parts = p.split("\\.");
        Map<String, Object> current = root;
        for (int i = 0; i < parts.length - 1; i++) {
            String part = parts[i];
            Object next = current.get(part);
            if (!(next instanceof Map)) {
                Map<String, Object> child = new LinkedHashMap<>();
                current.put(part, child);
                current = child;
            } else {
                @SuppressWarnings("unchecked")
                Map<String, Object> nextMap = (Map<String, Object>) next;
                current = nextMap;
            }
        }
        current.put(parts[parts.length - 1], value);
    }

    /**
     * Renders maps as braces and lists as brackets, indented two spaces per level, with entries
     * separated by a comma and a line break. Null becomes null, and any other value is its
     * toString text inside double quotes.
     */
    private String toPrettyJsonLikeString(Object obj, int indent) {
        String pad = "  ".repeat(indent);
        if (obj instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) obj;
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            if (!map.isEmpty()) {
                sb.append(System.lineSeparator());
            }
            int i = 0;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (i > 0) {
                    sb.append(",").append(System.lineSeparator());
                }
                sb.append(pad).append("  ")
                        .append("\"").append(String.valueOf(e.getKey())).append("\": ")
                        .append(toPrettyJsonLikeString(e.getValue(), indent + 1));
                i++;
            }
            if (!map.isEmpty()) {
                sb.append(System.lineSeparator()).append(pad);
            }
            sb.append("}");
            return sb.toString();
        }

        if (obj instanceof List<?>) {
            List<?> list = (List<?>) obj;
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            if (!list.isEmpty()) {
                sb.append(System.lineSeparator());
            }
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(",").append(System.lineSeparator());
                }
                sb.append(pad).append("  ")
                        .append(toPrettyJsonLikeString(list.get(i), indent + 1));
            }
            if (!list.isEmpty()) {
                sb.append(System.lineSeparator()).append(pad);
            }
            sb.append("]");
            return sb.toString();
        }

        if (obj == null) {
            return "null";
        }
        return "\"" + obj + "\"";
    }

    /**
     * Drawing state of a step circle: UPCOMING and CURRENT both draw an outline, and COMPLETED
     * draws a filled circle.
     */
    private enum StepState {
        UPCOMING,
        CURRENT,
        COMPLETED
    }

    /**
     * A fixed 36-pixel double-buffered canvas that paints a numbered circle; it owns its green
     * colour and bold font and disposes them with itself.
     */
    private static final class StepCircle extends Canvas {

        private static final int SIZE = 36;

        private final String number;
        private final Color green;
        private final Font boldFont;
        private StepState state = StepState.UPCOMING;

        StepCircle(Composite parent, String number) {
            super(parent, SWT.DOUBLE_BUFFERED | SWT.NO_FOCUS);
            this.number = number;
            this.green = new Color(getDisplay(), new RGB(0x00, 0x87, 0x3D));
            this.boldFont = createBoldFont(getDisplay(), getFont());

            GridData layoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
            layoutData.widthHint = SIZE;
            layoutData.heightHint = SIZE;
            setLayoutData(layoutData);
            setBackground(parent.getBackground());

            addListener(SWT.Paint, e -> paintCircle(e.gc));
            addListener(SWT.Dispose, e -> {
                if (!green.isDisposed()) {
                    green.dispose();
                }
                if (!boldFont.isDisposed()) {
                    boldFont.dispose();
                }
            });
        }

        /**
         * A null state falls back to UPCOMING, and the canvas redraws only when the state actually
         * changes.
         */
        void setState(StepState state) {
            StepState newState = state != null ? state : StepState.UPCOMING;
            if (this.state != newState) {
                this.state = newState;
                redraw();
            }
        }

        @Override
        public Point computeSize(int wHint, int hHint, boolean changed) {
            int width = wHint == SWT.DEFAULT ? SIZE : wHint;
            int height = hHint == SWT.DEFAULT ? SIZE : hHint;
            return new Point(width, height);
        }

        /**
         * Clears the background, then draws a circle 3 pixels smaller than the shorter side,
         * centred in the bounds. For 36x36 bounds the diameter is 33 at offset 1. Completed steps
         * get a green fill with a white bold number; others get a white fill, a 2-pixel green
         * outline and a normal green number.
         */
        private void paintCircle(GC gc) {
            Rectangle bounds = getClientArea();
            gc.setAdvanced(true);
            gc.setAntialias(SWT.ON);
            gc.setTextAntialias(SWT.ON);
            gc.setBackground(getBackground());
            gc.fillRectangle(bounds);

            int diameter = Math.max(0, Math.min(bounds.width, bounds.height) - 3);
            int x = bounds.x + (bounds.width - diameter) / 2;
            int y = bounds.y + (bounds.height - diameter) / 2;

            if (state == StepState.COMPLETED) {
                gc.setBackground(green);
                gc.fillOval(x, y, diameter, diameter);
            } else {
                gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
                gc.fillOval(x, y, diameter, diameter);
                gc.setForeground(green);
                gc.setLineWidth(2);
                gc.drawOval(x, y, diameter, diameter);
            }

            String content = number;
            gc.setForeground(state == StepState.COMPLETED
                    ? getDisplay().getSystemColor(SWT.COLOR_WHITE)
                    : green);
            gc.setFont(state == StepState.COMPLETED ? boldFont : getFont());
            Point extent = gc.textExtent(content);
            int textX = bounds.x + (bounds.width - extent.x) / 2;
            int textY = bounds.y + (bounds.height - extent.y) / 2;
            gc.drawText(content, textX, textY, true);
        }
    }

    /**
     * One row of the incoming schema; only mappedTargetPath changes, and it is set just for
     * direct-complex bindings.
     */
    private static class TalendSourceColumn {

        final String columnName;
        final String talendType;
        final String javaType;
        final boolean nullable;
        String mappedTargetPath;

        TalendSourceColumn(String columnName, String talendType, String javaType, boolean nullable) {
            this.columnName = columnName;
            this.talendType = talendType;
            this.javaType = javaType;
            this.nullable = nullable;
        }
    }

    /**
     * Top-level tree element that only groups target nodes under a display label.
     */
    private static class ResponseGroup {

        final String label;
        final List<ResponseTargetNode> children = new ArrayList<>();

        ResponseGroup(String label) {
            this.label = label;
        }
    }

    /**
     * One response field in the target tree; every field is fixed at construction and only the
     * children list is filled afterwards.
     */
    private static class ResponseTargetNode {

        final String id;
        final String label;
        final String targetPath;
        final String schemaType;
        final String schemaFormat;
        final String targetJavaType;
        final boolean required;
        final boolean nullable;
        /**
         * False for fields inside arrays and for types isResponseNodeMappable rejects; drop,
         * editing, AutoMap and restore all check it.
         */
        final boolean mappable;
        final List<ResponseTargetNode> children = new ArrayList<>();

        ResponseTargetNode(String id,
                String label,
                String targetPath,
                String schemaType,
                String schemaFormat,
                String targetJavaType,
                boolean required,
                boolean nullable,
                boolean mappable) {
            this.id = id;
            this.label = label;
            this.targetPath = targetPath;
            this.schemaType = schemaType;
            this.schemaFormat = schemaFormat;
            this.targetJavaType = targetJavaType;
            this.required = required;
            this.nullable = nullable;
            this.mappable = mappable;
        }
    }

    /**
     * Mutable binding record whose used fields depend on mappingMode: expression for scalars, or
     * sourceColumn and its types for direct-complex bindings.
     */
    private static class ResponseTargetBinding {

        String targetPath;
        String targetName;
        String targetSchemaType;
        String targetJavaType;
        boolean required;
        boolean nullable;
        String sourceColumn;
        String sourceTalendType;
        String sourceJavaType;
        String mappingMode;
        String expression;
    }

    /**
     * Shares a single text cell editor across all rows; when the expression builder service is
     * registered, its dialog is attached so the cell can open the full builder.
     */
    private final class ResponseExpressionEditingSupport extends EditingSupport {

        private final ExtendedTextCellEditor cellEditor;

        private ResponseExpressionEditingSupport(ColumnViewer viewer) {
            super(viewer);
            CellEditorDialogBehavior behavior = new CellEditorDialogBehavior();
            cellEditor = new ExtendedTextCellEditor((Composite) viewer.getControl(), behavior);
            if (GlobalServiceRegister.getDefault().isServiceRegistered(IExpressionBuilderDialogService.class)) {
                IService service = GlobalServiceRegister.getDefault()
                        .getService(IExpressionBuilderDialogService.class);
                IExpressionBuilderDialogController dialog = ((IExpressionBuilderDialogService) service)
                        .getExpressionBuilderInstance((Composite) viewer.getControl(), cellEditor, node);
                behavior.setCellEditorDialog(dialog);
            }
        }

        @Override
        protected CellEditor getCellEditor(Object element) {
            if (element instanceof ResponseTargetNode) {
                ResponseTargetNode target = (ResponseTargetNode) element;
                cellEditor.setData(createExpressionVariables());
                cellEditor.setOwnerId(node.getUniqueName() + "=>" + target.targetPath);
                cellEditor.setExpressionType(resolveBuilderExpressionType(target.targetJavaType));
            }
            return cellEditor;
        }

        @Override
        protected boolean canEdit(Object element) {
            return element instanceof ResponseTargetNode
                    && ((ResponseTargetNode) element).mappable
                    && isScalarTarget((ResponseTargetNode) element);
        }

        @Override
        protected Object getValue(Object element) {
            if (!(element instanceof ResponseTargetNode)) {
                return "";
            }
            ResponseTargetNode target = (ResponseTargetNode) element;
            ResponseTargetBinding binding = bindingsByTargetPath.get(target.targetPath);
            return binding != null && MAPPING_MODE_SCALAR_EXPRESSION.equals(binding.mappingMode)
                    ? safe(binding.expression) : "";
        }

        @Override
        protected void setValue(Object element, Object value) {
            if (element instanceof ResponseTargetNode) {
                setScalarExpression((ResponseTargetNode) element, value == null ? "" : String.valueOf(value));
            }
        }
    }

    /**
     * Builds one variable per column, named "row.column", whose default value is the text form of
     * what JavaTypesManager returns for the Talend type and nullability. Columns with a blank name
     * or type are skipped.
     */
    private List<Variable> createExpressionVariables() {
        List<Variable> variables = new ArrayList<>();
        for (TalendSourceColumn source : sourceColumns) {
            if (isBlank(source.columnName) || isBlank(source.talendType)) {
                continue;
            }
            Object defaultValue = JavaTypesManager.getDefaultValueFromJavaIdType(
                    source.talendType, source.nullable);
            variables.add(new Variable(incomingRowName + "." + source.columnName,
                    String.valueOf(defaultValue), source.talendType, source.nullable));
        }
        return variables;
    }

    /**
     * Collapses Integer, Long, Float, Double and BigDecimal into "Number"; every other type, such
     * as String, Boolean or Short, is passed on by its simple name.
     */
    private String resolveBuilderExpressionType(String targetJavaType) {
        String type = simpleJavaType(targetJavaType);
        if ("Integer".equals(type) || "Long".equals(type) || "Float".equals(type)
                || "Double".equals(type) || "BigDecimal".equals(type)) {
            return "Number";
        }
        return type;
    }

    /**
     * Walks groups and nodes through their children lists; getParent always returns null, so the
     * viewer cannot derive parents from this provider.
     */
    private static class TargetTreeContentProvider implements ITreeContentProvider {

        @Override
        public Object[] getElements(Object inputElement) {
            return inputElement instanceof List<?> ? ((List<?>) inputElement).toArray() : new Object[0];
        }

        @Override
        public Object[] getChildren(Object parentElement) {
            if (parentElement instanceof ResponseGroup) {
                ResponseGroup g = (ResponseGroup) parentElement;
                return g.children.toArray();
            }
            if (parentElement instanceof ResponseTargetNode) {
                ResponseTargetNode n = (ResponseTargetNode) parentElement;
                return n.children.toArray();
            }
            return new Object[0];
        }

        @Override
        public Object getParent(Object element) {
            return null;
        }

        @Override
        public boolean hasChildren(Object element) {
            if (element instanceof ResponseGroup) {
                return !((ResponseGroup) element).children.isEmpty();
            }
            if (element instanceof ResponseTargetNode) {
                return !((ResponseTargetNode) element).children.isEmpty();
            }
            return false;
        }
    }

    /**
     * Appends " *" to required fields; the tooltip shows the OpenAPI type, with ":format" when
     * present, followed by the required and nullable flags as yes or no.
     */
    private class TargetTreeLabelProvider extends ColumnLabelProvider {

        @Override
        public String getText(Object element) {
            if (element instanceof ResponseGroup) {
                return ((ResponseGroup) element).label;
            }
            if (element instanceof ResponseTargetNode) {
                ResponseTargetNode n = (ResponseTargetNode) element;
                StringBuilder sb = new StringBuilder(n.label);
                if (n.required) {
                    sb.append(" *");
                }
                return sb.toString();
            }
            return "";
        }

        @Override
        public String getToolTipText(Object element) {
            if (!(element instanceof ResponseTargetNode)) {
                return null;
            }
            ResponseTargetNode n = (ResponseTargetNode) element;
            StringBuilder tooltip = new StringBuilder("OpenAPI type: ")
                    .append(isBlank(n.schemaType) ? "unspecified" : n.schemaType);
            if (!isBlank(n.schemaFormat)) {
                tooltip.append(':').append(n.schemaFormat);
            }
            tooltip.append(System.lineSeparator()).append("Required: ")
                    .append(n.required ? "yes" : "no")
                    .append(System.lineSeparator()).append("Nullable: ")
                    .append(n.nullable ? "yes" : "no");
            return tooltip.toString();
        }
    }

}
