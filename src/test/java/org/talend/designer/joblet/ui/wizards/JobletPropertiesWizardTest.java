/*
 * Drives the joblet properties wizard inside a real SWT WizardDialog. The first test checks that a
 * name already used by another joblet leaves the page incomplete with an error, while a free name
 * is accepted and shown at once as the display name. Finish is then refused because a job using
 * the joblet is locked by another user, and cancel restores the label and releases the lock the
 * wizard took. The second test checks that finish saves the new label and also releases the lock.
 */
package org.talend.designer.joblet.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.relationship.RelationshipItemBuilder;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;

class JobletPropertiesWizardTest {

    @Test
    void renameIsCheckedAgainstTakenNamesAndLockedJobs() throws Exception {
        // Starts the host before any item is created.
        JobletTestSupport.start();
        JobletTestSupport.joblet("J_taken", "takenName");
        JobletProcessItem joblet = JobletTestSupport.joblet("J_wiz", "wizJoblet");
        joblet.setIcon(PropertiesFactory.eINSTANCE.createByteArray());
        JobletProcessItem user = JobletTestSupport.joblet("J_user", "userJob");
        RelationshipItemBuilder.getInstance().addRelation(user, "J_wiz", "Latest", "joblet");
        ProxyRepositoryFactory.getInstance().setStatus(user, ERepositoryStatus.LOCK_BY_OTHER);
        RepositoryNode node = new RepositoryNode(new RepositoryViewObject(joblet.getProperty()), null,
                ENodeType.REPOSITORY_ELEMENT);
        Display display = Display.getDefault();
        // Building the wizard locks the joblet for the current user, as the next assertion checks.
        // Cancel and finish are expected to put the status back to DEFAULT.
        JobletPropertiesWizard wizard = new JobletPropertiesWizard(node, new Path(""), true);
        assertEquals(ERepositoryStatus.LOCK_BY_USER, ProxyRepositoryFactory.getInstance().getStatus(joblet));
        WizardDialog dialog = new WizardDialog(new Shell(display), wizard);
        dialog.create();

        // "takenName" is the label of J_taken, so the name check must reject it.
        wizard.mainPage.nameText.setText("takenName");
        assertFalse(wizard.mainPage.isPageComplete());
        assertNotNull(wizard.mainPage.getErrorMessage());
        wizard.mainPage.nameText.setText("renamedJoblet");
        assertTrue(wizard.mainPage.isPageComplete());
        assertNull(wizard.mainPage.getErrorMessage());
        // The display name follows the text field before finish is pressed, which is why cancel
        // has to restore it.
        assertEquals("renamedJoblet", joblet.getProperty().getDisplayName());

        // a job using the joblet is locked: the rename is refused with a warning (closed here)
        joblet.getProperty().setLabel("renamedJoblet");
        // performFinish opens the "Rename joblet" warning and does not return until that shell
        // closes. This timer fires inside the warning's event loop after 200 ms and closes it, so
        // the call can come back with false.
        display.timerExec(200, () -> {
            for (Shell shell : display.getShells()) {
                if (shell.getText().equals("Rename joblet")) {
                    shell.close();
                }
            }
        });
        assertFalse(wizard.performFinish());
        assertFalse(wizard.isPropertiesChanged());

        // Cancel must undo the label set above, back to "wizJoblet", and drop the lock even though
        // finish failed.
        assertTrue(wizard.performCancel());
        assertEquals("wizJoblet", joblet.getProperty().getLabel());
        assertEquals(ERepositoryStatus.DEFAULT, ProxyRepositoryFactory.getInstance().getStatus(joblet));
        dialog.close();
    }

    @Test
    void finishSavesTheRenamedJoblet() throws Exception {
        JobletTestSupport.start();
        JobletProcessItem joblet = JobletTestSupport.joblet("J_fin", "finJoblet");
        joblet.setIcon(PropertiesFactory.eINSTANCE.createByteArray());
        RepositoryNode node = new RepositoryNode(new RepositoryViewObject(joblet.getProperty()), null,
                ENodeType.REPOSITORY_ELEMENT);
        JobletPropertiesWizard wizard = new JobletPropertiesWizard(node, new Path(""), true);
        WizardDialog dialog = new WizardDialog(new Shell(Display.getDefault()), wizard);
        dialog.create();
        wizard.mainPage.nameText.setText("finishedJoblet");
        // Taking the joblet out of the saved items first means the contains check below can only
        // pass if performFinish saved it again.
        ProxyRepositoryFactory.getInstance().getSavedItems().remove(joblet);

        assertTrue(wizard.performFinish());
        assertEquals("finishedJoblet", joblet.getProperty().getLabel());
        assertTrue(ProxyRepositoryFactory.getInstance().getSavedItems().contains(joblet));
        assertEquals(ERepositoryStatus.DEFAULT, ProxyRepositoryFactory.getInstance().getStatus(joblet));
        dialog.close();
    }
}
