// Stand-in for the studio host: the joblet service of the structured streaming plug-in.
package org.talend.core.ui;

import org.talend.core.IService;
import org.talend.core.model.components.IComponent;

public interface IStructuredStrJobletProviderService extends IService {

    IComponent createStructuredStrJobletComponent();
}
