package org.talend.designer.analysis.massUpdate.dialog;

import org.eclipse.jface.wizard.WizardPage;

/**
 * Base of the mass-update pages: each page refreshes its content from the wizard when it is shown.
 */
public abstract class AbsMassUpdateWizardPage extends WizardPage {

    protected AbsMassUpdateWizardPage(String pageName) {
        super(pageName);
    }

    /**
     * Refills the page from the wizard's current state.
     */
    public void refresh() {
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // The page refreshes only when shown, never when hidden. createControl has already built
        // its widgets by then.
        if (visible) {
            refresh();
        }
    }
}
