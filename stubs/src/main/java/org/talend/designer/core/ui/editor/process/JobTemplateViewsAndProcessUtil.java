// Stand-in for the studio host: the helper job the template wizards put their nodes in while the user chooses.
package org.talend.designer.core.ui.editor.process;

import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;

public final class JobTemplateViewsAndProcessUtil {

    private static final JobTemplateViewsAndProcessUtil INSTANCE = new JobTemplateViewsAndProcessUtil();

    private Process helpProcess;

    private int clears;

    public static JobTemplateViewsAndProcessUtil getInstance() {
        return INSTANCE;
    }

    public Process getHelpProcess() {
        if (helpProcess == null) {
            Property property = PropertiesFactory.eINSTANCE.createProperty();
            property.setId("helpProcess"); //$NON-NLS-1$
            property.setLabel("helpProcess"); //$NON-NLS-1$
            property.setVersion("0.1"); //$NON-NLS-1$
            helpProcess = new Process(property);
        }
        return helpProcess;
    }

    /** Clears the component views shown for the helper job; nothing is shown here, the clears are counted. */
    public void clearAllViews() {
        clears++;
    }

    public int getClearCount() {
        return clears;
    }
}
