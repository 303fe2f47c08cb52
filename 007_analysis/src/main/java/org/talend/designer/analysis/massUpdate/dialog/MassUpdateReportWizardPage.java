/*
 * Wizard page that shows the report file set by the update as UTF-8 text in a read-only field. It
 * stays incomplete until a report has been loaded on a later refresh.
 */
package org.talend.designer.analysis.massUpdate.dialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.talend.designer.analysis.i18n.Messages;

/**
 * Last page: shows the CSV report the update wrote.
 */
public class MassUpdateReportWizardPage extends AbsMassUpdateWizardPage {

    private File reportFile;

    private Text reportText;

    public MassUpdateReportWizardPage() {
        super(Messages.getString("MassUpdateReportWizardPage.title")); //$NON-NLS-1$
        setTitle(Messages.getString("MassUpdateReportWizardPage.title")); //$NON-NLS-1$
        // Incomplete from the start, so the wizard cannot finish on this page before a report
        // exists.
        setPageComplete(false);
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout());
        reportText = new Text(container, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        reportText.setLayoutData(new GridData(GridData.FILL_BOTH));
        setControl(container);
    }

    public File getReportFile() {
        return reportFile;
    }

    /**
     * Called off the UI thread by the update; the page shows the file when it is next refreshed.
     */
    public void setReportFile(File reportFile) {
        this.reportFile = reportFile;
    }

    @Override
    public void refresh() {
        // With nothing to show yet, the page keeps its earlier state, which is incomplete if no
        // report was ever loaded.
        if (reportFile == null) {
            return;
        }
        setMessage(Messages.getString("MassUpdateReportWizardPage.msg", reportFile.getAbsolutePath())); //$NON-NLS-1$
        try {
            // Reads the whole file at once as UTF-8, the charset MassUpdator uses for its report.
            // A read failure is shown as the page's error message, and the page is still marked
            // complete afterwards.
            reportText.setText(new String(Files.readAllBytes(reportFile.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            setErrorMessage(e.getMessage());
        }
        setPageComplete(true);
    }
}
