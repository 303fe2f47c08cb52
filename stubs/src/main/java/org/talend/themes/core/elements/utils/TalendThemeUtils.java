// Stand-in for the studio host: the studio's theme.
package org.talend.themes.core.elements.utils;

public final class TalendThemeUtils {

    private TalendThemeUtils() {
    }

    /** Whether the dark theme is on (setting studio.theme.dark). */
    public static boolean isDarkModeTheme() {
        return Boolean.getBoolean("studio.theme.dark"); //$NON-NLS-1$
    }
}
