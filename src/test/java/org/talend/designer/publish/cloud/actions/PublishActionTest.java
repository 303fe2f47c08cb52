/*
 * Checks that publishing a job whose default context holds a password-typed parameter first raises
 * the check-warning dialog, and that this dialog shows the message about password parameters. A
 * timer polls the open shells while the action runs, gathers every label of the warning shell and
 * closes it, which ends the action.
 */
package org.talend.designer.publish.cloud.actions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.publish.cloud.Messages;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.designer.publish.cloud.preferences.TalendCloudPreferencesUtil;

import studio.host.Studio;

class PublishActionTest {

    @Test
    void aJobWithAPasswordParameterRaisesTheWarningBeforePublishing() throws Exception {
        Studio studio = Studio.start();
        ProcessItem item = PublishFixture.job("login", "crm", "tLogRow");
        // Variables come in threes of name, type id and value; the second one, typed id_Password,
        // is the parameter the warning is about.
        PublishFixture.context(item, "Default", "user", "id_String", "jane", "pwd", "id_Password", "secret");
        item.getProcess().setDefaultContext("Default");
        PluginActivator.getDefault().getPreferenceStore().setValue("ipaas_service_url", "http://127.0.0.1:1");
        TalendCloudPreferencesUtil.getInstance().setServiceToken("tok");
        Display display = Display.getDefault();

        PublishAction action = (PublishAction) studio.getExtensions("studio.host.repositoryAction").stream()
                .filter(PublishAction.class::isInstance).findFirst().get();
        action.init(new TreeViewer(new Shell(display)), new StructuredSelection(PublishFixture.node(item)));
        assertTrue(action.isEnabled());
        List<String> seen = new ArrayList<>();
        // The action opens its dialog modally inside run, so the check has to come from a timer
        // that fires within that dialog's event loop; it re-arms itself every 100 ms until a shell
        // with the warning title is open.
        display.timerExec(100, new Runnable() {

            @Override
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (Messages.DIALOG_TITLE_CHECK_WARNING.equals(shell.getText())) {
                        collectLabels(shell, seen);
                        shell.close(); // as Cancel: the action stops there
                        return;
                    }
                }
                display.timerExec(100, this);
            }
        });
        // The timer does its work while this call is still running, so the labels have been
        // collected by the time it returns.
        action.run();

        assertTrue(seen.contains(Messages.LABEL_WARNING_MSG_CONTEXT_WITH_PASSWORD_PARAMETERS), seen.toString());
    }

    /**
     * Walks the control tree depth first and adds each Label's text in the order met, so labels
     * nested at any depth under the shell are found.
     */
    private static void collectLabels(Control control, List<String> labels) {
        if (control instanceof Label) {
            labels.add(((Label) control).getText());
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                collectLabels(child, labels);
            }
        }
    }
}
