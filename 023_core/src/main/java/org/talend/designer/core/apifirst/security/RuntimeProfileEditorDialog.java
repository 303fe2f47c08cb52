/*
 * Dialog for creating or editing one runtime security profile. It holds a name, a type taken from
 * the allowed types, a provider, and a settings area rebuilt from the catalog's field definitions
 * for the selected type and provider. Choosing a type reloads the providers; choosing a type or a
 * provider throws away the loaded settings, so the rebuilt fields show the catalog defaults.
 * Stored password values are never put into the text widgets. PasswordFieldState keeps them until
 * the user types. On OK the control values are read back and validated, then passed through
 * protectProfile and configurationError, and only then exposed through getProfile.
 */
package org.talend.designer.core.apifirst.security;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.talend.core.model.process.INode;

final class RuntimeProfileEditorDialog extends TitleAreaDialog {

    private static final String REQUIRED_MARKER = " *"; //$NON-NLS-1$
    private static final int MINIMUM_DIALOG_WIDTH = 640;
    private static final int MINIMUM_DIALOG_HEIGHT = 360;
    private static final int MONITOR_MARGIN = 32;
    private static final int MULTI_SELECT_COLUMNS = 3;
    private static final String PASSWORD_PLACEHOLDER = "********"; //$NON-NLS-1$
    private static final char PASSWORD_ECHO_CHAR = '*';

    /**
     * Node handed to ApiSecurityConfigurationService.protectProfile when the profile is saved.
     */
    private final INode apiContractNode;

    /**
     * Null means create mode. That one fact sets the titles, whether the name can be edited, and
     * whether the duplicate-name check runs in okPressed.
     */
    private final RuntimeSecurityProfile originalProfile;

    /**
     * Order matters: selectedType maps the type combo's selection index straight into this list.
     */
    private final List<String> allowedTypes;

    /**
     * Consulted only when creating; an edited profile keeps its locked name.
     */
    private final Set<String> existingNames;

    private Text nameText;

    private Combo typeCombo;

    private Combo providerCombo;

    /**
     * Parallel to the provider combo items; the combo index is resolved through this list by
     * selectedProvider.
     */
    private List<String> providerIds = List.of();

    private ScrolledComposite settingsScroller;

    private Composite settingsComposite;

    /**
     * Setting key to the widget whose value okPressed reads back; cleared and refilled on every
     * rebuild.
     */
    private final Map<String, Control> settingControls = new LinkedHashMap<>();

    /**
     * Setting key to password bookkeeping, only for PASSWORD fields; cleared together with
     * settingControls.
     */
    private final Map<String, PasswordFieldState> passwordFields = new LinkedHashMap<>();

    /**
     * Starts as the edited profile's settings and is replaced by an empty map on any type or
     * provider change, so later rebuilds fall back to catalog defaults.
     */
    private Map<String, String> initialSettings;

    /**
     * Stays null unless okPressed passes every check, so a cancelled dialog yields null from
     * getProfile.
     */
    private RuntimeSecurityProfile result;

