// Stand-in for the studio host: the wizard icons of the job types and frameworks.
package org.talend.core.utils;

import org.talend.commons.ui.runtime.image.ECoreImage;
import org.talend.commons.ui.runtime.image.IImage;

public final class JobImageUtil {

    private JobImageUtil() {
    }

    /** The icon of a Spark job of that type, else null. */
    public static IImage getWizardIcon(String jobType, String framework) {
        if (framework == null || !framework.startsWith("Spark")) { //$NON-NLS-1$
            return null;
        }
        return jobType != null && jobType.contains("Streaming") ? ECoreImage.PROCESS_STREAMING_SPARK_ICON //$NON-NLS-1$
                : ECoreImage.PROCESS_BATCH_SPARK_ICON;
    }
}
