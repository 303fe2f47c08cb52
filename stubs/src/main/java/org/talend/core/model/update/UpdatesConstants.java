// Stand-in for the studio host: labels of the update dialog.
package org.talend.core.model.update;

public final class UpdatesConstants {

    public static final String JOBLET = "Joblet"; //$NON-NLS-1$

    private UpdatesConstants() {
    }

    public static final String CONTEXT = "Context"; //$NON-NLS-1$
}
