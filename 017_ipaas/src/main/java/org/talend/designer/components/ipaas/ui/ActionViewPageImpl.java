/*
 * Builds an Eclipse page for editing a process's action metadata: display name, published version,
 * description, meta-info rows, icon, parameters, input/output schemas and whether data is
 * processed or propagated. Edits are mostly sent as commands through a CommandExecutor that wraps
 * the editor's command stack, and the page listens on that same stack so schemas refresh when node
 * containers are created or deleted. A background job fetches the latest published version and
 * hands the text back to the UI thread. The constructor must run first, then createControl, which
 * builds widgets, fills them in initView and only then attaches the editing listeners in
 * initListeners.
 */
package org.talend.designer.components.ipaas.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.xmlbeans.impl.common.IOUtil;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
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
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.ui.properties.tab.HorizontalTabFactory;
import org.talend.core.ui.properties.tab.TalendPropertyTabDescriptor;
import org.talend.designer.components.ipaas.PluginActivator;
import org.talend.designer.components.ipaas.ui.command.CommandExecutor;
import org.talend.designer.components.ipaas.ui.command.UpdateActionTitleCommand;
import org.talend.designer.components.ipaas.ui.command.UpdateMetadataImageCommand;
import org.talend.designer.components.ipaas.ui.command.UpdateMetadataPropagateCommand;
import org.talend.designer.components.ipaas.ui.metadata.ApplicationLabelProvider;
import org.talend.designer.components.ipaas.ui.metadata.IApplicationListener;
import org.talend.designer.components.ipaas.ui.metadata.MetadataTable;
import org.talend.designer.components.ipaas.ui.metadata.ParametersTable;
import org.talend.designer.components.ipaas.ui.metadata.SchemaTable;
import org.talend.designer.components.ipaas.util.ActionModelCreator;
import org.talend.designer.components.ipaas.util.MetadataUtil;
import org.talend.designer.core.ui.MultiPageTalendEditor;
import org.talend.ipaas.model.metadata.action.Application;
import org.talend.ipaas.model.metadata.action.Categorization;

public class ActionViewPageImpl extends Page implements IApplicationListener {
   private static final String ICON_CLASSPATH = "/icons/";

   /**
    * Side length in pixels both of the icon label and of every image scaled by updateImage.
    */
   private static final int ICON_SIZE = 48;

   /**
    * Width and height of the label that shows the process/propagate picture; these two images are
    * created once per class and shared by every page instance.
    */
   private static final int DATA_ICON_WIDTH = 100;

   private static final int DATA_ICON_HEIGHT = 60;

   private static final Image processDataImage = PluginActivator.getImageDescriptor("icons/process_data.png").createImage();

   private static final Image propagateDataImage = PluginActivator.getImageDescriptor("icons/propagate_data.png").createImage();

   private final IProcess2 process;

   private final CommandExecutor commandExecutor;

   private Composite composite;

   private Label versionLabel;

   private MetadataTable tableActionProperties;

   private ParametersTable tableParameters;

   private SchemaTable tableViewerInput;

   private SchemaTable tableViewerOutput;

   private Button iconButton;

   /**
    * Applications offered in the icon combo; the set is what lets applicationAdded spot
    * duplicates.
    */
   private Collection<Application> icons = new HashSet<Application>();

   private ComboViewer iconCombo;

   private Label iconLabel;

   private Label propagateIconLabel;

   private Button customImageButton;

   private Button selectImageButton;

   private Button processDataButton;

   private Button propagateDataButton;

   /**
    * Raw bytes of the custom icon, or null when no custom image is held; both initView and the
    * file picker set it, and setImageToMetadata writes it to the process.
    */
   private byte[] image;

   private Text actionTitle;

   private Text description;

   private Composite mainComposite;

   private Composite parameters;

   private Composite inputoutput;

   private HorizontalTabFactory tabFactory;

   /**
    * Fetches the latest published version; scheduled from initView and cancelled from dispose if
    * still running.
    */
   final Job versionJob;

