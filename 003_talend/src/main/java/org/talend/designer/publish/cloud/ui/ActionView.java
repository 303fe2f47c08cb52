/*
 * A page-book view that keeps one page per relevant workbench part: exportable job editors, Camel
 * process editors, LocalWSDLEditor service editors, and PreviewPart instances made when a
 * repository tree item is selected. The constructor registers the view as a repository tree
 * listener, and dispose removes it. On each selection, selectionChanged resolves a Process from
 * the first selected node and closes the previous preview. It then activates either the editor
 * already recorded for that process id in activeParts, or a new PreviewPart whose page
 * doCreatePage builds from selectedProcess. Editors enter activeParts in doCreatePage, previews in
 * showSelectedPreviewPart, and doDestroyPage removes entries by part.
 */
package org.talend.designer.publish.cloud.ui;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.Page;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.wst.wsdl.ui.internal.InternalWSDLMultiPageEditor;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.CorePlugin;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.EmptyRepositoryObject;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.ui.branding.IBrandingService;
import org.talend.designer.core.IMultiPageTalendEditor;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.core.ui.MultiPageTalendEditor;
import org.talend.designer.core.ui.editor.ProcessEditorInput;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.publish.cloud.ui.command.CommandExecutor;
import org.talend.designer.publish.cloud.util.ValidationUtil;
import org.talend.repository.model.RepositoryNode;

public class ActionView extends PageBookView implements ISelectionChangedListener {

    /**
     * The preview part made by the most recent selection change, or null; only this part is closed
     * on the next change, so editor parts found in activeParts are never stored here.
     */
    private IWorkbenchPart lastPreviewPart = null;

    /**
     * Process resolved from the latest repository selection; doCreatePage reads it when a
     * PreviewPart gets its page, so it must be assigned before partActivated runs.
     */
    private org.talend.designer.core.ui.editor.process.Process selectedProcess;

    /**
     * Maps a process id to the part that shows it; editors and previews share the map, and an
     * entry lasts until the page of its part is destroyed.
     */
    Map<String, IWorkbenchPart> activeParts = new HashMap<>();

    private String defaultText = "No Cloud Artifact Info";

    public ActionView() {
        // Makes repository tree selections reach selectionChanged; dispose removes this listener
        // again.
        CorePlugin.getDefault().getRepositoryService().addRepositoryTreeViewListener(this);

        GlobalServiceRegister.getDefault().getService(IBrandingService.class);
    }

    @Override
    protected IPage createDefaultPage(PageBook book) {
        // Shown whenever the current part has no page of its own, for example when no editor was
        // active at startup.
        MessagePage page = new MessagePage();
        initPage(page);
        page.createControl(book);
        page.setMessage(defaultText);
        return page;
    }

