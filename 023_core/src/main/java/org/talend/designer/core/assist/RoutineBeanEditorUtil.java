package org.talend.designer.core.assist;

import java.nio.charset.StandardCharsets;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.RoutineItem;
import org.talend.core.repository.ui.editor.RepositoryEditorInput;

/**
 * Utility for Java routine/bean editors: active editor command stack, buffer replacement, and updating item content.
 */
public class RoutineBeanEditorUtil {

	/**
	 * Returns null instead of throwing when there is no active window, page, editor or command
	 * stack, and on any exception.
	 */
	public static CommandStack getActiveCommandStack() {
		try {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			if (page == null) {
				return null;
			}
			IEditorPart editor = page.getActiveEditor();
			if (editor == null) {
				return null;
			}
			CommandStack stack = editor.getAdapter(CommandStack.class);
			if (stack == null) {
				return null;
			}
			return stack;
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * Updates the open editor buffer for the item, if any (saving it when requested), then updates the item content
	 * in memory.
	 *
	 * @param item     routine item
	 * @param code     source code to apply
	 * @param doSave   whether to save the open editor
	 */
	public static void updateCode(RoutineItem item, String code, boolean doSave) {
		// A null code is not checked here and would fail when it is converted to bytes.
		if (item == null) {
			return;
		}
        // The open editor is updated first so that it shows the same text that is then stored in
        // the item.
        updateOpenEditor(item, code, doSave);
        ByteArray byteArray = item.getContent();
        if (byteArray == null) {
            byteArray = PropertiesFactory.eINSTANCE.createByteArray();
            item.setContent(byteArray);
        }
        // Content is always stored as UTF-8 bytes, replacing whatever was there before.
        byteArray.setInnerContent(code.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Replaces code in an already-open editor for this item, if present.
	 *
	 * @return whether an editor was updated
	 */
	public static boolean updateOpenEditor(RoutineItem item, final String newCode, final boolean save) {
		// A one-element array lets the lambda report a result, because captured locals must be
		// effectively final.
		final boolean[] updated = new boolean[1];
		Display display = Display.getDefault();
		if (display == null) {
			return false;
		}
		// Runs synchronously on the UI thread, since documents and editors must be touched there;
		// when called from the UI thread it runs inline.
		display.syncExec(() -> {
			try {
				if (PlatformUI.getWorkbench() == null || PlatformUI.getWorkbench().isClosing()) {
					return;
				}
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				if (page == null) {
					return;
				}
				for (IEditorReference ref : page.getEditorReferences()) {
					// Passing false means editors that have not been restored are skipped rather
					// than opened.
					IEditorPart editor = ref.getEditor(false);
					if (editor == null) {
						continue;
					}
					IEditorInput ei = editor.getEditorInput();
					if (!(ei instanceof RepositoryEditorInput rei)) {
						continue;
					}
					boolean same = item.equals(rei.getItem());
					// Falls back to matching by property id when the editor input holds a
					// different Item instance and has no repository node.
					if (!same && rei.getRepositoryNode() == null && rei.getItem() != null
							&& rei.getItem().getProperty().getId().equals(item.getProperty().getId())) {
						same = true;
					}
					if (!same) {
						continue;
					}
					if (editor instanceof ITextEditor textEditor) {
						IDocument doc = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
						if (doc == null) {
							continue;
						}
						doc.set(newCode);
						if (save) {
							textEditor.doSave(null);
						}
						updated[0] = true;
						// Stops after the first matching text editor, so at most one editor is
						// updated.
						return;
					}
				}
			} catch (Exception e) {
				ExceptionHandler.process(e);
			}
		});
		return updated[0];
	}
}
