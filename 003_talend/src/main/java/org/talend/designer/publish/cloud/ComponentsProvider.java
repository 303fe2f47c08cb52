/*
 * Resolves this plugin bundle's "components" folder to a directory on disk and hands it to the
 * component framework. The result is cached in a static field, so the lookup runs once per session
 * after it succeeds.
 */
package org.talend.designer.publish.cloud;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.talend.core.model.components.AbstractComponentsProvider;

public class ComponentsProvider extends AbstractComponentsProvider {

    private static final String COMPONENTS = "components"; //$NON-NLS-1$

    private static File componentFile = null;

    @Override
    protected File getExternalComponentsLocation() {
        if (componentFile == null) {
            Plugin plugin = PluginActivator.getDefault();
            try {
                URL url = FileLocator.find(plugin.getBundle(), new Path(COMPONENTS), null);
                URL fileUrl = FileLocator.toFileURL(url);
                componentFile = new File(fileUrl.getPath());
            } catch (Exception e) {
                plugin.getLog().log(PluginActivator.getStatus(null, e));
            }
        }
        return componentFile;
    }

}