    @Override
    protected PageRec doCreatePage(IWorkbenchPart part) {
        Page page;
        // A preview carries no process of its own, so its page content comes from selectedProcess
        // as set by selectionChanged.
        if (part instanceof PreviewPart) {
            // Null when the selection was not a job, route, routelet, microservice or service
            // item, or when loading it failed; a plain message page is shown instead.
            if (selectedProcess == null) {
                MessagePage messagePage = new MessagePage();
                messagePage.setMessage(defaultText);
                page = messagePage;
            } else {
                page = new ActionViewPageImpl(this.selectedProcess, new CommandExecutor(selectedProcess.getCommandStack()), false);
            }
        } else {
            // Editors get a page built from the part itself; the rest of this branch only records
            // the part under its process id, so a later repository selection of the same process
            // shows this editor's page instead of a preview.
            page = new ActionViewPageImpl(part);
            if (part instanceof AbstractMultiPageTalendEditor) {
                AbstractMultiPageTalendEditor editor = (AbstractMultiPageTalendEditor) part;
                IProcess2 process = editor.getProcess();
                if (process != null) {
                    // An editor with no process is not recorded, so selecting its item in the
                    // repository makes a preview instead.
                    activeParts.put(process.getId(), part);
                }
            } else {
                if (part instanceof InternalWSDLMultiPageEditor) {
                    // Only editors whose class name ends with "LocalWSDLEditor" are queried;
                    // isServiceEditor gives no other WSDL editor a page.
                    boolean isServiceSource = part.getClass().getName().endsWith("LocalWSDLEditor");
                    if (isServiceSource) {
                        try {
                            // The service item and its property are reached by reflected method
                            // names; any failure here, including a null service item, is rethrown
                            // unchecked and no page is created.
                            Method sm = part.getClass().getMethod("getServiceItem", (Class[]) null);
                            Object serviceItem = sm.invoke(part, (Object[]) null);

                            Method pm = serviceItem.getClass().getMethod("getProperty", (Class[]) null);
                            Object propertyItem = pm.invoke(serviceItem, (Object[]) null);

                            // The Process is built only to get the id under which the editor is
                            // recorded; getProcessForSelectedItem builds a SERVICES selection the
                            // same way, so the two ids can match.
                            org.talend.designer.core.ui.editor.process.Process process = new org.talend.designer.core.ui.editor.process.Process(
                                    (Property) propertyItem);
                            activeParts.put(process.getId(), part);
                        } catch (Exception ee) {
                            throw new RuntimeException(ee);
                        }
                    }
                }
            }
        }
        // initPage gives the page its site before its controls are created in the page book.
        initPage(page);
        page.createControl(getPageBook());
        return new PageRec(part, page);
    }

    @Override
    protected void doDestroyPage(IWorkbenchPart part, PageRec rec) {
        // After the widgets and the record are disposed, every map entry that points at this part
        // is dropped, so a closed editor or preview is no longer returned for its process id.
        rec.page.dispose();
        rec.dispose();
        activeParts.entrySet().removeIf(entry -> entry.getValue().equals(part));
    }

    @Override
    protected IWorkbenchPart getBootstrapPart() {
        // The active editor at view creation gets a page right away; with no workbench page there
        // is nothing to show.
        IWorkbenchPage page = getSite().getPage();
        if (page != null) {
            return page.getActiveEditor();
        }
        return null;
    }

    @Override
    protected boolean isImportant(IWorkbenchPart part) {
        // Only exportable job editors, Camel process editors, service WSDL editors and previews count.
        // Activating any other part leaves the current page shown.
        if (!isJobEditor(part) && !isProcessEditor(part) && !isServiceEditor(part) && !isPreviewPart(part)) {
            return false;
        }
        return true;
    }

