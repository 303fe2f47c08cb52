/*
 * Watches workbench part events so that each opened editor adapting to a TalendEditor, with both a
 * process and a command stack, gets one ApiFirstCommandStackEventListener on that stack. Closing
 * the editor removes the listener again. The map from stack to listener is the only shared state
 * and is what links the open and close events.
 */
package org.talend.designer.core.hook;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.talend.designer.core.hook.listener.ApiFirstCommandStackEventListener;
import org.talend.designer.core.ui.editor.TalendEditor;

/**
 * Binds one ApiFirstCommandStackEventListener to the process and command stack of each job editor
 * as it opens, and takes it off again when the editor closes; the other part events do nothing.
 */
public class JobOpenListener implements IPartListener2 {

	/**
	 * Weak keys let a command stack that is no longer referenced elsewhere lose its entry even if
	 * partClosed never ran for it. The map also stops a second open of the same stack from adding
	 * a second listener.
	 */
	private final Map<CommandStack, CommandStackEventListener> listeners = new WeakHashMap<>();

	@Override
	public void partOpened(IWorkbenchPartReference partRef) {
		// Passing false does not restore a part that has not been created yet; such a reference
		// yields null and fails the instanceof check.
		IWorkbenchPart part = partRef.getPart(false);
		if (part instanceof IEditorPart) {
			IEditorPart editorPart = (IEditorPart) part;
			TalendEditor jobEditor = editorPart.getAdapter(TalendEditor.class);
			if (jobEditor == null) {
				return;
			}
			
			org.talend.designer.core.ui.editor.process.Process process = jobEditor.getProcess();
			if (process == null) {
				return;
			}
			
			// The listener needs both the process and the stack, so if either is missing nothing
			// is registered for this editor.
			CommandStack commandStack = jobEditor.getCommandStack();
			if (commandStack == null) {
				return;
			}
			
			// One listener per command stack, taken off again when the editor closes.
			if (!listeners.containsKey(commandStack)) {
				ApiFirstCommandStackEventListener listener = new ApiFirstCommandStackEventListener(process, commandStack);
				listeners.put(commandStack, listener);
				commandStack.addCommandStackEventListener(listener);
			}
		}
	}

	@Override
	public void partClosed(IWorkbenchPartReference ref) {
		IWorkbenchPart part = ref.getPart(false);
		if (part instanceof IEditorPart) {
			IEditorPart editorPart = (IEditorPart) part;
			TalendEditor jobEditor = editorPart.getAdapter(TalendEditor.class);
			// The stack is fetched again here; removal only finds an entry if the editor returns
			// the same stack instance that served as the key in partOpened.
			if (jobEditor != null && jobEditor.getCommandStack() != null) {
				CommandStackEventListener listener = listeners.remove(jobEditor.getCommandStack());
				// A null result means no listener was registered for this stack, for example
				// because partOpened returned early.
				if (listener != null) {
					jobEditor.getCommandStack().removeCommandStackEventListener(listener);
				}
			}
		}
	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {
	}

	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {
	}
	
	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
	}

    @Override
    public void partInputChanged(IWorkbenchPartReference partRef) {
    }

    @Override
    public void partVisible(IWorkbenchPartReference partRef) {
    }

}
