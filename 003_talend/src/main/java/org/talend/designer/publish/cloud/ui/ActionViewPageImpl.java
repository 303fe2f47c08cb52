/*
 * Builds an Eclipse page for editing how a process is published as a cloud action: its display
 * name, its Markdown description, a metainfo table, a parameters table and an icon. Two horizontal
 * tabs switch between two stacked composites that share one FormData. Only one of the two is
 * visible at a time. Title and image edits go through the shared CommandExecutor, while
 * description edits are written straight to the process. createControl builds the widgets, then
 * initView loads the current values and schedules a background Job for the latest published
 * version, and only then does initListeners attach the modify listeners, so loading values does
 * not issue commands. Once the Job's result reaches the UI thread, an OSGi event handler is
 * registered so later cloud-version events can refresh the version label; the disposed flag stops
 * all of these late UI updates after the page is closed.
 */
package org.talend.designer.publish.cloud.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;

import org.apache.xmlbeans.impl.common.IOUtil;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.Page;
import org.eclipse.wst.wsdl.ui.internal.InternalWSDLMultiPageEditor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventConstants;
import org.osgi.service.event.EventHandler;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Property;
import org.talend.core.repository.CoreRepositoryPlugin;
import org.talend.core.ui.properties.tab.HorizontalTabFactory;
import org.talend.core.ui.properties.tab.TalendPropertyTabDescriptor;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.designer.publish.cloud.ui.command.CommandExecutor;
import org.talend.designer.publish.cloud.ui.command.UpdateActionTitleCommand;
import org.talend.designer.publish.cloud.ui.command.UpdateMetadataImageCommand;
import org.talend.designer.publish.cloud.ui.metadata.ApplicationLabelProvider;
import org.talend.designer.publish.cloud.ui.metadata.IApplicationListener;
import org.talend.designer.publish.cloud.ui.metadata.MetadataTable;
import org.talend.designer.publish.cloud.ui.metadata.ParametersTable;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.ipaas.model.metadata.action.Application;
import org.talend.ipaas.model.metadata.action.Categorization;
import org.talend.ipaas.services.inventory.client.InventoryClient;

public class ActionViewPageImpl extends Page implements IApplicationListener {

    /**
     * Classpath prefix for application icons: an icon id of "foo" is looked up as "/icons/foo.png"
     * by updateIcon.
     */
    private static final String ICON_CLASSPATH = "/icons/"; //$NON-NLS-1$

    /**
     * Side in pixels of the square every shown image is scaled to, and of the grid cell that holds
     * the icon preview.
     */
    private static final int ICON_SIZE = 48;

    private IProcess2 process;

    private CommandExecutor commandExecutor;

    private Composite composite;

    private Label versionLabel;

    private MetadataTable tableActionProperties;

    private ParametersTable tableParameters;

    private Button iconButton;

    /**
     * Applications already offered in the icon combo; applicationAdded uses it to ignore an
     * application it has already added.
     */
    private Collection<Application> icons = new HashSet<Application>();

    private ComboViewer iconCombo;

    private Label iconLabel;

    private Button customImageButton;

    private Button selectImageButton;

    /**
     * Raw bytes of the custom image picked through the file dialog; null means no custom image,
     * and refreshImage then clears the preview.
     */
    private byte[] image;

    private Text actionTitle;

    private Text description;

    private Composite mainComposite;

    private Composite parameters;

    private HorizontalTabFactory tabFactory;

    /**
     * Scheduled once by initView; its result is posted back to the UI thread and then triggers
     * registerVersionListener.
     */
    final Job versionJob;

    /**
     * Stays true unless the first constructor sets it; it drives the enabled state of almost every
     * widget.
     */
    private boolean allowEdit = true;

    /**
     * Set by dispose and checked by every asyncExec runnable, because those run later on the UI
     * thread and may find the widgets gone.
     */
    private boolean disposed = false;

    /**
     * Holds the OSGi handler from registerVersionListener so dispose can unregister it.
     */
    private ServiceRegistration versionListenerRegistration;

