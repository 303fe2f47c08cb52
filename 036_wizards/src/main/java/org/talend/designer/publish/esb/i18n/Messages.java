/*
 * NLS fills each public static String field here from the same-named entry of the messages bundle
 * when the class loads.
 */
package org.talend.designer.publish.esb.i18n;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "org.talend.designer.publish.esb.i18n.messages"; //$NON-NLS-1$

    public static String PublishServiceWizardPage_ARTIFACT_TYPE;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