    RuntimeProfileEditorDialog(final Shell parentShell, final INode apiContractNode,
            final RuntimeSecurityProfile profile, final List<String> allowedTypes, final Set<String> existingNames) {
        super(parentShell);
        this.apiContractNode = apiContractNode;
        this.originalProfile = profile == null ? null : new RuntimeSecurityProfile(profile);
        this.allowedTypes = allowedTypes == null ? List.of() : List.copyOf(allowedTypes);
        this.existingNames = existingNames == null ? Set.of() : Set.copyOf(existingNames);
        this.initialSettings = profile == null ? new LinkedHashMap<>()
                : new LinkedHashMap<>(profile.getSettings());
        // Resizing is allowed, but each settings rebuild on a visible shell resets the height
        // through resizeDialogToFitSettings.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(originalProfile == null ? "Create runtime profile" //$NON-NLS-1$
                : "Edit runtime profile"); //$NON-NLS-1$
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final boolean editing = originalProfile != null;
        setTitle(editing ? "Edit runtime profile" //$NON-NLS-1$
                : "Create runtime profile"); //$NON-NLS-1$
        setMessage("Profile type and provider determine the required runtime settings."); //$NON-NLS-1$
        final Composite area = (Composite) super.createDialogArea(parent);
        final Composite container = new Composite(area, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        container.setLayout(new GridLayout(2, false));

        createFieldLabel(container, requiredLabel("Profile name")); //$NON-NLS-1$
        nameText = new Text(container, SWT.BORDER);
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        nameText.setText(editing ? safe(originalProfile.getName()) : ""); //$NON-NLS-1$
        // The name is locked when editing, which is why okPressed checks duplicates only in create
        // mode.
        nameText.setEditable(!editing);

        createFieldLabel(container, requiredLabel("Profile type")); //$NON-NLS-1$
        typeCombo = new Combo(container, SWT.READ_ONLY);
        typeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        typeCombo.setItems(RuntimeSecurityProfileCatalog.typeLabels(allowedTypes).toArray(new String[0]));
        // Passing null makes select fall back to the first type.
        select(typeCombo, allowedTypes, editing ? originalProfile.getType() : null);

        createFieldLabel(container, requiredLabel("Provider")); //$NON-NLS-1$
        providerCombo = new Combo(container, SWT.READ_ONLY);
        providerCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Must run after the type selection above, because updateProviders reads selectedType to
        // fetch the provider list.
        updateProviders(editing ? originalProfile.getProvider() : null);

        final Label settingsTitle = new Label(container, SWT.NONE);
        settingsTitle.setText("Provider settings"); //$NON-NLS-1$
        settingsTitle.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        final GridData titleData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        titleData.horizontalSpan = 2;
        titleData.verticalIndent = 10;
        settingsTitle.setLayoutData(titleData);
        settingsScroller = new ScrolledComposite(container, SWT.NONE);
        final GridData settingsData = new GridData(SWT.FILL, SWT.FILL, true, true);
        settingsData.horizontalSpan = 2;
        settingsScroller.setLayoutData(settingsData);
        settingsScroller.setExpandHorizontal(true);
        settingsScroller.setExpandVertical(true);
        settingsScroller.setShowFocusedControl(true);
        settingsComposite = new Composite(settingsScroller, SWT.NONE);
        settingsComposite.setLayout(new GridLayout(2, false));
        settingsScroller.setContent(settingsComposite);
        // Called only once settingsComposite exists; rebuildSettings returns early while it is
        // still null.
        rebuildSettings(initialSettings);

        final Label requiredHint = new Label(container, SWT.NONE);
        requiredHint.setText("* Required"); //$NON-NLS-1$
        final GridData requiredHintData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        requiredHintData.horizontalSpan = 2;
        requiredHintData.verticalIndent = 6;
        requiredHint.setLayoutData(requiredHintData);

        // Order matters: clear the loaded settings, reload providers with no preference so the
        // first one is chosen, then rebuild so the fields follow the new pair.
        typeCombo.addListener(SWT.Selection, event -> {
            initialSettings = Map.of();
            updateProviders(null);
            rebuildSettings(initialSettings);
        });
        // Keeps the type but discards the loaded values, so the new provider's fields start from
        // catalog defaults.
        providerCombo.addListener(SWT.Selection, event -> {
            initialSettings = Map.of();
            rebuildSettings(initialSettings);
        });
        return area;
    }

    /**
     * Replaces both the id list and the combo items for the current type, then reselects the
     * preferred id if it is still offered, else the first entry.
     */
    private void updateProviders(final String preferred) {
        providerIds = RuntimeSecurityProfileCatalog.providers(selectedType());
        providerCombo.setItems(providerIds.stream().map(RuntimeSecurityProfileCatalog::providerLabel)
                .toArray(String[]::new));
        select(providerCombo, providerIds, preferred);
    }

    /**
     * Returns "" when nothing is selected or the index is outside allowedTypes; okPressed treats
     * "" as a missing type.
     */
    private String selectedType() {
        final int index = typeCombo.getSelectionIndex();
        return index >= 0 && index < allowedTypes.size() ? allowedTypes.get(index) : ""; //$NON-NLS-1$
    }

