/*
 * Runs a publish action as a background Eclipse job and reports the outcome. run hands the job's
 * progress monitor to the action, turns an invocation failure into an error status built from its
 * cause, and turns an interruption into a cancel status. When the action yields a result URI, a
 * show-result action either runs on the UI thread right away, if progress is shown in a dialog, or
 * is attached to the finished job so the user can open it from the progress view. The result
 * dialog resolves the URI against the configured service URL and offers a link that opens it in
 * the system browser.
 */
package org.talend.designer.components.ipaas.actions.wizards;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.progress.IProgressConstants;
import org.talend.designer.components.ipaas.PluginActivator;

public class PublishJob extends Job {

    private final PublishWizardAction action;

    public PublishJob(String description, PublishWizardAction action) {
        super(description);
        this.action = action;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        try {
            // The action blocks this worker thread until publishing ends; progress and
            // cancellation travel through the same monitor.
            this.action.run(monitor);
        } catch (InvocationTargetException e) {
            // The wrapped cause carries the real failure, so the status is built from it rather
            // than from the wrapper.
            return PluginActivator.getStatus(null, e.getCause());
        } catch (InterruptedException e) {
            return Status.CANCEL_STATUS;
        }
        // The action sets its URI only for some publish modes, so null here just means there is
        // nothing to show.
        final String uri = this.action.getUri();
        if (uri != null) {
            final Action showResultAction = new Action(getName()) {
                @Override
                public void run() {
                    showResultDialog(uri);
                }
            };
            if (isModal()) {
                // Jobs run off the UI thread, and SWT widgets may only be created on the display
                // thread, so the dialog is posted asynchronously.
                Display.getDefault().asyncExec(new Runnable() {

                    @Override
                    public void run() {
                        showResultAction.run();
                    }
                });
            } else {
                // KEEP_PROPERTY keeps the finished job listed in the progress view, and
                // ACTION_PROPERTY makes that entry run the result action when the user activates
                // it.
                this.setProperty(IProgressConstants.KEEP_PROPERTY, Boolean.TRUE);
                this.setProperty(IProgressConstants.ACTION_PROPERTY, showResultAction);
            }
        }
        return Status.OK_STATUS;
    }

    private boolean isModal() {
        // The property is true only while the job's progress is shown in a dialog; null or any
        // other value counts as not modal.
        if (Boolean.TRUE == this.getProperty(IProgressConstants.PROPERTY_IN_DIALOG)) {
            return true;
        }
        return false;
    }

    private void showResultDialog(String uri) {
        // resolve treats a relative result as relative to the service URL: a base path ending in
        // /app/ with result flows/42 gives /app/flows/42. Without the trailing slash the last base
        // segment is replaced, and an absolute result is used as it is.
        final URI result = URI.create(PluginActivator.getDefault().getPreferenceStore().getString("ipaas_service_url"))
                .resolve(uri);
        // The dialog is parented to a new top-level shell rather than to a workbench window.
        Dialog dlg = new Dialog(new Shell()) {

            @Override
            protected void configureShell(Shell newShell) {
                super.configureShell(newShell);
                newShell.setText(getName());
            }

            @Override
            protected Control createDialogArea(Composite parent) {
                Composite c = (Composite) super.createDialogArea(parent);

                // Two columns place the message label and the link side by side.
                GridLayout layout = new GridLayout(2, false);
                layout.marginRight = 5;
                layout.marginLeft = 5;
                c.setLayout(layout);
                new Label(c, SWT.NONE).setText("Job was successfully published. You can now open it directly in your browser.");
                final Hyperlink h = new Hyperlink(c, SWT.NONE);
                h.setText("Open Job Flow");
                h.setHref(result);
                h.setUnderlined(true);
                h.addHyperlinkListener(new HyperlinkAdapter() {

                    @Override
                    public void linkActivated(HyperlinkEvent e) {
                        Program.launch(result.toString());
                    }
                });
                return c;
            }

            @Override
            protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
                // Returning null for the cancel id leaves only OK in the button bar, because the
                // dialog only reports success.
                if (id == Dialog.CANCEL) {
                    // hide cancel button
                    return null;
                }
                return super.createButton(parent, id, label, defaultButton);
            }
        };
        dlg.open();
    }

}
