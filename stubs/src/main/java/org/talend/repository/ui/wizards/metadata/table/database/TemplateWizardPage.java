// Stand-in for the studio host: the base of the pages of the template wizards.
package org.talend.repository.ui.wizards.metadata.table.database;

import org.eclipse.jface.wizard.WizardPage;

public abstract class TemplateWizardPage extends WizardPage {

    protected TemplateWizardPage(String pageName) {
        super(pageName);
    }
}
