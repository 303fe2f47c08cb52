/*
 * Shows the security schemes declared in an OpenAPI contract and lets the user bind each one to a
 * runtime security profile kept on the API contract node. The constructor loads the stored
 * profiles and bindings, then drops any binding whose scheme is not in the contract or whose
 * profile fails the compatibility check. Bindings are edited in a working map by select, create
 * and unmap, and are written only when Save mappings is pressed. Creating or editing a profile
 * writes the whole profile list right away through the profiles writer, after validation. A table
 * selection sets selectedScheme and then rebuilds the details text, the binding panel, the button
 * states and the table rows.
 */
package org.talend.designer.core.apifirst.security;

import io.swagger.v3.oas.models.OpenAPI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.talend.apifirst.core.security.OpenApiSecurityAnalyzer;
import org.talend.core.model.process.INode;
import org.talend.designer.core.apifirst.ApiContractNodeResolver;

/**
 * Imported API Contract mapping surface: read-only scheme source plus runtime profile binding only.
 */
public final class SecurityProfilesMappingDialog extends TitleAreaDialog {

    /**
     * Placeholder shown where there is no value, such as a scheme without scopes or a binding
     * label with no selection.
     */
    private static final String DASH = "\u2014"; //$NON-NLS-1$

    /**
     * Used by the default writers, passed to the profile editor, and read again to load a fresh
     * OpenAPI model when profiles are validated.
     */
    private final INode apiContractNode;
    private final OpenApiSecurityAnalyzer.SecurityAnalysis analysis;
    /**
     * Working copy of scheme name to profile name, changed in place by the actions and handed to
     * bindingsWriter only from okPressed.
     */
    private final Map<String, String> workingBindings;

    /**
     * Stays fixed for the dialog's lifetime; when the caller passes null, the constructor falls
     * back to saving through ApiSecurityConfigurationService on the node.
     */
    private final Consumer<List<RuntimeSecurityProfile>> profilesWriter;
    private final Consumer<Map<String, String>> bindingsWriter;
    /**
     * Null or blank means no row is preselected when the dialog area is built.
     */
    private final String initialSchemeName;

    /**
     * Replaced only after saveProfiles succeeds, so it matches the last list that was written.
     */
    private List<RuntimeSecurityProfile> profiles;
    private TableViewer schemesViewer;
    private StyledText schemeDetails;
    private Label bindingValue;
    private StyledText profileSummary;
    private Button selectExistingButton;
    private Button createButton;
    private Button editButton;
    private Button unmapButton;
    /**
     * Null when no row is selected; the action handlers assume it is set, which the button
     * enablement in refreshBindingPanel guarantees.
     */
    private OpenApiSecurityAnalyzer.SchemeSummary selectedScheme;

    /**
     * Loads the OpenAPI model from the node itself and uses the default writers with no
     * preselected scheme.
     */
    public SecurityProfilesMappingDialog(Shell parentShell, INode apiContractNode) {
        this(parentShell, apiContractNode, ApiContractNodeResolver.loadOpenApi(apiContractNode), null, null, null);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Map Security Schemes to Runtime Profiles");
    }

    public SecurityProfilesMappingDialog(Shell parentShell, INode apiContractNode, OpenAPI openApi) {
        this(parentShell, apiContractNode, openApi, null, null, null);
    }

    public SecurityProfilesMappingDialog(Shell parentShell, INode apiContractNode, OpenAPI openApi,
            String initialSchemeName) {
        this(parentShell, apiContractNode, openApi, null, null, initialSchemeName);
    }

    public SecurityProfilesMappingDialog(Shell parentShell, INode apiContractNode, OpenAPI openApi,
            Consumer<List<RuntimeSecurityProfile>> profilesWriter, Consumer<Map<String, String>> bindingsWriter) {
        this(parentShell, apiContractNode, openApi, profilesWriter, bindingsWriter, null);
    }

