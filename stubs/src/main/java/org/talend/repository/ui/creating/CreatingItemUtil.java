// Stand-in for the studio host: helpers of the "create" view.
package org.talend.repository.ui.creating;

import java.net.URL;

import org.talend.commons.ui.runtime.image.IImage;

public final class CreatingItemUtil {

    private CreatingItemUtil() {
    }

    /** The URL of the image's file, found relative to its class, or null when the file is not there. */
    public static String generatePlatformUrl(IImage image) {
        URL url = image.getLocation().getResource(image.getPath());
        return url == null ? null : url.toString();
    }
}
