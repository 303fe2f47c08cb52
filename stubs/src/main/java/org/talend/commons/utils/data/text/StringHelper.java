// Stand-in for the studio host's commons: text helpers.
package org.talend.commons.utils.data.text;

import java.text.MessageFormat;

public final class StringHelper {

    private StringHelper() {
    }

    /** Fills the {0}, {1}... placeholders of the template with the given values. */
    public static String replacePrms(String text, Object[] args) {
        return MessageFormat.format(text.replace("'", "''"), args);
    }
}
