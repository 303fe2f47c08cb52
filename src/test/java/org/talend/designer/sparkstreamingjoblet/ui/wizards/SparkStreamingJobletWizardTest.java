/*
 * Checks that finishing the streaming joblet wizard saves a streaming joblet with the typed name
 * and the framework picked on its page. The wizard sits in a dialog that is created but never
 * opened, so its first page builds its controls without a blocking loop. The test reads the
 * default framework, selects the second entry, writes the name into every text field of the page,
 * finishes the wizard and closes the dialog.
 */
package org.talend.designer.sparkstreamingjoblet.ui.wizards;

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
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;

class SparkStreamingJobletWizardTest {

    @Test
    void finishCreatesAStreamingJobletOfTheChosenFramework() throws Exception {
        JobletTestSupport.start();
        SparkStreamingJobletWizard wizard = new SparkStreamingJobletWizard(new Path(""));
        WizardDialog dialog = new WizardDialog(new Shell(Display.getDefault()), wizard);
        dialog.create();
        SparkStreamingJobletWizardPage page = (SparkStreamingJobletWizardPage) wizard.getPages()[0];
        assertEquals("Spark Streaming", page.getFramework());
        // Switching to index 1 should change the framework from "Spark Streaming" to "Spark
        // Structured Streaming", which the last assertion checks.
        page.framework.select(1);
        // Only direct children of the page control are searched, and every Text among them gets
        // the same name.
        for (Control control : ((Composite) page.getControl()).getChildren()) {
            if (control instanceof Text) {
                ((Text) control).setText("streamWiz");
            }
        }

        // performFinish must return true and save the item through the repository factory.
        assertTrue(wizard.performFinish());

        JobletProcessItem item = wizard.getProcessItem();
        assertInstanceOf(SparkStreamingJobletProcessItem.class, item);
        assertTrue(ProxyRepositoryFactory.getInstance().getSavedItems().contains(item));
        assertEquals("streamWiz", item.getProperty().getLabel());
        assertEquals("Spark Structured Streaming", item.getProperty().getAdditionalProperties().get("FRAMEWORK"));
        dialog.close();
    }
}
