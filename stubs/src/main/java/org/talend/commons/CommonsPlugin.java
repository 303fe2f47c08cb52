// Stand-in for the studio host: the commons plug-in; debug mode is the setting studio.debug.
package org.talend.commons;

public final class CommonsPlugin {

    private CommonsPlugin() {
    }

    public static boolean isDebugMode() {
        return Boolean.getBoolean("studio.debug");
    }

    /** Whether the studio runs without its workbench (setting studio.headless). */
    public static boolean isHeadless() {
        return Boolean.getBoolean("studio.headless"); //$NON-NLS-1$
    }
}