    private String selectedProvider() {
        final int index = providerCombo.getSelectionIndex();
        return index >= 0 && index < providerIds.size() ? providerIds.get(index) : ""; //$NON-NLS-1$
    }

    /**
     * Tears down every setting widget and both lookup maps, then creates a label and a control for
     * each catalog field, filled by initialValue from the given values.
     */
    private void rebuildSettings(final Map<String, String> values) {
        if (settingsComposite == null || settingsComposite.isDisposed()) {
            return;
        }
        // Disposing the old children first prevents widgets from earlier type or provider choices
        // from piling up in the grid.
        for (final Control child : settingsComposite.getChildren()) {
            child.dispose();
        }
        settingControls.clear();
        passwordFields.clear();
        final List<RuntimeSecurityProfileCatalog.FieldDefinition> fields =
                RuntimeSecurityProfileCatalog.requiredFields(selectedType(), selectedProvider());
        if (fields.isEmpty()) {
            final Label empty = new Label(settingsComposite, SWT.WRAP);
            empty.setText("No provider settings are required."); //$NON-NLS-1$
            final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
            data.horizontalSpan = 2;
            empty.setLayoutData(data);
        } else {
            for (final RuntimeSecurityProfileCatalog.FieldDefinition field : fields) {
                createFieldLabel(settingsComposite,
                        field.required() ? requiredLabel(field.label()) : field.label());
                settingControls.put(field.key(), createSettingControl(field, initialValue(values, field)));
            }
        }
        // The scroller's height hint is set to the content's full height, so the scroller grows to
        // show every field. The parent is then laid out again and the shell is resized to the new
        // preferred size.
        settingsComposite.layout(true, true);
        final Point settingsSize = settingsComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        settingsScroller.setMinSize(settingsSize);
        ((GridData) settingsScroller.getLayoutData()).heightHint = settingsSize.y;
        settingsScroller.getParent().layout(true, true);
        resizeDialogToFitSettings();
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        createButton(parent, IDialogConstants.OK_ID,
                "Save profile", true); //$NON-NLS-1$
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Checks run in a fixed order: name present, name unused in create mode, type and provider
     * chosen, then each field. The first failure shows a message and keeps the dialog open.
     */
    @Override
    protected void okPressed() {
        final String name = nameText.getText().trim();
        final String type = selectedType();
        final String provider = selectedProvider();
        if (name.isEmpty()) {
            setErrorMessage("Profile name is required."); //$NON-NLS-1$
            return;
        }
        if (originalProfile == null && existingNames.contains(name)) {
            setErrorMessage("A runtime profile with this name already exists."); //$NON-NLS-1$
            return;
        }
        if (type.isEmpty() || provider.isEmpty()) {
            setErrorMessage("Profile type and provider are required."); //$NON-NLS-1$
            return;
        }
        final Map<String, String> settings = new LinkedHashMap<>();
        for (final RuntimeSecurityProfileCatalog.FieldDefinition field : RuntimeSecurityProfileCatalog
                .requiredFields(type, provider)) {
            // A missing control yields "" from controlValue, so a field without a widget counts as
            // blank.
            final String value = controlValue(settingControls.get(field.key()), field);
            if (field.required() && value.isBlank()) {
                setErrorMessage(field.label()
                        + " is required."); //$NON-NLS-1$
                return;
            }
            // A multi-select with nothing ticked is rejected only when the field is marked
            // required.
            if (field.required() && field.controlType() == RuntimeSecurityProfileCatalog.FieldControlType.MULTI_SELECT
                    && value.isEmpty()) {
                setErrorMessage(field.label()
                        + " requires at least one selection."); //$NON-NLS-1$
                return;
            }
            // Empty values are left out of the map entirely, so optional blank fields are not
            // stored.
            if (!value.isEmpty()) {
                settings.put(field.key(), value);
            }
        }
        RuntimeSecurityProfile candidate = new RuntimeSecurityProfile(name, type, provider,
                settings);
        // protectProfile may return a different profile instance; an IllegalStateException aborts
        // saving and its message becomes the dialog error.
        try {
            candidate = ApiSecurityConfigurationService.protectProfile(apiContractNode, candidate);
        } catch (final IllegalStateException exception) {
            setErrorMessage(exception.getMessage());
            return;
        }
        // A null result means the catalog accepts the profile; otherwise its text is shown with a
        // period appended.
        final String configurationError = RuntimeSecurityProfileCatalog.configurationError(candidate);
        if (configurationError != null) {
            setErrorMessage(configurationError + "."); //$NON-NLS-1$
            return;
        }
        this.result = candidate;
        super.okPressed();
    }

    RuntimeSecurityProfile getProfile() {
        return result;
    }

    /**
     * Selects the preferred id's position or falls back to index 0. For example, ids [a, b] with
     * preferred "c" selects a; an empty combo is left with no selection.
     */
    private void select(final Combo combo, final List<String> ids, final String preferredId) {
        int index = preferredId == null ? -1 : ids.indexOf(preferredId);
        if (index < 0 && combo.getItemCount() > 0) {
            index = 0;
        }
        if (index >= 0) {
            combo.select(index);
        }
    }

    /**
     * The switch covers all four control types. PASSWORD returns the inner Text, so controlValue
     * can tell it apart from a multi-select Composite.
     */
    private Control createSettingControl(final RuntimeSecurityProfileCatalog.FieldDefinition field,
            final String value) {
        return switch (field.controlType()) {
        case TEXT -> createTextControl(value);
        case PASSWORD -> createPasswordControl(field, value);
        case SINGLE_SELECT -> createSingleSelectControl(field, value);
        case MULTI_SELECT -> createMultiSelectControl(field, value);
        };
    }

    private Text createTextControl(final String value) {
        final Text control = new Text(settingsComposite, SWT.BORDER);
        control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        control.setText(value);
        return control;
    }

    /**
     * Builds a text box and a Show toggle that starts hidden. The stored value goes only into
     * PasswordFieldState and never into the widget; a placeholder message signals that a value
     * exists.
     */
    private Text createPasswordControl(final RuntimeSecurityProfileCatalog.FieldDefinition field,
            final String storedValue) {
        final Composite container = new Composite(settingsComposite, SWT.NONE);
        final GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 6;
        container.setLayout(layout);
        container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Text control = new Text(container, SWT.BORDER | SWT.PASSWORD | SWT.SINGLE);
        control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        control.setEchoChar(PASSWORD_ECHO_CHAR);
        final Button showHide = new Button(container, SWT.TOGGLE);
        showHide.setText("Show"); //$NON-NLS-1$
        showHide.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        setControlVisible(showHide, false);
        final PasswordFieldState state = new PasswordFieldState(storedValue == null ? "" //$NON-NLS-1$
                : storedValue, control, showHide, PASSWORD_ECHO_CHAR);
        passwordFields.put(field.key(), state);
        if (state.hasStoredValue()) {
            control.setMessage(PASSWORD_PLACEHOLDER);
        }
        // Verify fires before the text changes, so the first real keystroke flips the field into
        // edited mode before Modify updates the toggle.
        control.addListener(SWT.Verify, event -> beginPasswordEdit(state, event));
        control.addListener(SWT.Modify, event -> updateShowHideButton(state));
        showHide.addListener(SWT.Selection, event -> togglePasswordVisibility(state));
        return control;
    }

    /**
     * Runs once per field. After the first change, controlValue returns the typed text, even if
     * the user later empties it, in place of the stored value.
     */
    private void beginPasswordEdit(final PasswordFieldState state, final Event event) {
        if (state.edited || !changesText(event)) {
            return;
        }
        state.edited = true;
        state.control.setMessage(""); //$NON-NLS-1$
    }

    /**
     * A deletion or replacement has start != end, and an insertion has non-empty text. A verify
     * event with start == end and no text changes nothing.
     */
    private boolean changesText(final Event event) {
        return event.start != event.end || event.text != null && !event.text.isEmpty();
    }

    /**
     * The toggle appears only for user-typed, non-empty text; otherwise it is reset to Show and
     * masking is restored, so an emptied field never stays unmasked.
     */
    private void updateShowHideButton(final PasswordFieldState state) {
        final boolean hasEditedValue = state.edited && !state.control.getText().isEmpty();
        if (!hasEditedValue) {
            state.showHide.setSelection(false);
            state.showHide.setText("Show"); //$NON-NLS-1$
            state.control.setEchoChar(state.maskCharacter);
        }
        setControlVisible(state.showHide, hasEditedValue);
        state.showHide.getParent().layout(true, true);
    }

    /**
     * Clicking when there is no typed text undoes the toggle's own selection change and hides it
     * again.
     */
    private void togglePasswordVisibility(final PasswordFieldState state) {
        if (!state.edited || state.control.getText().isEmpty()) {
            state.showHide.setSelection(false);
            updateShowHideButton(state);
            return;
        }
        final boolean show = state.showHide.getSelection();
        // An echo character of '\0' turns masking off in SWT.
        state.control.setEchoChar(show ? '\0' : state.maskCharacter);
        state.showHide.setText(show ? "Hide" //$NON-NLS-1$
                : "Show"); //$NON-NLS-1$
        state.control.setFocus();
    }

    /**
     * Setting exclude stops the hidden button from keeping its grid cell, so the text box uses the
     * full width.
     */
    private void setControlVisible(final Control control, final boolean visible) {
        control.setVisible(visible);
        final Object layoutData = control.getLayoutData();
        if (layoutData instanceof GridData data) {
            data.exclude = !visible;
        }
    }

    /**
     * A value that is not among allowedValues, including a blank default, ends up selecting the
     * first option.
     */
    private Combo createSingleSelectControl(final RuntimeSecurityProfileCatalog.FieldDefinition field,
            final String value) {
        final Combo control = new Combo(settingsComposite, SWT.READ_ONLY);
        control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        control.setItems(field.allowedValues().toArray(new String[0]));
        select(control, field.allowedValues(), value);
        return control;
    }

    private Composite createMultiSelectControl(final RuntimeSecurityProfileCatalog.FieldDefinition field,
            final String value) {
        final Composite control = new Composite(settingsComposite, SWT.NONE);
        // Columns grow with the options up to three. For example, 2 options give 2 columns, 5 give
        // 3, and 0 still give 1 so the layout stays valid.
        final int columnCount = Math.min(MULTI_SELECT_COLUMNS,
                Math.max(1, field.allowedValues().size()));
        final GridLayout layout = new GridLayout(columnCount, true);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 12;
        layout.verticalSpacing = 2;
        control.setLayout(layout);
        control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Set<String> selected = selections(value);
        for (final String option : field.allowedValues()) {
            final Button item = new Button(control, SWT.CHECK);
            item.setText(option);
            item.setSelection(selected.contains(option));
            item.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
        return control;
    }

    /**
     * A non-blank stored value wins and is trimmed, except for passwords, which keep surrounding
     * spaces. Otherwise the catalog default for the current type, provider and key is used.
     */
    private String initialValue(final Map<String, String> values,
            final RuntimeSecurityProfileCatalog.FieldDefinition field) {
        final String value = values.get(field.key());
        if (value != null && !value.isBlank()) {
            return field.controlType() == RuntimeSecurityProfileCatalog.FieldControlType.PASSWORD ? value
                    : value.trim();
        }
        return RuntimeSecurityProfileCatalog.defaultValue(selectedType(), selectedProvider(),
                field.key());
    }

    /**
     * Combo is tested before Composite because SWT's Combo is a Composite subclass. An unedited
     * password returns the stored value, and only passwords skip trimming.
     */
    private String controlValue(final Control control,
            final RuntimeSecurityProfileCatalog.FieldDefinition field) {
        if (control instanceof final Text text) {
            if (field.controlType() == RuntimeSecurityProfileCatalog.FieldControlType.PASSWORD) {
                final PasswordFieldState state = passwordFields.get(field.key());
                return state == null || state.edited ? text.getText() : state.originalStoredValue;
            }
            return text.getText().trim();
        }
        if (control instanceof final Combo combo) {
            return combo.getText().trim();
        }
        if (control instanceof final Composite composite) {
            final List<String> selected = new ArrayList<>();
            for (final Control child : composite.getChildren()) {
                if (child instanceof final Button button && button.getSelection()) {
                    selected.add(button.getText());
                }
            }
            // Checked options are joined with bare commas in display order, for example "a,c".
            // This is the same format that selections splits again on the next edit.
            return String.join(",", selected); //$NON-NLS-1$
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Splits on runs of commas and whitespace, drops empty pieces and keeps first-seen order
     * without duplicates. For example, ",a  b,,a" gives [a, b].
     */
    private Set<String> selections(final String value) {
        final Set<String> result = new LinkedHashSet<>();
        for (final String selection : value.split("[,\\s]+")) { //$NON-NLS-1$
            if (!selection.isBlank()) {
                result.add(selection.trim());
            }
        }
        return result;
    }

    private String safe(final String value) {
        return value == null ? "" : value; //$NON-NLS-1$
    }

    private Label createFieldLabel(final Composite parent, final String text) {
        final Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        return label;
    }

    private String requiredLabel(final String label) {
        return label + REQUIRED_MARKER;
    }

    /**
     * Skipped until the shell is visible, so rebuilds during initial creation leave sizing to the
     * normal dialog open.
     */
    private void resizeDialogToFitSettings() {
        final Shell shell = getShell();
        if (shell == null || shell.isDisposed() || !shell.isVisible()) {
            return;
        }
        final Point preferred = getInitialSize();
        final Point current = shell.getSize();
        final Rectangle clientArea = shell.getMonitor().getClientArea();
        final int maximumWidth = Math.max(1, clientArea.width - MONITOR_MARGIN * 2);
        // Keeps the user's current width within limits. For example, on a 1920-wide monitor a
        // 500-pixel shell becomes 640, and the width is capped at 1920 - 64 = 1856.
        final int targetWidth = Math.min(Math.max(MINIMUM_DIALOG_WIDTH, current.x), maximumWidth);
        final int targetHeight = preferred.y;
        final Point location = shell.getLocation();
        // Pulls the shell back onto the monitor. With clientArea.x 0, width 1920 and targetWidth
        // 640, an x of 1500 becomes min(1500, 1280) = 1280.
        final int targetX = Math.max(clientArea.x,
                Math.min(location.x, clientArea.x + clientArea.width - targetWidth));
        final int targetY = Math.max(clientArea.y,
                Math.min(location.y, clientArea.y + clientArea.height - targetHeight));
        shell.setBounds(targetX, targetY, targetWidth, targetHeight);
    }

    @Override
    protected Point getInitialSize() {
        final Point preferred = super.getInitialSize();
        final Rectangle clientArea = getShell().getMonitor().getClientArea();
        final int maximumWidth = Math.max(1, clientArea.width - MONITOR_MARGIN * 2);
        final int maximumHeight = Math.max(1, clientArea.height - MONITOR_MARGIN * 2);
        return new Point(Math.min(Math.max(MINIMUM_DIALOG_WIDTH, preferred.x), maximumWidth),
                Math.min(Math.max(MINIMUM_DIALOG_HEIGHT, preferred.y), maximumHeight));
    }

    /**
     * Per password field: the stored value, its widgets, the mask character and whether the user
     * has started typing. A rebuild replaces the state, so edited resets only then.
     */
    private static final class PasswordFieldState {

        private final String originalStoredValue;

        private final Text control;

        private final Button showHide;

        private final char maskCharacter;

        private boolean edited;

        private PasswordFieldState(final String originalStoredValue, final Text control, final Button showHide,
                final char maskCharacter) {
            this.originalStoredValue = originalStoredValue;
            this.control = control;
            this.showHide = showHide;
            this.maskCharacter = maskCharacter;
        }

        /**
         * Only a non-blank stored value triggers the placeholder; a blank one leaves the field
         * plainly empty.
         */
        private boolean hasStoredValue() {
            return originalStoredValue != null && !originalStoredValue.isBlank();
        }
    }
}
