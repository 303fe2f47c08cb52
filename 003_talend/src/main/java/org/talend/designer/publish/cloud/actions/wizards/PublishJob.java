/*
 * Background job that runs the publish action with an indeterminate progress task, calling
 * beforeBuild before it and afterBuild after it. When the action reports a URI, the job schedules
 * itself on the display thread to show a dialog linking to the root of the service URI. That URI
 * is read from preferences in the constructor, and which preference is read depends on the cloud
 * login state. A failure becomes a status built from its cause, and an interruption becomes a
 * cancel status.
 */
package org.talend.designer.publish.cloud.actions.wizards;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.talend.commons.ui.gmf.util.DisplayUtils;
import org.talend.designer.publish.cloud.Messages;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.designer.publish.cloud.preferences.TalendCloudPreferencesUtil;

public class PublishJob extends Job implements Runnable {

    private final AbstractPublishWizardAction action;

    /**
     * Set in the constructor, cut down to its root in run(IProgressMonitor), then read on the UI
     * thread by the result dialog.
     */
    private URI result = null;

    public PublishJob(String description, AbstractPublishWizardAction action) throws IOException {
        super(description);
        this.action = action;
        // Cloud login uses the inventory URL; otherwise the "ipaas_service_url" preference is
        // used. URI.create throws IllegalArgumentException for a malformed string.
        if(TalendCloudPreferencesUtil.getInstance().isCloudLogin()){
        	result = URI.create(TalendCloudPreferencesUtil.getInstance().getInventoryURLWhenCloudLogin());
        }else{
        	result = URI.create(PluginActivator.getDefault().getPreferenceStore().getString("ipaas_service_url")); //$NON-NLS-1$
        }
       
    }

    @Override
    protected IStatus run(final IProgressMonitor monitor) {
        monitor.beginTask(Messages.PUBLISH_JOB_PENDING, IProgressMonitor.UNKNOWN);
        // beforeBuild is called outside the try block. If it throws, afterBuild is not called.
        // Once the try block is entered, afterBuild runs on success, failure or interruption.
        action.beforeBuild();
        try {
            action.run(monitor);
        } catch (InvocationTargetException e) {
            // Uses the exception wrapped by the action, not the InvocationTargetException wrapper.
            return PluginActivator.getStatus(null, e.getCause());
        } catch (InterruptedException e) {
            return Status.CANCEL_STATUS;
        } finally {
            action.afterBuild();
        }

        String uri = action.getUri();
        if (uri != null) {
            result = result.resolve("/");
        	// The job runs off the UI thread, and SWT widgets must be created on the display
        	// thread, so the dialog is opened through asyncExec.
        	Display.getDefault().asyncExec(this);
        }

        return Status.OK_STATUS;
    }

    @Override
    public void run() {
        showResultDialog();
    }

    private void showResultDialog() {
        final Dialog dlg = new Dialog(DisplayUtils.getDefaultShell(false)) {

            @Override
            protected void configureShell(Shell newShell) {
                super.configureShell(newShell);
                // getName() is the job description given to the constructor.
                newShell.setText(getName());
            }

            @Override
            protected Control createDialogArea(Composite parent) {
                final Composite c = (Composite) super.createDialogArea(parent);

                GridLayout layout = new GridLayout(2, false);
                layout.marginRight = 5;
                layout.marginLeft = 5;
                c.setLayout(layout);

                new Label(c, SWT.NONE).setText(Messages.PUBLISH_ARTIFACT_PUBLISHED);

                Hyperlink h = new Hyperlink(c, SWT.NONE);
                h.setText(Messages.PUBLISH_JOB_OPEN_TMC);
                h.setHref(result);
                h.setUnderlined(true);
                h.addHyperlinkListener(new HyperlinkAdapter() {

                    @Override
                    public void linkActivated(HyperlinkEvent e) {
                        // Opens the root URI with the operating system's default program for it.
                        Program.launch(result.toString());
                    }
                });

                return c;
            }

            @Override
            protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
                // Returning null here means no Cancel button is created, leaving only OK.
                if (id == IDialogConstants.CANCEL_ID) {
                    return null;
                }
                return super.createButton(parent, id, label, defaultButton);
            }
        };
        dlg.open();
    }
};
