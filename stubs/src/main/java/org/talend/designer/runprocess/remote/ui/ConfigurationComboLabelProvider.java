// Stand-in for the studio host: the label of a job server in the server combo.
package org.talend.designer.runprocess.remote.ui;

import org.talend.designer.runprocess.remote.model.NetworkConfiguration;

public class ConfigurationComboLabelProvider {

    public String getText(Object element) {
        return element instanceof NetworkConfiguration ? ((NetworkConfiguration) element).getLabel() : String.valueOf(element);
    }
}