   /**
    * Only post-change events are handled, so checkCommand sees the process after a command has
    * changed it. In GEF these are fired after execute, undo and redo alike, so undoing a node
    * deletion also refreshes the schemas.
    */
   private final CommandStackEventListener csl = new CommandStackEventListener() {

      public void stackChanged(final CommandStackEvent cse) {
         if (cse.isPostChangeEvent())
            checkCommand(cse.getCommand());
      }
   };

   public ActionViewPageImpl(final MultiPageTalendEditor editor) {
      super();
      this.process = editor.getProcess();
      // The executor and this page's listener share the editor's command stack, so commands run
      // from this page reach checkCommand too.
      this.commandExecutor = new CommandExecutor(editor.getTalendEditor().getCommandStack());

      commandExecutor.getCommandStack().addCommandStackEventListener(csl);

      // The job runs off the UI thread. It asks the inventory client for the latest version by the
      // process's id and group id: a version string enables the label, null yields "not published"
      // with the label disabled, and any exception yields "unknown", also disabled.
      versionJob = new Job("Get Last Cloud Version for " + process.getLabel()) {

         @Override
         protected IStatus run(final IProgressMonitor monitor) {
            String latestVersion = null;
            boolean doEnable = false;
            try {
               latestVersion = PluginActivator.getInventoryClient().getLatestActionVersion(MetadataUtil.getId(process),
                  MetadataUtil.getGroupId(process));
               if (latestVersion != null)
                  doEnable = true;
               else
                  latestVersion = "not published";
            } catch (final Exception e) {
               latestVersion = "unknown";
            }
            // Copied into final locals so the anonymous Runnable can capture them.
            final String text = latestVersion;
            final boolean enabled = doEnable;
            // SWT widgets may only be touched on the UI thread, so the label update is posted
            // there with asyncExec rather than done inside the job.
            Display.getDefault().asyncExec(new Runnable() {

               @Override
               public void run() {
                  if (versionLabel.isDisposed()) {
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

   @Override
   public void createControl(final Composite parent) {
      // The toolkit gives every child widget the flat forms look.
      final FormToolkit toolkit = new FormToolkit(parent.getDisplay());

      composite = toolkit.createComposite(parent, SWT.NONE);
      composite.setLayout(new FillLayout());

      tabFactory = new HorizontalTabFactory();
      tabFactory.initComposite(composite, false);
      tabFactory.getTabComposite().layout();

      // The main, parameters and input/output composites all sit in the same tab composite and
      // share one FormData attached to all four edges, so they overlap exactly; the tab listener
      // below shows one and hides the other two.
      mainComposite = toolkit.createComposite(tabFactory.getTabComposite());
      // Two equal columns: title and version share a row, the description spans both, and the
      // meta-info table and icon section share the next row.
      mainComposite.setLayout(new GridLayout(2, true));
      final FormData formData = new FormData();
      formData.left = new FormAttachment(0, 0);
      formData.right = new FormAttachment(100, 0);
      formData.top = new FormAttachment(0, 0);
      formData.bottom = new FormAttachment(100, 0);
      mainComposite.setLayoutData(formData);

      // Tab order matters: index 0 (MAIN) is what gets selected at the end of createControl.
      final List<TalendPropertyTabDescriptor> descriptors = Arrays.asList(
         new TalendPropertyTabDescriptor[] { new TalendPropertyTabDescriptor(EComponentCategory.MAIN),
            new TalendPropertyTabDescriptor(EComponentCategory.PARAMETERS),
            new TalendPropertyTabDescriptor(EComponentCategory.ACTION_INPUT_OUTPUT) });
      tabFactory.setInput(descriptors);
      // The title image is only built here if bytes are already held; initView later sets the
      // title image again through updateImage or updateIcon.
      if (image != null)
         tabFactory.setTitle(process.getLabel(),
            new Image(tabFactory.getTabComposite().getDisplay(), new ByteArrayInputStream(image)));
      else
         tabFactory.setTitle(process.getLabel(), null);
      tabFactory.addSelectionChangedListener(new ISelectionChangedListener() {

         @Override
         public void selectionChanged(final SelectionChangedEvent event) {
            final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
            final TalendPropertyTabDescriptor descriptor = (TalendPropertyTabDescriptor) selection.getFirstElement();
            if (descriptor == null) {
               return;
            }
            if (descriptor.getCategory().equals(EComponentCategory.MAIN)) {
               mainComposite.setVisible(true);
               parameters.setVisible(false);
               inputoutput.setVisible(false);
            } else if (descriptor.getCategory().equals(EComponentCategory.PARAMETERS)) {
               mainComposite.setVisible(false);
               parameters.setVisible(true);
               inputoutput.setVisible(false);
            } else {
               mainComposite.setVisible(false);
               parameters.setVisible(false);
               inputoutput.setVisible(true);
            }
         }
      });

      Composite c = toolkit.createComposite(mainComposite);
      c.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
      c.setLayout(new GridLayout(2, false));
      toolkit.createLabel(c, "Display name");
      actionTitle = toolkit.createText(c, null, SWT.BORDER);
      actionTitle.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

      c = toolkit.createComposite(mainComposite);
      c.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
      c.setLayout(new GridLayout(2, false));
      toolkit.createLabel(c, "Version");
      versionLabel = toolkit.createLabel(c, null);
      versionLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

      final Composite descComposite = toolkit.createComposite(mainComposite);
      toolkit.createLabel(descComposite, "Description (Use Markdown)");
      descComposite.setLayout(new GridLayout(1, true));
      descComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

      description = toolkit.createText(descComposite, null, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FLAT);
      description.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      createActionPropertiesTable(toolkit, mainComposite);

      createIconSection(toolkit, mainComposite);

      parameters = toolkit.createComposite(tabFactory.getTabComposite());
      parameters.setLayout(new GridLayout());
      parameters.setLayoutData(formData);
      createParametersTable();
      parameters.setVisible(false);

      inputoutput = toolkit.createComposite(tabFactory.getTabComposite());
      inputoutput.setLayout(new GridLayout(2, true));
      inputoutput.setVisible(false);
      inputoutput.setLayoutData(formData);

      tableViewerInput = createSchemaTable(toolkit, "Input Schema", inputoutput);
      tableViewerOutput = createSchemaTable(toolkit, "Output Schema", inputoutput);

      // The propagate group is the third child of the two-column inputoutput grid, so it wraps to
      // a new row under the input schema.
      createPropagateView(toolkit);

      composite.setFocus();
      // Selecting the first tab fires the listener above, so the main composite starts visible.
      tabFactory.setSelection(new StructuredSelection(tabFactory.getInput().get(0)));
      initView();
      // Listeners are added after initView so that filling the title and description with stored
      // values does not fire modify events that would run commands.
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

   /**
    * Returns false and changes nothing for an application already in the set. The combo is enabled
    * only in "From Application" mode; no item-count check is needed since the combo now holds at
    * least one item.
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

   @Override
   public void applicationRemoved(final Application application) {
      icons.remove(application);
      iconCombo.remove(application);
      // Unlike in applicationAdded, the combo can become empty here, so it is also disabled when
      // no items remain.
      iconCombo.getCombo().setEnabled(iconButton.getSelection() && (iconCombo.getCombo().getItemCount() > 0));
   }

   @Override
   public void dispose() {
      // Removing the listener first stops later stack events from calling checkCommand on this
      // page after its widgets are gone.
      commandExecutor.getCommandStack().removeCommandStackEventListener(csl);
      tableParameters.dispose();
      tableViewerInput.dispose();
      tableViewerOutput.dispose();
      // Only a running job is cancelled. The asyncExec posted by a job that already finished can
      // still run after dispose; it then finds the label disposed and leaves it.
      if (versionJob.getState() == Job.RUNNING) {
         versionJob.cancel();
      }
      super.dispose();
   }

   private void createPropagateView(final FormToolkit toolkit) {
      // Two columns: the radios sit in column one and the picture label spans both rows of column
      // two.
      final Composite group = toolkit.createComposite(inputoutput, SWT.LEFT);
      group.setLayout(new GridLayout(2, true));
      group.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

      processDataButton = toolkit.createButton(group, "Process data", SWT.RADIO);
      // This listener is added before the one in initListeners, so both radios already hold their
      // new state when the propagate command reads propagateDataButton.
      processDataButton.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(final SelectionEvent e) {
            // Forces the pair into the state named by the clicked button and then swaps the
            // picture to match.
            updatePropagateState(true);
            refreshDataImage();
         }
      });
      // The two radios start as opposites of the stored propagate flag.
      processDataButton.setSelection(!MetadataUtil.getPropagate(process));
      processDataButton.setLayoutData(new GridData(SWT.NONE, GridData.CENTER, false, true));
      propagateIconLabel = toolkit.createLabel(group, null, SWT.BORDER);
      GridData gd = new GridData(DATA_ICON_WIDTH, DATA_ICON_HEIGHT);
      gd.verticalSpan = 2;
      propagateIconLabel.setLayoutData(gd);
      propagateDataButton = toolkit.createButton(group, "Propagate data", SWT.RADIO);
      propagateDataButton.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(final SelectionEvent e) {
            updatePropagateState(false);
            refreshDataImage();
         }
      });
      propagateDataButton.setLayoutData(new GridData(SWT.NONE, GridData.CENTER, false, true));
      propagateDataButton.setSelection(MetadataUtil.getPropagate(process));
      refreshDataImage();
   }

   private void createActionPropertiesTable(final FormToolkit toolkit, final Composite composite) {
      final Composite c = toolkit.createComposite(composite);
      c.setLayout(new GridLayout(1, true));
      c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      toolkit.createLabel(c, "Metainfo");
      final Composite metaInfogroup = toolkit.createComposite(c);
      final GridLayout gl = new GridLayout(1, false);
      gl.marginHeight = 0;
      gl.marginWidth = 0;
      metaInfogroup.setLayout(gl);
      metaInfogroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      // The page is handed to the table as its IApplicationListener, so applicationAdded and
      // applicationRemoved are called on this instance.
      tableActionProperties = new MetadataTable(metaInfogroup, commandExecutor, this);
      tableActionProperties.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      final ToolBar tb = new ToolBar(metaInfogroup, SWT.FLAT | SWT.HORIZONTAL);
      tb.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
      toolkit.adapt(tb);

      final ToolItem addButton = new ToolItem(tb, SWT.PUSH);
      addButton.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ADD));
      addButton.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(final SelectionEvent e) {
            tableActionProperties.add();
         }
      });

      final ToolItem removeButton = new ToolItem(tb, SWT.PUSH);
      removeButton.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_DELETE));
      removeButton.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(final SelectionEvent e) {
            tableActionProperties.remove();
         }
      });
   }

   private void createIconSection(final FormToolkit toolkit, final Composite composite) {
      final Composite c = toolkit.createComposite(composite);
      c.setLayout(new GridLayout(1, true));
      c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      toolkit.createLabel(c, "Icon");
      final Composite group = toolkit.createComposite(c);
      group.setLayout(new GridLayout(3, false));
      group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      iconButton = toolkit.createButton(group, "From Application", SWT.RADIO);
      // SWT also sends a selection event to the radio that loses selection, so choosing "Custom
      // Icon" lands here with getSelection() false; that is why the custom radio needs no listener
      // of its own.
      iconButton.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(final SelectionEvent e) {
            updateImageState(iconButton.getSelection());
            refreshImage();
         }
      });

      iconCombo = new ComboViewer(group);
      iconCombo.setLabelProvider(new ApplicationLabelProvider());
      iconCombo.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
      iconLabel = toolkit.createLabel(group, null, SWT.BORDER);
      GridData gd = new GridData(ICON_SIZE, ICON_SIZE);
      gd.verticalSpan = 2;
      iconLabel.setLayoutData(gd);

      customImageButton = toolkit.createButton(group, "Custom Icon", SWT.RADIO);

      selectImageButton = toolkit.createButton(group, "\u2026", SWT.PUSH);
      selectImageButton.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(final SelectionEvent event) {
            // Every file type is offered; a file that is not a readable image makes updateImage
            // throw SWTException, which is caught below.
            final FileDialog dial = new FileDialog(selectImageButton.getShell(), SWT.OPEN);
            dial.setFilterExtensions(new String[] { "*.*" });
            final String fileName = dial.open();
            if (fileName != null) {
               try (final InputStream is = new FileInputStream(fileName)) {
                  final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                  IOUtil.copyCompletely(is, baos);
                  final byte[] bytes = baos.toByteArray();
                  // The image is decoded before the field is assigned, so a file that fails to
                  // decode leaves the previous bytes and the stored metadata unchanged.
                  updateImage(new ByteArrayInputStream(bytes));
                  image = bytes;
                  // Writes the new bytes as the custom image with the icon cleared.
                  setImageToMetadata();
               } catch (final IOException | SWTException e) {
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

   /**
    * Builds a titled wrapper filling its grid cell and returns the table so the caller can set its
    * input.
    */
   private SchemaTable createSchemaTable(final FormToolkit toolkit, final String title,
      final Composite composite) {
      final Composite c = toolkit.createComposite(composite);
      c.setLayout(new GridLayout(1, true));
      c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

      toolkit.createLabel(c, title);
      final SchemaTable table = new SchemaTable(c, commandExecutor);
      table.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      return table;
   }

   /**
    * Reads every stored value into the widgets and starts the version fetch, which shows
    * "Retrieving..." in a disabled label until the job answers.
    */
   private void initView() {
      actionTitle.setText(MetadataUtil.getActionTitle(process));
      versionLabel.setEnabled(false);
      versionLabel.setText("Retrieving...");
      versionJob.schedule();
      if (process.getDescription() != null) {
         description.setText(process.getDescription());
      }
      tableActionProperties.setInput(process);
      tableParameters.setInput(process);
      updateSchemas();
      // The icon mode is chosen in order: a stored icon name wins, then stored custom bytes, then
      // the single meta-info row's application.
      boolean useIcon = true;

      final String iconName = MetadataUtil.getIcon(process);
      if (iconName != null) {
         // The stored icon name is mapped back to its Application so the combo shows it; the
         // picture itself is loaded from the classpath by updateIcon.
         iconCombo.setSelection(new StructuredSelection(Categorization.getInstance().getApplication(iconName)));
         updateIcon(iconName);
      } else {
         image = MetadataUtil.getImage(process);
         if (image != null) {
            useIcon = false;
            updateImage(new ByteArrayInputStream(image));
         } else {
            // Only with exactly one meta-info row and a non-null application is that application
            // preselected. For example, with no stored icon or image and one row, the icon
            // switches to that application; with two rows, icon mode stays on with nothing
            // selected.
            if (tableActionProperties.getTable().getItemCount() == 1) {
               final Application application = tableActionProperties.getFirstElementApp();
               if (application != null) {
                  // The radio must be set before refreshImage, which picks its branch from this
                  // selection; that call also writes the icon to the metadata as a command.
                  iconButton.setSelection(true);
                  iconCombo.setSelection(new StructuredSelection(application));
                  refreshImage();
               }
            }
         }
      }
      // Syncs both radios and the enabled states with the chosen mode; only the custom-image
      // branch turns useIcon off.
      updateImageState(useIcon);
   }

   private void updateSchemas() {
      // true asks for the input node and false for the output node; either may be null, and each
      // schema table gets whatever was found.
      final INode tActionInput = ActionModelCreator.getActoinNode(process, true);
      final INode tActionOutput = ActionModelCreator.getActoinNode(process, false);
      tableViewerInput.setInput(tActionInput, true);
      tableViewerOutput.setInput(tActionOutput, false);
      // Choosing between processing and propagating is only offered when both nodes exist;
      // otherwise both radios are disabled and keep their stored selection.
      if ((tActionInput != null) && (tActionOutput != null)) {
         processDataButton.setEnabled(true);
         propagateDataButton.setEnabled(true);
      } else {
         processDataButton.setEnabled(false);
         propagateDataButton.setEnabled(false);
      }
   }

   private void initListeners() {
      actionTitle.addModifyListener(new ModifyListener() {

         @Override
         public void modifyText(final ModifyEvent e) {
            // Each keystroke runs a separate title command on the shared stack.
            commandExecutor.execute(new UpdateActionTitleCommand(process, actionTitle.getText()));
         }
      });
      description.addModifyListener(new ModifyListener() {

         @Override
         public void modifyText(final ModifyEvent e) {
            // The description is set straight on the process, not through the command executor.
            process.setDescription(description.getText());
         }
      });
      iconCombo.addSelectionChangedListener(new ISelectionChangedListener() {

         @Override
         public void selectionChanged(final SelectionChangedEvent event) {
            refreshImage();
         }
      });
      // Both radios send the propagate button's state, so the stored flag is the same whichever
      // radio was clicked: true when propagating, false when processing.
      propagateDataButton.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(final SelectionEvent e) {
            commandExecutor.execute(new UpdateMetadataPropagateCommand(process, propagateDataButton.getSelection()));
         }
      });
      processDataButton.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(final SelectionEvent e) {
            commandExecutor.execute(new UpdateMetadataPropagateCommand(process, propagateDataButton.getSelection()));
         }
      });
   }

   private void updatePropagateState(final boolean processData) {
      processDataButton.setSelection(processData);
      propagateDataButton.setSelection(!processData);
   }

   private void updateImageState(final boolean useIcon) {
      iconButton.setSelection(useIcon);
      // The combo is enabled only in icon mode and only when it has applications to pick; the file
      // button only in custom mode.
      iconCombo.getCombo().setEnabled(useIcon && (iconCombo.getCombo().getItemCount() > 0));
      customImageButton.setSelection(!useIcon);
      selectImageButton.setEnabled(!useIcon);
   }

   private void updateIcon(final String icon) {
      // The icon id names a PNG under /icons/ on the classpath; for an id "x" the path is
      // "/icons/x.png". A null id or missing resource clears both the label and the tab title
      // image.
      final InputStream is = icon != null ? getClass().getResourceAsStream(ICON_CLASSPATH + icon + ".png") : null;
      if (is != null) {
         updateImage(is);
      } else {
         iconLabel.setImage(null);
         tabFactory.setTitleImage(null);

      }
   }

   /**
    * Decodes the stream, scales it to 48 by 48 whatever its original size, and shows the same
    * Image on the label and in the tab title. Throws SWTException if the stream is not a supported
    * image.
    */
   private void updateImage(final InputStream is) {
      ImageData imageData = new ImageData(is);
      imageData = imageData.scaledTo(ICON_SIZE, ICON_SIZE);
      final Image iconImage = new Image(getControl().getDisplay(), imageData);
      iconLabel.setImage(iconImage);
      tabFactory.setTitleImage(iconImage);
   }

   /**
    * Writes the current choice to the metadata and refreshes the picture. In icon mode the id
    * comes from the combo's first selected Application, or null when nothing is selected; in
    * custom mode the held bytes are written even when null.
    */
   private void refreshImage() {
      if (iconButton.getSelection()) {
         String icon = null;
         if (!iconCombo.getSelection().isEmpty()) {
            icon = ((Application) ((IStructuredSelection) iconCombo.getSelection()).getFirstElement()).getId();
         }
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

   private void refreshDataImage() {
      if (processDataButton.getSelection()) {
         propagateIconLabel.setImage(processDataImage);
      } else {
         propagateIconLabel.setImage(propagateDataImage);
      }
   }

   /**
    * The command takes an icon id and image bytes; these two helpers pass only one and null the
    * other, so a stored icon and a custom image replace each other.
    */
   private void setIconToMetadata(final String icon) {
      commandExecutor.execute(new UpdateMetadataImageCommand(process, icon, null));
   }

   private void setImageToMetadata() {
      commandExecutor.execute(new UpdateMetadataImageCommand(process, null, image));
   }

   /**
    * Classes are matched by exact name, so subclasses of the two node-container commands do not
    * trigger a refresh. A compound command is walked recursively, so a node creation nested at any
    * depth still refreshes the schemas.
    */
   private void checkCommand(final Command command) {
      final String commandName = command.getClass().getName();

      if ("org.talend.designer.core.ui.editor.cmd.CreateNodeContainerCommand".equals(commandName)) {
         updateSchemas();
      } else if ("org.talend.designer.core.ui.editor.cmd.DeleteNodeContainerCommand".equals(commandName)) {
         updateSchemas();
      } else if ("org.eclipse.gef.commands.CompoundCommand".equals(commandName)) {
         for (final Object cmd : ((CompoundCommand) command).getCommands()) {
            checkCommand((Command) cmd);
         }
         return;
      }
   }

}
