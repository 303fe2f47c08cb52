/*
 * Drives the Spark joblet wizard without a user. The dialog is created so the first page builds
 * its controls, each text field directly on the page is set to the name, and Finish is run
 * directly. The item must then be a saved Spark joblet with that label, the Spark framework and
 * joblet parameters.
 */
package org.talend.designer.sparkjoblet.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.joblet.JobletTestSupport;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletProcessItem;

class SparkJobletWizardTest {

    @Test
    void finishCreatesASparkJobletItem() throws Exception {
        JobletTestSupport.start();
        Display display = Display.getDefault();
        SparkJobletWizard wizard = new SparkJobletWizard(new Path("bd"), true);
        WizardDialog dialog = new WizardDialog(new Shell(display), wizard);
        // create builds the page's controls, which the loop below reads; the dialog itself is
        // never opened.
        dialog.create();
        SparkJobletWizardPage page = (SparkJobletWizardPage) wizard.getPages()[0];
        assertEquals("Spark", page.framework.getText());
        // Only Text controls directly under the page's composite get the name, and nested ones are
        // not reached.
        for (Control control : ((Composite) page.getControl()).getChildren()) {
            if (control instanceof Text) {
                ((Text) control).setText("sparkWiz");
            }
        }
        // Setting the name is enough to make the page complete.
        assertTrue(page.isPageComplete());

        assertTrue(wizard.performFinish());

        JobletProcessItem item = wizard.getProcessItem();
        assertInstanceOf(SparkJobletProcessItem.class, item);
        assertTrue(ProxyRepositoryFactory.getInstance().getSavedItems().contains(item));
        assertEquals("sparkWiz", item.getProperty().getLabel());
        assertEquals("Spark", item.getProperty().getAdditionalProperties().get("FRAMEWORK"));
        assertTrue(item.getJobletProcess().getParameters() != null);
        // Closes the dialog once the checks are done.
        dialog.close();
    }
}