    /**
     * Every other constructor delegates here, so profiles and bindings are always read from the
     * node once at construction, whatever writers are supplied.
     */
    public SecurityProfilesMappingDialog(Shell parentShell, INode apiContractNode, OpenAPI openApi,
            Consumer<List<RuntimeSecurityProfile>> profilesWriter, Consumer<Map<String, String>> bindingsWriter,
            String initialSchemeName) {
        super(parentShell);
        this.apiContractNode = apiContractNode;
        this.profilesWriter = profilesWriter != null ? profilesWriter
                : profiles -> ApiSecurityConfigurationService.saveProfiles(apiContractNode, profiles);
        this.bindingsWriter = bindingsWriter != null ? bindingsWriter
                : bindings -> ApiSecurityConfigurationService.saveBindings(apiContractNode, bindings);
        this.initialSchemeName = initialSchemeName;
        analysis = new OpenApiSecurityAnalyzer().analyze(null, openApi);
        profiles = ApiSecurityConfigurationService.loadProfiles(apiContractNode);
        workingBindings = new LinkedHashMap<>(ApiSecurityConfigurationService.loadBindings(apiContractNode));
        // Built in analysis order; if two schemes shared a name, the later one would replace the
        // earlier entry.
        Map<String, OpenApiSecurityAnalyzer.SchemeSummary> schemesByName = new LinkedHashMap<>();
        for (OpenApiSecurityAnalyzer.SchemeSummary scheme : analysis.getSchemes()) {
            schemesByName.put(scheme.getName(), scheme);
        }
        // Drops bindings for scheme names the contract no longer declares.
        workingBindings.keySet().retainAll(schemesByName.keySet());
        Map<String, RuntimeSecurityProfile> profilesByName = ApiSecurityConfigurationService.indexProfiles(profiles);
        // A binding survives only if isCompatible accepts the scheme definition together with the
        // profile stored under the bound name, which is null when no profile has that name.
        workingBindings.entrySet().removeIf(binding -> {
            OpenApiSecurityAnalyzer.SchemeSummary scheme = schemesByName.get(binding.getKey());
            RuntimeSecurityProfile profile = profilesByName.get(binding.getValue());
            return scheme == null || !RuntimeSecurityProfileCatalog.isCompatible(scheme.getLoadedDefinition(), profile);
        });
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        setTitle("Map Security Schemes to Runtime Profiles");
        setMessage("OpenAPI contract security schemes are read-only. Bind used schemes to compatible runtime profiles.");
        Composite area = (Composite) super.createDialogArea(parent);

        Composite container = new Composite(area, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout layout = new GridLayout(2, true);
        layout.horizontalSpacing = 12;
        container.setLayout(layout);

        createSchemesPanel(container);
        createBindingPanel(container);

        // setSelection fires the viewer's selection listener, which fills both panels; the else
        // branch sets the text directly and refreshes with a null selection so the action buttons
        // start disabled.
        OpenApiSecurityAnalyzer.SchemeSummary initialScheme = initialScheme();
        if (initialScheme != null) {
            schemesViewer.setSelection(new StructuredSelection(initialScheme), true);
        } else {
            schemeDetails.setText(analysis.getSchemes().isEmpty()
                    ? "No components.securitySchemes entries were found in the contract."
                    : "No security scheme selected.");
            refreshBindingPanel();
        }
        return area;
    }

    /**
     * Table of schemes with a read-only details box below it; the selection listener is the only
     * place selectedScheme changes.
     */
    private void createSchemesPanel(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setText("Security schemes from contract");
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        group.setLayout(new GridLayout(1, false));

        schemesViewer = new TableViewer(group, SWT.FULL_SELECTION | SWT.BORDER | SWT.SINGLE);
        Table table = schemesViewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
        tableData.heightHint = 280;
        table.setLayoutData(tableData);
        schemesViewer.setContentProvider(ArrayContentProvider.getInstance());
        // Columns appear in the order addSchemeColumn is called.
        addSchemeColumn("Scheme", 180, OpenApiSecurityAnalyzer.SchemeSummary::getName);
        addSchemeColumn("Type", 115, OpenApiSecurityAnalyzer.SchemeSummary::getTypeLabel);
        addSchemeColumn("Used by", 85, scheme -> scheme.getLoadedUsageCount() + " ops");
        // Computed on every refresh from workingBindings, so a staged change shows before it is
        // saved.
        addSchemeColumn("Profile binding", 170, this::bindingText);
        schemesViewer.setInput(analysis.getSchemes());
        schemesViewer.addSelectionChangedListener(event -> {
            Object value = ((IStructuredSelection) event.getSelection()).getFirstElement();
            selectedScheme = value instanceof OpenApiSecurityAnalyzer.SchemeSummary scheme ? scheme : null;
            refreshSchemeDetails();
            refreshBindingPanel();
        });

        schemeDetails = new StyledText(group, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        GridData detailsData = new GridData(SWT.FILL, SWT.FILL, true, false);
        detailsData.heightHint = 135;
        schemeDetails.setLayoutData(detailsData);
    }

    /**
     * Appends one column whose text comes from the given function; rows for schemes the runtime
     * does not implement are drawn in dark red, and a null foreground keeps the default color.
     */
    private void addSchemeColumn(String title, int width,
            Function<OpenApiSecurityAnalyzer.SchemeSummary, String> value) {
        TableViewerColumn column = new TableViewerColumn(schemesViewer, SWT.NONE);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                return value.apply((OpenApiSecurityAnalyzer.SchemeSummary) element);
            }

            @Override
            public Color getForeground(Object element) {
                OpenApiSecurityAnalyzer.SchemeSummary scheme = (OpenApiSecurityAnalyzer.SchemeSummary) element;
                return !isImplemented(scheme)
                        ? SecurityProfilesMappingDialog.this.getShell().getDisplay()
                                .getSystemColor(SWT.COLOR_DARK_RED)
                        : null;
            }
        });
    }

    /**
     * Right-hand panel holding the binding label, a single row of four action buttons (one grid
     * column each), a note and the profile summary.
     */
    private void createBindingPanel(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setText("Runtime profile binding");
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        group.setLayout(new GridLayout(1, false));

        bindingValue = new Label(group, SWT.WRAP);
        bindingValue.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        bindingValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        Composite actions = new Composite(group, SWT.NONE);
        actions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        actions.setLayout(new GridLayout(4, false));
        selectExistingButton = button(actions, "Select existing", event -> selectExisting());
        createButton = button(actions, "Create new", event -> createProfile());
        editButton = button(actions, "Edit profile...", event -> editProfile());
        unmapButton = button(actions, "Unmap", event -> unmap());

        Label note = new Label(group, SWT.WRAP);
        note.setText("Save mappings stores only scheme to profile bindings. Profile parameters are saved in the profile editor.");
        note.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        profileSummary = new StyledText(group, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        profileSummary.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    private Button button(Composite parent, String text, Listener listener) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.addListener(SWT.Selection, listener);
        return button;
    }

    private void refreshSchemeDetails() {
        if (selectedScheme == null) {
            schemeDetails.setText("No security scheme selected.");
            return;
        }
        // For example, scopes read and write render as "read, write"; an empty list renders as the
        // dash.
        String scopes = selectedScheme.getScopes().isEmpty() ? DASH : String.join(", ", selectedScheme.getScopes());
        // Each line has a key before its first colon, so setKeyValueText can bold the keys.
        setKeyValueText(schemeDetails, "Name: " + selectedScheme.getName()
                + "\nSource: components.securitySchemes." + selectedScheme.getName()
                + "\nType: " + selectedScheme.getTypeLabel()
                + "\nUsed by: " + selectedScheme.getLoadedUsageCount() + " operations"
                + "\nScopes: " + scopes
                + "\nContract details: " + selectedScheme.getContractDetails());
    }

    /**
     * Recomputes the binding label, the button states and the summary from selectedScheme,
     * workingBindings and profiles, then refreshes the table rows.
     */
    private void refreshBindingPanel() {
        RuntimeSecurityProfile profile = boundProfile(selectedScheme);
        String binding = selectedScheme != null ? bindingText(selectedScheme) : DASH;
        bindingValue.setText("Profile binding: " + binding);
        // Select and Create need a scheme that is implemented and used by at least one operation;
        // Edit needs a compatible bound profile; Unmap needs only a binding entry, even when its
        // profile no longer resolves.
        boolean supportedAndUsed = selectedScheme != null && isImplemented(selectedScheme)
                && selectedScheme.getLoadedUsageCount() > 0;
        selectExistingButton.setEnabled(supportedAndUsed);
        createButton.setEnabled(supportedAndUsed);
        editButton.setEnabled(profile != null);
        unmapButton.setEnabled(selectedScheme != null && workingBindings.containsKey(selectedScheme.getName()));
        // Branch order matters: unsupported is checked before unused, and an unused scheme that
        // still has a bound profile falls through to the profile details.
        if (selectedScheme == null) {
            profileSummary.setText("No scheme selected.");
        } else if (!isImplemented(selectedScheme)) {
            profileSummary.setText("This OpenAPI security scheme type is not supported by the current API First runtime.");
        } else if (selectedScheme.getLoadedUsageCount() == 0 && profile == null) {
            profileSummary.setText("This scheme is unused. A runtime profile is not required.");
        } else if (profile == null) {
            profileSummary.setText("No runtime profile is mapped.\nCompatible profile types: "
                    + String.join(", ", RuntimeSecurityProfileCatalog
                            .typeLabels(RuntimeSecurityProfileCatalog.compatibleTypes(selectedScheme.getLoadedDefinition()))));
        } else {
            setKeyValueText(profileSummary, "Profile name: " + profile.getName()
                    + "\nProfile type: " + RuntimeSecurityProfileCatalog.typeLabel(profile.getType())
                    + "\nProvider: " + RuntimeSecurityProfileCatalog.providerLabel(profile.getProvider())
                    + "\n\nRequired provider settings are maintained in the profile editor.");
        }
        schemesViewer.refresh();
    }

    /**
     * Priority: unsupported first, then the bound profile's name, then Unused when no operation
     * uses the scheme, otherwise Not mapped.
     */
    private String bindingText(OpenApiSecurityAnalyzer.SchemeSummary scheme) {
        if (!isImplemented(scheme)) {
            return "Not supported";
        }
        RuntimeSecurityProfile profile = boundProfile(scheme);
        if (profile != null) {
            return profile.getName();
        }
        return scheme.getLoadedUsageCount() == 0 ? "Unused" : "Not mapped";
    }

    /**
     * Returns the first scheme whose name matches exactly, or null when none matches.
     */
    private OpenApiSecurityAnalyzer.SchemeSummary initialScheme() {
        if (initialSchemeName == null || initialSchemeName.isBlank()) {
            return null;
        }
        return analysis.getSchemes().stream()
                .filter(scheme -> initialSchemeName.equals(scheme.getName()))
                .findFirst()
                .orElse(null);
    }

    /**
     * Rebuilds the name index on each call, so it always sees the current profiles list; returns
     * null when nothing is bound, the name is unknown, or the profile is not compatible.
     */
    private RuntimeSecurityProfile boundProfile(OpenApiSecurityAnalyzer.SchemeSummary scheme) {
        if (scheme == null) {
            return null;
        }
        String profileName = workingBindings.get(scheme.getName());
        RuntimeSecurityProfile profile = ApiSecurityConfigurationService.indexProfiles(profiles).get(profileName);
        return RuntimeSecurityProfileCatalog.isCompatible(scheme.getLoadedDefinition(), profile) ? profile : null;
    }

    private boolean isImplemented(OpenApiSecurityAnalyzer.SchemeSummary scheme) {
        return scheme != null && RuntimeSecurityProfileCatalog.isImplemented(scheme.getLoadedDefinition());
    }

    /**
     * Bolds each line up to and including its first colon. For "Name: a\nType: b", the first range
     * is start 0, length 5, and the second starts at 8 (7 characters plus the newline).
     */
    private void setKeyValueText(StyledText control, String text) {
        control.setText(text);
        List<StyleRange> styles = new ArrayList<>();
        int offset = 0;
        // The -1 limit keeps trailing empty lines, so each line adds its length plus one for the
        // newline and offsets stay aligned with the text.
        for (String line : text.split("\\n", -1)) {
            int colon = line.indexOf(':');
            // A line with no colon, or with a colon as its first character, gets no style.
            if (colon > 0) {
                StyleRange style = new StyleRange();
                style.start = offset;
                style.length = colon + 1;
                style.fontStyle = SWT.BOLD;
                styles.add(style);
            }
            offset += line.length() + 1;
        }
        control.setStyleRanges(styles.toArray(StyleRange[]::new));
    }

    /**
     * Offers only compatible profiles, with the current one preselected; the binding is only
     * staged in workingBindings, and a cancel or empty choice changes nothing.
     */
    private void selectExisting() {
        List<RuntimeSecurityProfile> compatible = compatibleProfiles();
        RuntimeProfileSelectionDialog dialog = new RuntimeProfileSelectionDialog(
            getShell(), compatible, boundProfile(selectedScheme));
        if (dialog.open() == Window.OK && dialog.getSelectedProfile() != null) {
            workingBindings.put(selectedScheme.getName(), dialog.getSelectedProfile().getName());
            refreshBindingPanel();
        }
    }

    /**
     * The editor is limited to the types compatible with the scheme and receives the existing
     * profile names. The new list is validated and written before any local state changes, so a
     * failure leaves both profiles and the binding as they were.
     */
    private void createProfile() {
        RuntimeProfileEditorDialog dialog = new RuntimeProfileEditorDialog(getShell(), apiContractNode, null,
            RuntimeSecurityProfileCatalog.compatibleTypes(selectedScheme.getLoadedDefinition()), profileNames());
        if (dialog.open() == Window.OK && dialog.getProfile() != null) {
            List<RuntimeSecurityProfile> updated = new ArrayList<>(profiles);
            updated.add(dialog.getProfile());
            if (!saveProfiles(updated)) {
                return;
            }
            profiles = updated;
            workingBindings.put(selectedScheme.getName(), dialog.getProfile().getName());
            refreshBindingPanel();
        }
    }

    /**
     * Swaps the edited profile in at the position of the entry named like the current one and
     * writes the whole list. Bindings are not touched here.
     */
    private void editProfile() {
        RuntimeSecurityProfile current = boundProfile(selectedScheme);
        if (current == null) {
            return;
        }
        RuntimeProfileEditorDialog dialog = new RuntimeProfileEditorDialog(getShell(), apiContractNode, current,
                RuntimeSecurityProfileCatalog.compatibleTypes(selectedScheme.getLoadedDefinition()), profileNames());
        if (dialog.open() != Window.OK || dialog.getProfile() == null) {
            return;
        }
        List<RuntimeSecurityProfile> updated = new ArrayList<>();
        for (RuntimeSecurityProfile profile : profiles) {
            updated.add(current.getName().equals(profile.getName()) ? dialog.getProfile() : profile);
        }
        if (!saveProfiles(updated)) {
            return;
        }
        profiles = updated;
        refreshBindingPanel();
    }

    /**
     * Validates against an OpenAPI model freshly loaded from the node and against the current
     * working bindings, then writes. Any RuntimeException from either step is shown and yields
     * false, so callers keep their old state.
     */
    private boolean saveProfiles(List<RuntimeSecurityProfile> updated) {
        try {
            ApiSecurityConfigurationService.validateConfiguration(
                    ApiContractNodeResolver.loadOpenApi(apiContractNode), updated, workingBindings);
            profilesWriter.accept(updated);
            return true;
        } catch (RuntimeException e) {
            MessageDialog.openError(getShell(), "Security Profiles", e.getMessage());
            return false;
        }
    }

    /**
     * Removing the binding is staged like any other change and is persisted only by Save mappings.
     */
    private void unmap() {
        if (selectedScheme != null) {
            workingBindings.remove(selectedScheme.getName());
            refreshBindingPanel();
        }
    }

    /**
     * Keeps the order of profiles; an empty list when nothing is selected.
     */
    private List<RuntimeSecurityProfile> compatibleProfiles() {
        if (selectedScheme == null) {
            return List.of();
        }
        return profiles.stream()
                .filter(profile -> RuntimeSecurityProfileCatalog.isCompatible(
                        selectedScheme.getLoadedDefinition(), profile))
                .toList();
    }

    /**
     * Copies the indexed names into a new mutable set for the editor dialog.
     */
    private Set<String> profileNames() {
        return new HashSet<>(ApiSecurityConfigurationService.indexProfiles(profiles).keySet());
    }

    /**
     * The OK button, labelled Save mappings, is the default button and the only path that writes
     * bindings.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "Save mappings", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * The dialog closes only when the bindings writer returns normally; on a RuntimeException the
     * error is shown and the dialog stays open with its working bindings intact.
     */
    @Override
    protected void okPressed() {
        try {
            bindingsWriter.accept(workingBindings);
            super.okPressed();
        } catch (RuntimeException e) {
            MessageDialog.openError(getShell(), "Security Profiles", e.getMessage());
        }
    }

    /**
     * Fixed starting size; the shell is resizable because of the RESIZE style set in the
     * constructor.
     */
    @Override
    protected Point getInitialSize() {
        return new Point(1180, 720);
    }

}
