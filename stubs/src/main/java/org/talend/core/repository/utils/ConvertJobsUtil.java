// Stand-in for the studio host: the job types and the conversion of an item to another type.
package org.talend.core.repository.utils;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;

public final class ConvertJobsUtil {

    /** The kinds of job. */
    public enum JobType {
        STANDARD("Standard"), //$NON-NLS-1$
        BIGDATABATCH("Big Data Batch"), //$NON-NLS-1$
        BIGDATASTREAMING("Big Data Streaming"); //$NON-NLS-1$

        private final String displayName;

        JobType(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public static String[] getJobTypeToDispaly() {
            String[] names = new String[values().length];
            for (int i = 0; i < names.length; i++) {
                names[i] = values()[i].getDisplayName();
            }
            return names;
        }
    }

    private ConvertJobsUtil() {
    }

    /** The job type the item's FRAMEWORK property stands for: standard without one. */
    public static String getJobTypeFromFramework(Item item) {
        Object framework = item.getProperty().getAdditionalProperties().get("FRAMEWORK"); //$NON-NLS-1$
        if (framework == null || "".equals(framework)) { //$NON-NLS-1$
            return JobType.STANDARD.getDisplayName();
        }
        return String.valueOf(framework).contains("Streaming") ? JobType.BIGDATASTREAMING.getDisplayName() //$NON-NLS-1$
                : JobType.BIGDATABATCH.getDisplayName();
    }

    /** Whether the chosen type or framework differs from the item's. */
    public static boolean isNeedConvert(Item item, String jobType, String framework, boolean isJoblet) {
        Object current = item.getProperty().getAdditionalProperties().get("FRAMEWORK"); //$NON-NLS-1$
        return !getJobTypeFromFramework(item).equals(jobType) || (framework != null && !framework.isEmpty()
                && !framework.equals(current));
    }

    /** Sets the item's framework to the chosen one and saves it. */
    public static Item convert(String label, String jobType, String framework, IRepositoryViewObject object) throws PersistenceException {
        Item item = object.getProperty().getItem();
        if (JobType.STANDARD.getDisplayName().equals(jobType)) {
            item.getProperty().getAdditionalProperties().removeKey("FRAMEWORK"); //$NON-NLS-1$
        } else {
            item.getProperty().getAdditionalProperties().put("FRAMEWORK", framework); //$NON-NLS-1$
        }
        ProxyRepositoryFactory.getInstance().save(item);
        return item;
    }

    /** The frameworks of Big Data Batch jobs. */
    public enum JobBatchFramework {
        MAPREDUCEFRAMEWORK("MapReduce"), //$NON-NLS-1$
        SPARKFRAMEWORK("Spark"); //$NON-NLS-1$

        private final String displayName;

        JobBatchFramework(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        /** The frameworks offered, or only the given one when it is named. */
        public static String[] getFrameworkToDispaly(String framework) {
            if (framework != null) {
                return new String[] { framework };
            }
            String[] names = new String[values().length];
            for (int i = 0; i < names.length; i++) {
                names[i] = values()[i].getDisplayName();
            }
            return names;
        }
    }

    /** The item's FRAMEWORK property, or null. */
    public static String getFramework(Item item) {
        Object framework = item.getProperty().getAdditionalProperties().get("FRAMEWORK"); //$NON-NLS-1$
        return framework == null ? null : String.valueOf(framework);
    }

    /** The frameworks of Big Data Streaming jobs. */
    public enum JobStreamingFramework {
        SPARKSTREAMINGFRAMEWORK("Spark Streaming"), //$NON-NLS-1$
        SPARKSTRUCTUREDSTREAMINGFRAMEWORK("Spark Structured Streaming"); //$NON-NLS-1$

        private final String displayName;

        JobStreamingFramework(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public static String[] getFrameworkToDispaly() {
            String[] names = new String[values().length];
            for (int i = 0; i < names.length; i++) {
                names[i] = values()[i].getDisplayName();
            }
            return names;
        }
    }
}
