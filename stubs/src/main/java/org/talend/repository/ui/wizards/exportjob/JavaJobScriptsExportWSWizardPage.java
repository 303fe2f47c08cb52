// Stand-in for the studio host: the job export wizard page; here only its export types.
package org.talend.repository.ui.wizards.exportjob;

public class JavaJobScriptsExportWSWizardPage {

    public enum JobExportType {
    POJO("Standalone"),
        OSGI("OSGi Bundle"), //$NON-NLS-1$
        MSESB_STANDALONE("Microservice"), //$NON-NLS-1$
        MSESB_STANDALONE_IMAGE("Microservice Docker Image"), //$NON-NLS-1$
        ;

        public final String label;

        JobExportType(String label) {
            this.label = label;
        }

        /** The type shown under this label; null for no type. */
        public static JobExportType getTypeFromLabel(String label) {
            for (JobExportType type : values()) {
                if (type.label.equals(label)) {
                    return type;
                }
            }
            return null;
        }
    }
}
