// Stand-in for the studio host: the core UI service: the palette.
package org.talend.core.service;

import org.talend.core.IService;
import org.talend.core.model.repository.ERepositoryObjectType;

public interface ICoreUIService extends IService {

    void deleteJobletConfigurationsFromPalette(String jobletName);

    void loadComponentsFromProviders(ERepositoryObjectType type);

    void updatePalette();
}