    /**
     * Creates the page for a known process and executor; allowEdit decides whether the widgets
     * accept input.
     */
    public ActionViewPageImpl(IProcess2 process, CommandExecutor commandExecutor, final boolean allowEdit) {
        super();
        this.process = process;
        this.commandExecutor = commandExecutor;
        this.allowEdit = allowEdit;
        // The Job runs on a worker thread, so it only queries the inventory service and hands the
        // resulting text to the UI thread.
        versionJob = new Job("Get Last Cloud Version for " + process.getLabel()) {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                String latestVersion = null;
                boolean doEnable = false;
                try {
                    final InventoryClient client = PluginActivator.getInventoryClient();

                    // A missing client leaves latestVersion null, which then shows as "not
                    // published", the same as a process the service has never seen.
                    if (client != null) {
                        latestVersion = client.getLatestActionVersion(MetadataUtil.getId(process), MetadataUtil.getGroupId(process));
                    }

                    if (latestVersion != null) {
                        doEnable = true;
                    } else {
                        latestVersion = "not published";
                    }

                } catch (Exception e) {
                    // Any failure of the lookup shows "unknown", and the label stays disabled
                    // because doEnable is still false.
                    latestVersion = "unknown"; //$NON-NLS-1$
                }
                final String text = latestVersion;
                final boolean enabled = doEnable;
                // SWT widgets may only be touched on the display thread, so the label update is
                // queued there rather than done in the Job.
                Display.getDefault().asyncExec(new Runnable() {

                    @Override
                    public void run() {
                        if (!disposed) {
                            // The label is enabled only when a version was found and editing is
                            // allowed; for example, "not published" always shows as disabled.
                            versionLabel.setEnabled(enabled && allowEdit);
                            versionLabel.setText(text);
                            // Registering the listener here means it only starts after the first
                            // lookup has finished and only if the page is still open.
                            registerVersionListener();
                        }
                    }
                });
                // Returns OK even after a failure, since the outcome is already shown in the label
                // text.
                return Status.OK_STATUS;

            }
        };
    }

    /**
     * Derives the process and command executor from an editor; allowEdit keeps its default of true
     * here.
     */
    public ActionViewPageImpl(Object editorObj) {
        super();
        if (editorObj instanceof AbstractMultiPageTalendEditor) {
            AbstractMultiPageTalendEditor editor = (AbstractMultiPageTalendEditor) editorObj;
            process = editor.getProcess();
            commandExecutor = new CommandExecutor(editor.getTalendEditor().getCommandStack());
        } else if (editorObj instanceof InternalWSDLMultiPageEditor && editorObj.getClass().getName().endsWith("LocalWSDLEditor")) {
            try {
                Method getServiceItemMethod = editorObj.getClass().getMethod("getServiceItem");
                Object serviceItem = getServiceItemMethod.invoke(editorObj);
                Method getPropertyMethod = serviceItem.getClass().getMethod("getProperty");
                Object propertyItem = getPropertyMethod.invoke(serviceItem);
                Method getCommandStackMethod = editorObj.getClass().getMethod("getCommandStack");
                Object commandStack = getCommandStackMethod.invoke(editorObj);
                // Wraps the service item's Property in a new designer Process so the rest of the
                // page can treat it like a job process.
                process = new org.talend.designer.core.ui.editor.process.Process((Property) propertyItem);
                commandExecutor = new CommandExecutor((CommandStack) commandStack);
            } catch (Exception e) {
                // Any reflection failure, such as a missing method or a failing call, aborts
                // construction as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        // Same version lookup as in the first constructor; the label here is not also gated by
        // allowEdit, which is always true for this constructor.
        versionJob = new Job("Get Last Cloud Version for " + process.getLabel()) {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                String latestVersion = null;
                boolean doEnable = false;
                try {
                    final InventoryClient client = PluginActivator.getInventoryClient();

                    if (client != null) {
                        latestVersion = client.getLatestActionVersion(MetadataUtil.getId(process), MetadataUtil.getGroupId(process));
                    }

                    if (latestVersion != null) {
                        doEnable = true;
                    } else {
                        latestVersion = "not published";
                    }

                } catch (Exception e) {
                    latestVersion = "unknown"; //$NON-NLS-1$
                }
                final String text = latestVersion;
                final boolean enabled = doEnable;
                Display.getDefault().asyncExec(new Runnable() {

                    @Override
                    public void run() {
                        if (!disposed) {
                            versionLabel.setEnabled(enabled);
                            versionLabel.setText(text);
                            registerVersionListener();
                        }
                    }
                });
                return Status.OK_STATUS;

            }
        };
    }

    /**
     * Builds the widget tree; initView and initListeners must run after every widget exists,
     * because both read and attach to the fields set here.
     */
    @Override
    public void createControl(Composite parent) {

        final FormToolkit toolkit = new FormToolkit(parent.getDisplay());

        composite = toolkit.createComposite(parent, SWT.NONE);
        composite.setLayout(new FillLayout());

        tabFactory = new HorizontalTabFactory();
        tabFactory.initComposite(composite, false);

        tabFactory.getTabComposite().layout();

        mainComposite = toolkit.createComposite(tabFactory.getTabComposite());
        mainComposite.setLayout(new GridLayout(2, true));

        // Attaches all four edges to the tab composite so the content fills it; the same FormData
        // is reused for the parameters composite, so both panes occupy the same area.
        final FormData formData = new FormData();
        formData.left = new FormAttachment(0, 0);
        formData.right = new FormAttachment(100, 0);
        formData.top = new FormAttachment(0, 0);
        formData.bottom = new FormAttachment(100, 0);

        mainComposite.setLayoutData(formData);
        // Disabling the parent composite blocks input to all of its children; the children are
        // also disabled one by one so that they look disabled too.
        mainComposite.setEnabled(allowEdit);

        // Tab order matters: index 0 is MAIN, which is selected at the end of this method.
        tabFactory.setInput(Arrays.asList(new TalendPropertyTabDescriptor[] {
                new TalendPropertyTabDescriptor(EComponentCategory.MAIN),
                new TalendPropertyTabDescriptor(EComponentCategory.PARAMETERS) }));

        // Uses the custom image bytes as the tab title image if any are held; otherwise the title
        // starts without an image, and initView may set one from the stored icon.
        if (image != null) {
            tabFactory.setTitle(process.getLabel(), new Image(tabFactory.getTabComposite().getDisplay(), new ByteArrayInputStream(
                    image)));
        } else {
            tabFactory.setTitle(process.getLabel(), null);
        }

        tabFactory.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                TalendPropertyTabDescriptor descriptor = (TalendPropertyTabDescriptor) selection.getFirstElement();
                // A null first element means an empty selection, so the visible pane is left
                // unchanged.
                if (descriptor != null) {

                    if (descriptor.getCategory().equals(EComponentCategory.MAIN)) {
                        mainComposite.setVisible(true);
                        parameters.setVisible(false);
                    } else if (descriptor.getCategory().equals(EComponentCategory.PARAMETERS)) {
                        mainComposite.setVisible(false);
                        parameters.setVisible(true);
                    }
                }
            }
        });

        // Row 1 of the two-column main grid holds the display name on the left and the version on
        // the right.
        final Composite titleComposite = toolkit.createComposite(mainComposite);
        titleComposite.setEnabled(allowEdit);
        titleComposite.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
        titleComposite.setLayout(new GridLayout(2, false));
        Label titleLabel = toolkit.createLabel(titleComposite, "Display name"); //$NON-NLS-1$
        titleLabel.setEnabled(allowEdit);
        actionTitle = toolkit.createText(titleComposite, null, SWT.BORDER);
        actionTitle.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
        actionTitle.setEnabled(allowEdit);

        Composite versionComposite = toolkit.createComposite(mainComposite);
        versionComposite.setEnabled(allowEdit);
        versionComposite.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
        versionComposite.setLayout(new GridLayout(2, false));
        Label versionTitleLabel = toolkit.createLabel(versionComposite, "Version"); //$NON-NLS-1$
        versionTitleLabel.setEnabled(allowEdit);
        // Starts empty; initView sets "Retrieving..." and the version Job replaces that text
        // later.
        versionLabel = toolkit.createLabel(versionComposite, null);
        versionLabel.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
        versionLabel.setEnabled(allowEdit);

        Composite descComposite = toolkit.createComposite(mainComposite);
        Label descLabel = toolkit.createLabel(descComposite, "Description (Use Markdown)"); //$NON-NLS-1$
        descLabel.setEnabled(allowEdit);
        descComposite.setLayout(new GridLayout(1, true));
        // Spans both columns and grabs the extra vertical space, so the description takes a full
        // row below the name and version.
        descComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
        description = toolkit.createText(descComposite, null, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FLAT);
        description.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        description.setEnabled(allowEdit);

        // These two sections fill the next grid row: the metainfo table on the left and the icon
        // section on the right.
        createActionPropertiesTable(toolkit, mainComposite);
        createIconSection(toolkit, mainComposite);

        parameters = toolkit.createComposite(tabFactory.getTabComposite());
        parameters.setLayout(new GridLayout());

        parameters.setLayoutData(formData);
        createParametersTable();
        // Hidden explicitly so the starting state matches the MAIN tab selected on the next line.
        parameters.setVisible(false);
        tabFactory.setSelection(new StructuredSelection(tabFactory.getInput().get(0)));

        initView();
        initListeners();
    }

    @Override
    public Control getControl() {
        return composite;
    }

    @Override
    public void setFocus() {
        composite.setFocus();
    }

    @Override
    public boolean applicationAdded(Application application) {
        if (icons.add(application)) {
            iconCombo.add(application);
            iconCombo.getCombo().setEnabled(iconButton.getSelection());
            return true;
        }
        return false;
    }

    @Override
    public void applicationRemoved(Application application) {
        icons.remove(application);
        iconCombo.remove(application);
        iconCombo.getCombo().setEnabled(iconButton.getSelection() && iconCombo.getCombo().getItemCount() > 0);
    }

    @Override
    public void dispose() {
        disposed = true;
        if (versionListenerRegistration != null) {
            versionListenerRegistration.unregister();
            versionListenerRegistration = null;
        }
        this.tableParameters.dispose();
        if (versionJob.getState() == Job.RUNNING) {
            versionJob.cancel();
        }
        super.dispose();
    }

    private void createActionPropertiesTable(FormToolkit toolkit, Composite composite) {

        Composite container = toolkit.createComposite(composite);
        container.setEnabled(allowEdit);
        container.setLayout(new GridLayout(1, true));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Label metaInfoLabel = toolkit.createLabel(container, "Metainfo"); //$NON-NLS-1$
        metaInfoLabel.setEnabled(allowEdit);

        Composite metaInfogroup = toolkit.createComposite(container);
        metaInfogroup.setEnabled(allowEdit);
        GridLayout metaInfoLayout = new GridLayout(1, false);
        metaInfoLayout.marginHeight = 0;
        metaInfoLayout.marginWidth = 0;
        metaInfogroup.setLayout(metaInfoLayout);
        metaInfogroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // This page is passed as the third argument; the page implements IApplicationListener.
        tableActionProperties = new MetadataTable(metaInfogroup, commandExecutor, this);
        tableActionProperties.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tableActionProperties.getTable().setEnabled(allowEdit);

        ToolBar toolBar = new ToolBar(metaInfogroup, SWT.FLAT | SWT.HORIZONTAL);
        toolBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        toolkit.adapt(toolBar);

        ToolItem addButton = new ToolItem(toolBar, SWT.PUSH);
        addButton.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ADD));
        addButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                tableActionProperties.add();
            }
        });
        addButton.setEnabled(allowEdit);
        ToolItem removeButton = new ToolItem(toolBar, SWT.PUSH);
        removeButton.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE));
        removeButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                tableActionProperties.remove();
            }
        });
        removeButton.setEnabled(allowEdit);

    }

    /**
     * The three-column grid is laid out like this: row 1 holds the "From Application" radio, the
     * application combo and the 48x48 preview, which spans two rows; row 2 holds the "Custom Icon"
     * radio and the "…" button.
     */
    private void createIconSection(FormToolkit toolkit, Composite composite) {

        Composite container = toolkit.createComposite(composite);
        container.setEnabled(allowEdit);
        container.setLayout(new GridLayout(1, true));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Label iconTitleLabel = toolkit.createLabel(container, "Icon");
        iconTitleLabel.setEnabled(allowEdit);

        Composite group = toolkit.createComposite(container);
        group.setEnabled(allowEdit);
        group.setLayout(new GridLayout(3, false));
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        iconButton = toolkit.createButton(group, "From Application", SWT.RADIO);
        iconButton.setEnabled(allowEdit);
        // SWT sends a selection event to a radio button when it is deselected as well, so picking
        // "Custom Icon" also runs this listener, with getSelection() false; this is how custom
        // mode is entered, since customImageButton has no listener of its own.
        iconButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                updateImageState(iconButton.getSelection());
                refreshImage();
            }
        });
        // Starts empty; applicationAdded fills it one Application at a time, and the
        // ApplicationLabelProvider renders each entry.
        iconCombo = new ComboViewer(group);
        iconCombo.setLabelProvider(new ApplicationLabelProvider());
        iconCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        iconCombo.getCombo().setEnabled(allowEdit);

        iconLabel = toolkit.createLabel(group, null, SWT.BORDER);
        GridData iconGridData = new GridData(ICON_SIZE, ICON_SIZE);
        iconGridData.verticalSpan = 2;
        iconLabel.setLayoutData(iconGridData);
        iconLabel.setEnabled(allowEdit);
        customImageButton = toolkit.createButton(group, "Custom Icon", SWT.RADIO);
        customImageButton.setEnabled(allowEdit);

        selectImageButton = toolkit.createButton(group, "\u2026", SWT.PUSH);
        selectImageButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                FileDialog dial = new FileDialog(selectImageButton.getShell(), SWT.OPEN);
                dial.setFilterExtensions(new String[] { "*.*" }); //$NON-NLS-1$
                String fileName = dial.open();
                if (fileName != null) { // null when the dialog is cancelled
                    InputStream is;
                    try {
                        is = new FileInputStream(fileName);
                        try {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            IOUtil.copyCompletely(is, baos);
                            byte[] bytes = baos.toByteArray();
                            // The preview is decoded first, so a file SWT cannot read as an image
                            // throws SWTException before the bytes are stored or written to the
                            // metadata.
                            updateImage(new ByteArrayInputStream(bytes));
                            image = bytes;
                            setImageToMetadata();
                        } finally {
                            is.close();
                        }
                    } catch (IOException | SWTException e) {
                        ExceptionHandler.process(e);
                    }
                }
            }
        });

    }

    private void createParametersTable() {
        tableParameters = new ParametersTable(parameters, commandExecutor);
        tableParameters.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tableParameters.getTable().setEnabled(allowEdit);

    }

    /**
     * Loads the process values into the widgets that are already built; it runs before
     * initListeners, so setting the title and description here issues no commands.
     */
    private void initView() {

        actionTitle.setText(MetadataUtil.getActionTitle(process));

        // The label is disabled with a placeholder until the version Job posts its result.
        versionLabel.setEnabled(false);
        versionLabel.setText("Retrieving...");
        versionJob.schedule();

        // description
        if (process.getDescription() != null) {
            description.setText(process.getDescription());
        }

        tableActionProperties.setInput(process);
        tableParameters.setInput(process);

        boolean useIcon = true; // custom image disabled
        String iconName = MetadataUtil.getIcon(process);
        // A process with no stored icon leaves the combo unselected and the preview empty.
        if (iconName != null) {
            iconCombo.setSelection(new StructuredSelection(Categorization.getInstance().getApplication(iconName)));
            updateIcon(iconName);
        }
        // Always starts in "From Application" mode, which enables the combo only if it already has
        // entries.
        updateImageState(useIcon);
    }

    private void initListeners() {

        actionTitle.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                // Each keystroke runs a separate UpdateActionTitleCommand through the executor,
                // carrying the full current text.
                commandExecutor.execute(new UpdateActionTitleCommand(process, actionTitle.getText()));
            }
        });

        description.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                // The description is written straight to the process on every change, without
                // going through the command executor.
                process.setDescription(description.getText());
            }
        });

        iconCombo.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // A new application choice is written to the metadata and previewed at once.
                refreshImage();
            }
        });

    }

    /**
     * Keeps the two radios mutually exclusive and enables only the controls of the chosen mode;
     * for example, useIcon=true with an empty combo leaves both the combo and the "…" button
     * disabled.
     */
    private void updateImageState(boolean useIcon) {
        iconButton.setSelection(useIcon);
        iconCombo.getCombo().setEnabled(useIcon && iconCombo.getCombo().getItemCount() > 0);
        customImageButton.setSelection(!useIcon);
        selectImageButton.setEnabled(!useIcon);
    }

    /**
     * A null id or a missing "/icons/<id>.png" resource clears both the preview and the tab title
     * image instead of failing.
     */
    private void updateIcon(String icon) {
        InputStream is = icon != null ? getClass().getResourceAsStream(ICON_CLASSPATH + icon + ".png") : null; //$NON-NLS-1$
        if (is != null) {
            updateImage(is);
        } else {
            iconLabel.setImage(null);
            tabFactory.setTitleImage(null);
        }
    }

    /**
     * Decodes the stream and stretches it to 48x48 without keeping the aspect ratio, then shows
     * the same Image in the preview label and as the tab title image.
     */
    private void updateImage(InputStream is) {
        ImageData imageData = new ImageData(is);
        imageData = imageData.scaledTo(ICON_SIZE, ICON_SIZE);
        Image iconImage = new Image(getControl().getDisplay(), imageData);
        iconLabel.setImage(iconImage);
        tabFactory.setTitleImage(iconImage);
    }

    /**
     * Reflects the current mode: application mode stores the selected application's id, or null if
     * none is selected, and custom mode stores the held bytes.
     */
    private void refreshImage() {
        if (iconButton.getSelection()) {
            String icon = null;
            if (!iconCombo.getSelection().isEmpty()) {
                icon = ((Application) ((IStructuredSelection) iconCombo.getSelection()).getFirstElement()).getId();
            }
            // Metadata is updated before the preview, so a missing icon resource still records the
            // chosen id.
            setIconToMetadata(icon);
            updateIcon(icon);
        } else {
            setImageToMetadata();
            if (image != null) {
                updateImage(new ByteArrayInputStream(image));
            } else {
                iconLabel.setImage(null);
                tabFactory.setTitleImage(null);
            }
        }
    }

    /**
     * Passes a null image, so choosing an application icon records only the icon id.
     */
    private void setIconToMetadata(String icon) {
        commandExecutor.execute(new UpdateMetadataImageCommand(process, icon, null));
    }

    /**
     * Passes a null icon, so a custom image records only the bytes, which may themselves be null.
     */
    private void setImageToMetadata() {
        commandExecutor.execute(new UpdateMetadataImageCommand(process, null, image));
    }

    /**
     * Registers an OSGi EventHandler that refreshes the version label when a cloud-version event
     * names this process's label.
     */
    private void registerVersionListener() {

        BundleContext bundleContext = CoreRepositoryPlugin.getDefault().getBundle().getBundleContext();

        EventHandler ha = new EventHandler() {

            @Override
            public void handleEvent(final Event event) {
                // The registration filter below matches every topic under
                // "org/talend/repository/item/", so the handler ignores all topics except the
                // cloud one.
                String lockTopic = "org/talend/repository/item/cloud";
                if (lockTopic.equals(event.getTopic())) {
                    String latestVersion = null;
                    latestVersion = (String) event.getProperty("cloudVersion");
                    String name = (String) event.getProperty("cloudName");
                    // Events are matched to this page by comparing the event's cloudName with the
                    // process label.
                    if (name.equals(process.getLabel())) {
                        boolean doEnable = false;
                        if (latestVersion != null) {
                            doEnable = true;
                        } else {
                            // A cloud event without a version shows "not published" with the label
                            // disabled, the same as the initial lookup.
                            latestVersion = "not published";
                        }

                        final String text = latestVersion;
                        final boolean enabled = doEnable;
                        // Events may arrive off the UI thread, so the label update is queued on
                        // the display thread and skipped if the page is already disposed.
                        Display.getDefault().asyncExec(new Runnable() {

                            @Override
                            public void run() {
                                if (!disposed) {
                                    versionLabel.setEnabled(enabled && allowEdit);
                                    versionLabel.setText(text);
                                }
                            }
                        });
                    }
                }

            }
        };
        // OSGi service properties must be a Dictionary, so the single topic entry is copied into a
        // Hashtable.
        Dictionary<String, String> dictonary = new Hashtable<>(Collections.singletonMap(EventConstants.EVENT_TOPIC,
                "org/talend/repository/item/*"));
        // Registered under the EventHandler interface name; the returned registration is kept so
        // dispose can unregister it.
        versionListenerRegistration = bundleContext.registerService(EventHandler.class.getName(), ha, dictonary);
    }

}
