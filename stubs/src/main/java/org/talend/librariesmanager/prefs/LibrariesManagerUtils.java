// Stand-in for the studio host: the studio's libraries folder, from the setting studio.libraries.
package org.talend.librariesmanager.prefs;

import org.talend.core.language.ECodeLanguage;

public final class LibrariesManagerUtils {

    private LibrariesManagerUtils() {
    }

    public static String getLibrariesPath(ECodeLanguage language) {
        return System.getProperty("studio.libraries", System.getProperty("java.io.tmpdir") + "/studio-libraries/" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + language.name().toLowerCase());
    }
}
