// Stand-in for the studio host: limits of AI-written descriptions (at most 2000 characters).
package org.talend.commons.ui.runtime.ai;

public final class AiDescriptionUtils {

    public static final int MAX_DESCRIPTION_LENGTH = 2000;

    private AiDescriptionUtils() {
    }

    public static String capDescription(String description) {
        return description == null || description.length() <= MAX_DESCRIPTION_LENGTH ? description
                : description.substring(0, MAX_DESCRIPTION_LENGTH);
    }
}
