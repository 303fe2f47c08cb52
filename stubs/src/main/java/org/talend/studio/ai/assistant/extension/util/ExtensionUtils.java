// Stand-in for the studio host: shared pieces of the assistant framework (its JSON mapper, its debug switch:
// the setting studio.ai.debug).
package org.talend.studio.ai.assistant.extension.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class ExtensionUtils {

    public static final ObjectMapper objMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static final boolean debugLog = Boolean.getBoolean("studio.ai.debug");

    private ExtensionUtils() {
    }
}
