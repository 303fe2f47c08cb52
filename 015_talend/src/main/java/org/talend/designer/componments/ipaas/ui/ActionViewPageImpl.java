/*
 * Builds the page that edits one process's cloud action metadata: display name, Markdown
 * description, meta-info table, parameters table, and an icon that comes either from an
 * application or from a custom image file. The constructor resolves the process and a
 * CommandExecutor on the editor's command stack, and prepares a background job that asks the
 * inventory client for the latest published version. createControl lays out two tabs, MAIN and
 * PARAMETERS, that share one area and are switched by visibility. It then calls initView, which
 * fills the widgets from the process, and only after that calls initListeners, so filling the
 * widgets does not fire edit commands. Icon changes are written back through
 * UpdateMetadataImageCommand, which carries either an icon id or image bytes.
 */
package org.talend.designer.componments.ipaas.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import org.apache.xmlbeans.impl.common.IOUtil;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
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
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.PluginChecker;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.IProcess2;
import org.talend.core.ui.properties.tab.HorizontalTabFactory;
import org.talend.core.ui.properties.tab.TalendPropertyTabDescriptor;
import org.talend.designer.componments.ipaas.ui.command.UpdateMetadataImageCommand;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.designer.publish.cloud.ui.command.CommandExecutor;
import org.talend.designer.publish.cloud.ui.command.UpdateActionTitleCommand;
import org.talend.designer.publish.cloud.ui.metadata.ApplicationLabelProvider;
import org.talend.designer.publish.cloud.ui.metadata.IApplicationListener;
import org.talend.designer.publish.cloud.ui.metadata.MetadataTable;
import org.talend.designer.publish.cloud.ui.metadata.ParametersTable;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.ipaas.model.metadata.action.Application;
import org.talend.ipaas.model.metadata.action.Categorization;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.services.action.ServiceEditorInput;
import org.talend.repository.services.model.services.ServiceItem;
import org.talend.repository.services.utils.LocalWSDLEditor;

public class ActionViewPageImpl extends Page implements IApplicationListener {

	/**
	 * Process being edited; for a WSDL editor it is built from the service item's property rather
	 * than taken from an editor.
	 */
	private IProcess2 process;

	/**
	 * Runs title, icon and image changes as commands on the owning editor's command stack.
	 */
	private CommandExecutor commandExecutor;

	private static final String ICON_CLASSPATH = "/icons/";

	private Composite composite;

	private Label versionLabel;

	private MetadataTable tableActionProperties;

	private ParametersTable tableParameters;

	private Button iconButton;

	/**
	 * Applications already added to iconCombo; the set makes applicationAdded ignore repeats.
	 */
	private Collection<Application> icons = new HashSet<Application>();

	private ComboViewer iconCombo;

	private Label iconLabel;

	private Button customImageButton;

	private Button selectImageButton;

	/**
	 * Side length in pixels of the icon label cell; every displayed icon is scaled to 48x48.
	 */
	private static final int ICON_SIZE = 48;

	/**
	 * Bytes of the custom image, or null when there is none; set by the file dialog or loaded from
	 * the process metadata in initView.
	 */
	private byte[] image;

	private Text actionTitle;

	private Text description;

	private Composite mainComposite;

	private Composite parameters;

	private HorizontalTabFactory tabFactory;
	
	/**
	 * Looks up the latest cloud version in the background; created in the constructor, scheduled
	 * by initView, and cancelled by dispose if still pending.
	 */
	final Job versionJob;
	
