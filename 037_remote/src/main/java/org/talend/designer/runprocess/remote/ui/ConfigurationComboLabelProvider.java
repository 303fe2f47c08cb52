package org.talend.designer.runprocess.remote.ui;

import org.eclipse.jface.viewers.LabelProvider;
import org.talend.designer.runprocess.remote.i18n.Messages;
import org.talend.designer.runprocess.remote.model.TargetExecutionConfiguration;

/**
 * Label of a run target in the target combo: the local machine, or a job server's name with its address.
 */
public class ConfigurationComboLabelProvider extends LabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof TargetExecutionConfiguration) {
            TargetExecutionConfiguration config = (TargetExecutionConfiguration) element;
            // Only the shared local instance gets the local label, because isLocal checks
            // identity.
            if (config.isLocal()) {
                return Messages.getString("ConfigurationComboLabelProvider.local"); //$NON-NLS-1$
            }
            // For example, name "srv", host "h" and port 8000 show as "srv (h:8000)".
            return config.getName() + " (" + config.getHost() + ":" + config.getPort() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return super.getText(element);
    }
}