    /**
     * True only for a MultiPageTalendEditor whose process item passes ValidationUtil.canExport.
     */
    private static boolean isJobEditor(IWorkbenchPart part) {
        if (part instanceof MultiPageTalendEditor) {
            if (ValidationUtil.canExport(((ProcessItem) (((MultiPageTalendEditor) part).getProcess().getProperty().getItem())))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isProcessEditor(IWorkbenchPart part) {
        // Any IMultiPageTalendEditor counts when its process is non-null and its components type
        // is exactly "CAMEL".
        if (part instanceof IMultiPageTalendEditor) {
            if (((IMultiPageTalendEditor) part).getProcess() != null
                    && "CAMEL".equals(((IMultiPageTalendEditor) part).getProcess().getComponentsType())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isServiceEditor(IWorkbenchPart part) {
        // ActionViewPageImpl builds a process only for the LocalWSDLEditor; other WSDL editors get no page.
        if (part instanceof InternalWSDLMultiPageEditor && part.getClass().getName().endsWith("LocalWSDLEditor")) {
            return true;
        }
        return false;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // The process is resolved first because both steps below read it. Closing the old preview
        // before the lookup drops its map entry, so selecting the same item twice makes a fresh
        // preview rather than reusing the stale one.
        selectedProcess = getProcessForSelectedItem(event);
        closePreviousPreviewPart();
        showSelectedPreviewPart();
    }

    private boolean isPreviewPart(IWorkbenchPart part) {
        return part instanceof PreviewPart;
    }

    @Override
    public void dispose() {
        CorePlugin.getDefault().getRepositoryService().removeRepositoryTreeViewListener(this);
        super.dispose();
    }

    private Process getProcessForSelectedItem(SelectionChangedEvent event) {
        // With no event there is nothing selected, so no process is returned.
        if (event == null) {
            return null;
        }
        Process process = null;
        ISelection selection = event.getSelection();
        // Only the first element of a multi-selection is used.
        if (selection instanceof StructuredSelection) {
            Object input = ((IStructuredSelection) selection).getFirstElement();
            if (input instanceof RepositoryNode) {
                RepositoryNode repositoryNode = (RepositoryNode) input;
                Object object = repositoryNode.getObject();
                // A node with no object is replaced by an empty repository object, so the type
                // checks below run on a non-null value.
                if (object == null) {
                    object = new EmptyRepositoryObject();
                }
                // Nodes that already hold a Process are used as they are, without loading.
                if (object instanceof Process) {
                    process = (Process) object;
                } else {
                    if (((IRepositoryViewObject) object).getRepositoryObjectType() == null) {
                        return null;
                    }
                    // Jobs, routes, microservices and routelets are fully loaded through a
                    // ProcessEditorInput. A PersistenceException is reported and leaves the
                    // process null, which gives the message page.
                    if (((IRepositoryViewObject) object).getRepositoryObjectType().equals(ERepositoryObjectType.PROCESS)
                            || ((IRepositoryViewObject) object).getRepositoryObjectType().equals(ERepositoryObjectType.PROCESS_ROUTE)
                            || ((IRepositoryViewObject) object).getRepositoryObjectType()
                                    .equals(ERepositoryObjectType.PROCESS_ROUTE_STANDALONE_MICROSERVICE)
                            || ((IRepositoryViewObject) object).getRepositoryObjectType()
                                    .equals(ERepositoryObjectType.PROCESS_ROUTELET)) {
                        ProcessItem i = (ProcessItem) ((IRepositoryViewObject) object).getProperty().getItem();
                        try {
                            ProcessEditorInput camelProcess = new ProcessEditorInput(i, true, null, false);
                            process = camelProcess.getLoadedProcess();
                        } catch (PersistenceException e) {
                            ExceptionHandler.process(e);
                        }
                    } else if (((IRepositoryViewObject) object).getRepositoryObjectType().equals(ERepositoryObjectType.SERVICES)) {
                        // Services are not loaded; the Process is built only from the item's
                        // property.
                        process = new Process(((IRepositoryViewObject) object).getProperty().getItem().getProperty());
                    }
                }
            }
        }
        return process;
    }

    private void closePreviousPreviewPart() {
        // Only the preview is closed; editors found through activeParts stay open.
        if (lastPreviewPart != null) {
            partClosed(lastPreviewPart);
            lastPreviewPart = null;
        }
    }

    private void showSelectedPreviewPart() {
        IWorkbenchPart selectedPart = null;
        if (selectedProcess != null) {
            // An open editor recorded under the same process id takes priority, and its existing
            // page is shown.
            selectedPart = activeParts.get(selectedProcess.getId());
        }
        if (selectedPart == null) {
            // Example: selecting a job that no editor has open misses the lookup, so a new
            // PreviewPart is mapped under the job's id and remembered for closing. When
            // selectedProcess is null, the preview is remembered but not mapped.
            selectedPart = new PreviewPart();
            if (selectedProcess != null) {
                activeParts.put(selectedProcess.getId(), selectedPart);
            }
            lastPreviewPart = selectedPart;
        }
        // PageBookView creates the page through isImportant and doCreatePage if the part has none
        // yet, then shows it.
        partActivated(selectedPart);
    }

}