	/**
	 * editorObj must be an AbstractMultiPageTalendEditor or a LocalWSDLEditor; any other type
	 * fails the cast in the else branch.
	 */
	public ActionViewPageImpl(Object editorObj) {
		if (editorObj instanceof AbstractMultiPageTalendEditor) {
			AbstractMultiPageTalendEditor editor = (AbstractMultiPageTalendEditor) editorObj;
			this.process = (IProcess2) editor.getProcess();
			commandExecutor = new CommandExecutor(editor.getTalendEditor().getCommandStack());
		} else {
			LocalWSDLEditor editor = (LocalWSDLEditor) editorObj;
			if (editor.getEditorInput() instanceof ServiceEditorInput) {
				// A process is built from the service item's property only when the input is a
				// ServiceEditorInput; ActionView gives this page no other WSDL editor input.
				this.process = new org.talend.designer.core.ui.editor.process.Process(editor.getServiceItem().getProperty());
			}
			commandExecutor = new CommandExecutor(editor.getCommandStack());
		}

		// The job name reads process.getLabel(), so the process must already be resolved at this
		// point.
		versionJob = new Job("Get Last Cloud Version for " + process.getLabel()) {
			protected IStatus run(final IProgressMonitor monitor) {
				String latestVersion = null;
				boolean doEnable = false;
				try {
					// With a null client the version stays null and the label reads "not
					// published", disabled; any exception gives "unknown", also disabled; a
					// version that is found is shown enabled.
					InventoryClient client = PluginActivator.getInventoryClient();
					if (client != null) {
						latestVersion = client.getLatestActionVersion(MetadataUtil.getId(process),
								MetadataUtil.getGroupId(process));
					}
					if (latestVersion != null) {
						doEnable = true;
					} else {
						latestVersion = "not published";
					}
				} catch (Exception e) {
					latestVersion = "unknown";
				}
				final String text = latestVersion;
				final boolean enabled = doEnable;
				// The job runs off the UI thread, so the label is updated through asyncExec; the
				// disposal check covers a page closed before the lookup finished.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// Update UI elements here
						if (versionLabel == null || versionLabel.isDisposed()) {
							return;
						}
						versionLabel.setEnabled(enabled);
						versionLabel.setText(text);
					}
				});
				return Status.OK_STATUS;
			}
		};
	}

	/**
	 * The root composite holds the tab factory; mainComposite and parameters both sit in the tab
	 * composite with the same FormData, and only one of them is visible at a time.
	 */
	public void createControl(Composite parent) {

		FormToolkit toolkit = new FormToolkit(parent.getDisplay());

		composite = toolkit.createComposite(parent, SWT.NONE);
		composite.setLayout(new FillLayout());

		tabFactory = new HorizontalTabFactory();
		tabFactory.initComposite(composite, false);
		tabFactory.getTabComposite().layout();

		mainComposite = toolkit.createComposite(tabFactory.getTabComposite());
		mainComposite.setLayout(new GridLayout(2, true));
		// Attached at 0% and 100% on all four sides so the composite fills the tab area; the same
		// object is reused for the parameters composite.
		FormData formData = new FormData();
		formData.left = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, 0);
		formData.top = new FormAttachment(0, 0);
		formData.bottom = new FormAttachment(100, 0);
		mainComposite.setLayoutData(formData);

		// Add categories to tab descriptors
		tabFactory.setInput(Arrays.asList(new TalendPropertyTabDescriptor(EComponentCategory.MAIN),
				new TalendPropertyTabDescriptor(EComponentCategory.PARAMETERS)));

		// Tab title, with the custom image if one is set
		if (image != null) {
			tabFactory.setTitle(process.getLabel(),
					new Image(tabFactory.getTabComposite().getDisplay(), new ByteArrayInputStream(image)));
		} else {
			tabFactory.setTitle(process.getLabel(), null);
		}

		// Dereferences parameters, which is created further down, so the listener must not fire
		// before that assignment.
		tabFactory.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				TalendPropertyTabDescriptor descriptor = (TalendPropertyTabDescriptor) selection.getFirstElement();
				if (descriptor != null) {
					/*
					 * If there are two categories that must be dealt
					 * differently you can extend this part. You can
					 * also verify that the enum value
					 * EComponentCategory has changed from the last one
					 * and test the value to dealt with appropriately.
					 */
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

		// Action title
		Composite c = toolkit.createComposite(mainComposite);
		c.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		c.setLayout(new GridLayout(2, false));
		toolkit.createLabel(c, "Display name");
		actionTitle = toolkit.createText(c, null, SWT.BORDER);
		actionTitle.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// Version
		c = toolkit.createComposite(mainComposite);
		c.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		c.setLayout(new GridLayout(2, false));
		toolkit.createLabel(c, "Version");
		versionLabel = toolkit.createLabel(c, null);
		versionLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// Description
		Composite descComposite = toolkit.createComposite(mainComposite);
		toolkit.createLabel(descComposite, "Description (Use Markdown)");
		descComposite.setLayout(new GridLayout(1, true));
		descComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		description = toolkit.createText(descComposite, null, SWT.FLAT | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		description.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// User defined properties
		createActionPropertiesTable(toolkit, mainComposite);

		createIconSection(toolkit, mainComposite);

		// Parameters tab
		parameters = toolkit.createComposite(tabFactory.getTabComposite());
		GridLayout parametersLayout = new GridLayout();
		parameters.setLayout(parametersLayout);
		parameters.setLayoutData(formData);

		createParametersTable();

		parameters.setVisible(false);

		composite.setFocus();

		// Initialize selection to first tab
		tabFactory.setSelection(new StructuredSelection((tabFactory.getInput().get(0))));

		// Widgets are filled before listeners are attached, so the initial setText and
		// setSelection calls do not issue commands.
		initView();
		initListeners();
	}

	/**
	 * Returns the SWT control for this view.
	 * 
	 * <p>
	 * This is the control that is made visible in the workbench when this page is
	 * the currently selected one.
	 * </p>
	 * <p>
	 * The control is created by the method {@link #createControl}. This method is
	 * guaranteed to be called before this method is called.
	 * </p>
	 * 
	 * @return the SWT control
	 */
	public Control getControl() {
		return composite;
	}

	public void setFocus() {
		composite.setFocus();
	}

	/**
	 * Returns true only for an application not already listed; the combo stays enabled only while
	 * the application radio is selected.
	 */
	@Override
	public boolean applicationAdded(final Application application) {
		if (icons.add(application)) {
			iconCombo.add(application);
			iconCombo.getCombo().setEnabled(iconButton.getSelection());
			return true;
		}
		return false;
	}

	/**
	 * Disables the combo once it is empty, even when the application radio is selected.
	 */
	@Override
	public void applicationRemoved(final Application application) {
		icons.remove(application);
		iconCombo.remove(application);
		iconCombo.getCombo().setEnabled(iconButton.getSelection() && iconCombo.getCombo().getItemCount() > 0);
	}

	@Override
	public void dispose() {
		tableParameters.dispose();
		// A scheduled, waiting or running job is cancelled; a late label update is skipped once
		// the label is disposed.
		if(versionJob.getState() != Job.NONE) {
			versionJob.cancel();
		}
		super.dispose();
	}

	private void createActionPropertiesTable(FormToolkit toolkit, Composite composite) {
		Composite c = toolkit.createComposite(composite);
		c.setLayout(new GridLayout(1, true));
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		toolkit.createLabel(c, "Metainfo");
		Composite metaInfogroup = toolkit.createComposite(c);

		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		metaInfogroup.setLayout(gl);
		metaInfogroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The table receives this page as its IApplicationListener, so the applications it reports
		// fill iconCombo through applicationAdded and applicationRemoved.
		tableActionProperties = new MetadataTable(metaInfogroup, commandExecutor, this);
		tableActionProperties.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Add button
		ToolBar tb = new ToolBar(metaInfogroup, SWT.FLAT | SWT.HORIZONTAL);
		tb.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		toolkit.adapt(tb);

		ToolItem addButton = new ToolItem(tb, SWT.PUSH);
		addButton.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ADD));
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				tableActionProperties.add();
			}
		});

		ToolItem removeButton = new ToolItem(tb, SWT.PUSH);
		removeButton.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE));
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				tableActionProperties.remove();
			}
		});
	}

	private void createIconSection(FormToolkit toolkit, Composite composite) {
		Composite c = toolkit.createComposite(composite);
		c.setLayout(new GridLayout(1, true));
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		toolkit.createLabel(c, "Icon");

		// Container for image options
		Composite group = toolkit.createComposite(c);
		group.setLayout(new GridLayout(3, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// SWT radio buttons send a selection event on deselection as well, so choosing Custom Icon
		// also runs this listener with getSelection false and switches to image mode.
		iconButton = toolkit.createButton(group, "From Application", SWT.RADIO);
		iconButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateImageState(iconButton.getSelection());
				refreshImage();
			}
		});
		iconCombo = new ComboViewer(group);
		iconCombo.setLabelProvider(new ApplicationLabelProvider());
		iconCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		iconLabel = toolkit.createLabel(group, null, SWT.BORDER);
		// The label spans two rows so the preview sits beside both radio rows.
		GridData gd = new GridData(ICON_SIZE, ICON_SIZE);
		gd.verticalSpan = 2;
		iconLabel.setLayoutData(gd);

		customImageButton = toolkit.createButton(group, "Custom Icon", SWT.RADIO);
		selectImageButton = toolkit.createButton(group, "\u2026", SWT.PUSH);
		selectImageButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				FileDialog dial = new FileDialog(selectImageButton.getShell(), SWT.OPEN);
				dial.setFilterExtensions(new String[] { "*.*" });
				// Null when the dialog is cancelled, in which case nothing changes.
				String fileName = dial.open();
				if (fileName != null) {
					try (final InputStream is = new FileInputStream(fileName);) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						IOUtil.copyCompletely(is, baos);
						byte[] bytes = baos.toByteArray();
						// The bytes are decoded before they are stored, so a file SWT cannot read
						// throws SWTException and leaves image and the metadata unchanged.
						updateImage(new ByteArrayInputStream(bytes));
						image = bytes;
						setImageToMetadata();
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
	}

	private void initView() {

		// Fills the widgets from the process before any listener is attached.
		actionTitle.setText(MetadataUtil.getActionTitle(process));
		// The version info is not critical so we do a deferred load at the UI
		versionLabel.setEnabled(false);
		versionLabel.setText("Retrieving...");
		// The label shows "Retrieving..." and stays disabled until the job posts its result.
		versionJob.schedule();

		if (process.getDescription() != null) {
			description.setText(process.getDescription());
		}

		tableActionProperties.setInput((IProcess2) process);

		tableParameters.setInput((IProcess2) process);

		// Stays true unless a non-service item already has a stored custom image.
		boolean useIcon = true;
		String iconName = MetadataUtil.getIcon(process);
		// An icon id stored in the metadata takes precedence over every default below.
		if (iconName != null) {
			iconCombo.setSelection(new StructuredSelection(Categorization.getInstance().getApplication(iconName)));
			updateIcon(iconName);
		} else {
			// Defaults apply only when the ESB SE plugin is loaded; otherwise, with no stored
			// icon, nothing is preselected.
			if (PluginChecker.isESBSELoaded()) {
				// Get Global icon for ROUTE and SERVICE. If this icon exist, it
				// is the one by default.
				if (process.getProperty().getItem() instanceof ServiceItem) {
					// A default application is chosen only when the meta-info table has exactly
					// one row; with two rows nothing is preselected. refreshImage then writes the
					// chosen icon id to the metadata.
					if (tableActionProperties.getTable().getItemCount() == 1) {
						Application application = tableActionProperties.getFirstElementApp();
						if (application != null) {
							iconButton.setSelection(true);
							iconCombo.setSelection(new StructuredSelection(application));
							refreshImage();
						}
					}
				} else {
					// For routes and jobs, a stored custom image wins over an application default.
					image = MetadataUtil.getImage(process);
					if (image != null) {
						useIcon = false;
						updateImage(new ByteArrayInputStream(image));
					} else {
						if (tableActionProperties.getTable().getItemCount() == 1) {
							Application application = tableActionProperties.getFirstElementApp();
							if (application != null) {
								iconButton.setSelection(true);
								iconCombo.setSelection(new StructuredSelection(application));
								refreshImage();
							}
						}
					}
				}
			}

		}
		// Final radio state; for example, with a stored image the Custom Icon radio is on, the
		// file button is enabled and the combo is disabled.
		updateImageState(useIcon);

	}

	private void initListeners() {

		actionTitle.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Each text change runs its own UpdateActionTitleCommand.
				commandExecutor.execute(new UpdateActionTitleCommand(process, actionTitle.getText()));
			}
		});

		description.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Unlike the title, the description is set on the process directly, not through
				// the command executor.
				process.setDescription(description.getText());
			}
		});

		iconCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				refreshImage();
			}
		});
	}

	private void updateImageState(boolean useIcon) {
		iconButton.setSelection(useIcon);
		// The combo is usable only in icon mode and only when it has entries.
		iconCombo.getCombo().setEnabled(useIcon && iconCombo.getCombo().getItemCount() > 0);
		customImageButton.setSelection(!useIcon);
		selectImageButton.setEnabled(!useIcon);
	}

	private void updateIcon(final String icon) {
		// Icons are read from the classpath under /icons/ as the id plus ".png"; a null id or a
		// missing resource clears both the preview and the tab title image.
		InputStream is = icon != null ? getClass().getResourceAsStream(ICON_CLASSPATH + icon + ".png") : null;
		if (is != null) {
			updateImage(is);
		} else {
			iconLabel.setImage(null);
			tabFactory.setTitleImage(null);
		}
	}

	/**
	 * The stream is decoded, scaled to 48x48, and the same Image is used for both the preview
	 * label and the tab title.
	 */
	private void updateImage(final InputStream is) {
		ImageData imageData = new ImageData(is);
		imageData = imageData.scaledTo(ICON_SIZE, ICON_SIZE);
		Image iconImage = new Image(getControl().getDisplay(), imageData);
		iconLabel.setImage(iconImage);
		tabFactory.setTitleImage(iconImage);
	}

	private void refreshImage() {
		// use icon
		if (iconButton.getSelection()) {
			// get iconId
			String icon = null;
			if (!iconCombo.getSelection().isEmpty()) {
				icon = ((Application) ((IStructuredSelection) iconCombo.getSelection()).getFirstElement()).getId();
			}
			setIconToMetadata(icon);
			updateIcon(icon);
		} else {
			// use image
			setImageToMetadata();
			if (image != null) {
				updateImage(new ByteArrayInputStream(image));
			} else {
				iconLabel.setImage(null);
				tabFactory.setTitleImage(null);
			}
		}
	}

	private void setIconToMetadata(final String icon) {
		// The image argument is null, so the command records only the icon id.
		commandExecutor.execute(new UpdateMetadataImageCommand((IProcess2) process, icon, null));
	}

	private void setImageToMetadata() {
		// The icon argument is null, so the command records only the current image bytes, which
		// may themselves be null.
		commandExecutor.execute(new UpdateMetadataImageCommand((IProcess2) process, null, image));
	}

}
