// Stand-in for the studio host: the commons plug-in; debug mode is the setting studio.debug.
package org.talend.commons;

public final class CommonsPlugin {

    private CommonsPlugin() {
    }

    public static boolean isDebugMode() {
        return Boolean.getBoolean("studio.debug");
    }
}
