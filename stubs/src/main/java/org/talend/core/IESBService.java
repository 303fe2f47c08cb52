// Stand-in for the studio host: the service of the ESB plug-in.
package org.talend.core;

public interface IESBService extends IService {

    void editJobName(String originalName, String newName);

    /** Redraws the component view of the service item; nothing is shown here. */
    default void refreshComponentView(org.talend.core.model.properties.Item item) {
    }
}
