/*
 * Eclipse activator of the component preview plug-in: creating it stores the instance in a static
 * field that getDefault returns.
 */
package org.talend.designer.component.preview;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the component preview plug-in.
 */
public class PreviewPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "org.talend.designer.component.preview"; //$NON-NLS-1$

    private static PreviewPlugin plugin;

    public PreviewPlugin() {
        plugin = this;
    }

    public static PreviewPlugin getDefault() {
        return plugin;
    }
}
