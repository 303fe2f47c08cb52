/*
 * Provides the workbench view that shows an ActionViewPageImpl for the active editor, or a message
 * page when that editor has no cloud artifact to describe. PageBookView asks isImportant whether a
 * part deserves a page, then calls doCreatePage to build and initialize it and doDestroyPage to
 * dispose of it. Three kinds of editor qualify: job editors whose item ValidationUtil.canExport
 * accepts, route editors, and WSDL editors opened with a ServiceEditorInput. Route and data
 * service support may be absent at runtime, so each editor class is probed once and the result is
 * cached in a static flag.
 */
package org.talend.designer.componments.ipaas.ui;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;
import org.talend.camel.designer.ui.editor.CamelMultiPageTalendEditor;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.repository.ui.editor.RepositoryEditorInput;
import org.talend.designer.core.ui.MultiPageTalendEditor;
import org.talend.designer.publish.cloud.util.ValidationUtil;
import org.talend.repository.services.action.ServiceEditorInput;
import org.talend.repository.services.utils.LocalWSDLEditor;

public class ActionView extends PageBookView {

	/**
	 * Message on the default page, shown while no qualifying editor has a page.
	 */
	private String defaultText = "No Cloud Artifact Info";

	/**
	 * Null until isDataServiceEditor first runs, then fixed to true or false for every instance
	 * for as long as the class is loaded.
	 */
	private static Boolean isDataServicesAvailable;

	private static Boolean isRoutesAvailable;

	/**
	 * Page shown when no qualifying editor is active; initPage runs before createControl so the
	 * page has its site before building widgets.
	 */
	protected IPage createDefaultPage(PageBook book) {
		MessagePage page = new MessagePage();
		initPage(page);
		page.createControl(book);
		page.setMessage(defaultText);
		return page;
	}

	/**
	 * Reached only for parts that isImportant accepted, so the page constructor can rely on
	 * getting one of the three qualifying editor kinds.
	 */
	protected PageRec doCreatePage(IWorkbenchPart part) {
		ActionViewPageImpl page = null;

		if (isDataServiceEditor(part)) {
			LocalWSDLEditor editor = (LocalWSDLEditor) part;
			if (editor.getEditorInput() instanceof RepositoryEditorInput) {
				RepositoryEditorInput editorInput = (RepositoryEditorInput) editor.getEditorInput();

			}
		}
		
		page = new ActionViewPageImpl(part);

		// Same order as the default page: the page gets its site first, then builds its controls
		// inside the page book.
		initPage(page);
		page.createControl(getPageBook());
		return new PageRec(part, page);
	}

	/**
	 * The page is disposed before its record, which stops the page's pending version lookup before
	 * the record is released.
	 */
	protected void doDestroyPage(IWorkbenchPart part, PageRec pageRecord) {
		IPage page = pageRecord.page;
		page.dispose();
		pageRecord.dispose();
	}

	/**
	 * Starts from the active editor; with no workbench page there is no part to start from, so the
	 * default page is shown.
	 */
	protected IWorkbenchPart getBootstrapPart() {
		IWorkbenchPage page = getSite().getPage();
		if (page != null)
			return page.getActiveEditor();
		else
			return null;
	}

	protected boolean isImportant(IWorkbenchPart part) {
		if (isJobEditor(part) || isRouteEditor(part) || isDataServiceEditor(part))
			return true;
		return false;
	}

	private static boolean isJobEditor(IWorkbenchPart part) {
		if (part instanceof MultiPageTalendEditor) {
			if (ValidationUtil.canExport((ProcessItem) ((MultiPageTalendEditor) part).getProcess().getProperty().getItem())) {
				return true;
			}
			return false;
		}
		return false;
	}

	private static boolean isRouteEditor(IWorkbenchPart part) {
		// The probe runs only while the flag is still null; any Throwable, such as a class that
		// cannot be loaded, sets it to false.
		if (isRoutesAvailable == null) {
			try {
				// Fails if the route editor class cannot be loaded
				boolean test = new Object() instanceof CamelMultiPageTalendEditor;
				isRoutesAvailable = true;
			} catch (Throwable t) {
				isRoutesAvailable = false;
			}
		}
		// When the route editor class is unavailable, every part is rejected without referring to
		// that class again.
		if (isRoutesAvailable) {
			if (part instanceof CamelMultiPageTalendEditor) {
				return true;
			}
			return false;
		}
		return false;
	}

	private static boolean isDataServiceEditor(IWorkbenchPart part) {
		if (isDataServicesAvailable == null) {
			try {
				// Fails if the data service editor class cannot be loaded
				boolean test = new Object() instanceof LocalWSDLEditor;
				isDataServicesAvailable = true;
			} catch (Throwable t) {
				isDataServicesAvailable = false;
			}
		}
		if (isDataServicesAvailable) {
			// The page builds its process only from a ServiceEditorInput, so other inputs get no page.
			if (part instanceof LocalWSDLEditor && ((LocalWSDLEditor) part).getEditorInput() instanceof ServiceEditorInput) {
				return true;
			}
			return false;
		}
		return false;
	}
	
}
